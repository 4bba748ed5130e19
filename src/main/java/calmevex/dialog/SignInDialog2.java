/*
 * Daily sign-in popup. customPanel builds the streak text, a pulsing claim button, a four-column
 * grid of days and a banner ad, then requests the day list. The response marks each day as signed,
 * and updateButtonState chooses the claim, double-claim or claimed state from signStatus and task
 * 5's count. Tapping the button dismisses the dialog, then either plays a reward video and commits
 * task 5 (signStatus 1) or checks for cheating and sends SignInRequest. onShow loads a download ad
 * into adContainer; onDismissed closes it and clears the static reference.
 */
package calmevex.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.base.web.response.LYBaseResponse;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.R;
import com.jalbero.tasks.ads.DownloadAdUtils;
import com.jalbero.tasks.dialog.LYBaseDialog;
import com.jalbero.tasks.model.LYSignDay;
import com.jalbero.tasks.model.LYTaskInfo;
import com.jalbero.tasks.task.LYTaskUtils;
import com.jalbero.tasks.utils.LYLoadAdsUtils;
import com.jalbero.tasks.utils.LYToastUtils;

import java.util.ArrayList;
import java.util.List;

import calmevex.files.CheatChecker;
import calmevex.report.TaskReporter;
import calmevex.request.SignInRequest;
import calmevex.request.SignTaskListRequest;
import calmevex.response.SignDayListResponse;
import calmevex.util.StringUtils;

/**
 * 签到弹窗
 */
public class SignInDialog2 extends LYBaseDialog implements View.OnClickListener {
    public RecyclerView recyclerView;
    public ImageView doublesImage;
    public TextView statisticsText, pullText;
    public LinearLayout pullLayout, bannerContainer;
    public SignDayAdapter adapter;
    /**
     * Starts empty, so the grid shows nothing and the claim click is ignored until loadSignDays
     * replaces it.
     */
    public List<LYSignDay> signDays;
    public ObjectAnimator scaleXAnimator, scaleYAnimator;
    public AnimatorSet animatorSet;
    public ViewGroup adContainer;
    /**
     * Created lazily in onShow and reused across later shows; closed in onDismissed.
     */
    public DownloadAdUtils downloadAdUtils;
    /**
     * Static handle to a current instance; onDismissed resets it to null.
     */
    public static SignInDialog2 signInDialog;

    public SignInDialog2(final Context context) {
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.CENTER, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, 1, false, R.color.translucent);
        signDays = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            StringUtils.applyWindowFlags(window, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE,
                    WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(mContext.getResources().getColor(R.color.transparent));
            View rootView = findViewById(R.id.root_layout);
            if (rootView != null) {
                rootView.setFitsSystemWindows(false);
            }
        }
        setCancelableOnTouchMenuOutside(false);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    public final void updateButtonState() {
        // Task 5's count and max decide whether a double claim is still available.
        LYTaskInfo t = LYGameTaskManager.getInstance().getTaskInfoMaps().get(5);
        // signStatus 0 shows the plain claim label. Any other value offers a double claim while
        // task 5 has count below max (for example, max 1 and count 0). Otherwise it greys out the
        // button, makes it unclickable and stops the pulse.
        if (LYGameTaskManager.getInstance().getUserInfo().signStatus == 0) {
            doublesImage.setVisibility(View.GONE);
            pullText.setText("领取");
        } else {
            if (t != null && t.max > t.count) {
                doublesImage.setVisibility(View.VISIBLE);
                pullText.setText("翻倍领取");
            } else {
                pullLayout.setBackgroundResource(R.drawable.btn_disable);
                doublesImage.setVisibility(View.GONE);
                pullText.setText("已领取");
                pullLayout.setClickable(false);
                stopAnimations();
            }
        }
    }

    public final void loadSignDays() {
        SignTaskListRequest signTaskListRequest = new SignTaskListRequest.Builder(mContext).build();
        signTaskListRequest.request(new LYBaseRequest.RequestListener() {
            @Override
            public void onResponse(LYBaseResponse response) {
                SignDayListResponse response2 = (SignDayListResponse) response;
                // The field is replaced rather than filled, and the adapter reads the field
                // directly, so it sees the new list.
                signDays = response2.getListData();
                adapter.notifyDataSetChanged();
                int signDay = LYGameTaskManager.getInstance().getUserInfo().signDay;
                // A day counts as signed when the user's signDay is at least its day value; for
                // example, signDay 3 marks entries with day 1 to 3.
                for (LYSignDay signDay2 : signDays) {
                    signDay2.isSign = signDay >= signDay2.day;
                }
                updateButtonState();
            }

            @Override
            public void onPretreatment(LYBaseResponse response) {
            }

            // Errors are dropped, leaving signDays empty, so the grid stays blank and the claim
            // button does nothing.
            @Override
            public void onError(Exception e) {

            }
        });
    }

    /**
     * Static entry point used from the reward callback to re-evaluate the button after task 5
     * succeeds.
     */
    public static void refreshState(SignInDialog2 signInDialog2) {
        signInDialog2.updateButtonState();
    }

    @Override
    public View customPanel() {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.ly_game_attendance, null);
        statisticsText = inflate.findViewById(R.id.statistics);
        // The streak text reads the signDay cached in the user info.
        int signDay = LYGameTaskManager.getInstance().getUserInfo().signDay;
        String prefix = "已连续签到";
        String suffix = "天";
        String days = String.valueOf(signDay);
        String text = prefix + days + suffix;
        SpannableString spannableString = new SpannableString(text);
        // 设置天数部分的文本颜色
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FFDD12"));
        // The span starts after the five-character prefix and runs to the end, so the day count
        // and suffix get the highlight color; for example, signDay 12 colors "12天".
        spannableString.setSpan(colorSpan, prefix.length(), spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        statisticsText.setText(spannableString);
        inflate.findViewById(R.id.close).setOnClickListener(this);
        pullLayout = inflate.findViewById(R.id.pull_layout);
        bannerContainer = inflate.findViewById(R.id.container);
        doublesImage = inflate.findViewById(R.id.doubles);
        pullText = inflate.findViewById(R.id.pulls);
        pullLayout.setOnClickListener(this);
        // 设置放大缩小的动画
        scaleXAnimator = ObjectAnimator.ofFloat(pullLayout, "scaleX", 1f, 1.2f, 1f);
        scaleXAnimator.setDuration(500);
        scaleXAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scaleYAnimator = ObjectAnimator.ofFloat(pullLayout, "scaleY", 1f, 1.2f, 1f);
        scaleYAnimator.setDuration(500);
        scaleYAnimator.setRepeatCount(ValueAnimator.INFINITE);
        // 创建一个动画集合
        animatorSet = new AnimatorSet();
        animatorSet.play(scaleXAnimator).with(scaleYAnimator);
        // 开始动画
        animatorSet.start();
        recyclerView = inflate.findViewById(R.id.attendances_recycler);
        // Four columns; the seventh cell spans two, so a seven-day list fills two rows of four
        // columns each.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 4);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position == 6) {
                    //第七项显示为占两列
                    return 2;
                }
                return 1;
            }
        });
        adapter = new SignDayAdapter();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Requested after the adapter is attached, so the response's notify call has an adapter to
        // refresh.
        loadSignDays();
        LYLoadAdsUtils.getInstance().loadBannerAd(mContext, bannerContainer);
        // Assigned here because onShow loads the download ad into it.
        adContainer = inflate.findViewById(R.id.ad_container);
        return inflate;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        stopAnimations();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close) {
            dismiss();
        } else if (v.getId() == R.id.pull_layout) {
            // Ignored until the day list has loaded; otherwise the dialog dismisses itself before
            // acting.
            if (signDays.size() > 0) {
                dismiss();
                // The sign-in report is sent only when the button shows the plain claim label.
                if ("领取".equals(pullText.getText().toString().trim())) {

                    TaskReporter.reportSignIn(mContext);
                }
                // An already signed user watches a reward video, and task 5 is committed only when
                // the video closes.
                if (LYGameTaskManager.getInstance().getUserInfo().signStatus == 1) {
                    LYLoadAdsUtils.getInstance().setRewardVideoListener(new LYLoadAdsUtils.RewardVideoListener() {
                        @Override
                        public void onVideoComplete() {

                        }

                        @Override
                        public void onClose() {
                            // The value string is "lucky_double_" followed by the user id. On
                            // success, the button state is refreshed and the reward from the
                            // callback is shown.
                            new LYTaskUtils(mContext).commitTaskWithValue(5, StringUtils.build(StringUtils.newBuilder("lucky_double_").append(LYGameTaskManager.getInstance().getUserInfo().user_id)), 0, new LYTaskUtils.TaskCallback() {
                                @Override
                                public void onTaskSucceed(int task, int reward) {
                                    refreshState(SignInDialog2.this);
                                    LYGameTaskManager.getInstance().showRewardPopup(mContext, reward);
                                }

                                @Override
                                public void onTaskError(int code, String msg) {
                                    LYToastUtils.show(mContext, msg);
                                }
                            });
                        }

                        @Override
                        public void onFail(String msg) {
                            LYToastUtils.show(mContext, msg);
                        }
                    }).loadRewardVideoAd(mContext);
                } else {
                    // A detected cheat shows a toast and stops before any sign-in request is sent.
                    if (CheatChecker.detectCheat(mContext)) {
                        LYToastUtils.show(mContext, "设备异常");
                        return;
                    }
                    // signDay is used as a zero-based index into the list, so signDay 2 reads the
                    // third day's reward; a signDay equal to or beyond the list size throws
                    // IndexOutOfBoundsException.
                    int reward = signDays.get(LYGameTaskManager.getInstance().getUserInfo().signDay).reward;
                    SignInRequest signInRequest = new SignInRequest
                            .Builder(mContext)
                            .token(LYGameTaskManager.getInstance().getUserInfo().token)
                            .build();
                    // The listener receives this dialog and the expected reward so it can act on
                    // the sign-in response.
                    signInRequest.request(new SignInRequestListener2(this, reward));
                }
            }
        }
    }

    @Override
    public void onDismissed() {
        super.onDismissed();
        // Releases the download ad created in onShow.
        if (downloadAdUtils != null) {
            downloadAdUtils.close();
        }
        signInDialog = null;
    }

    @Override
    public void onShow() {
        super.onShow();
        // Created only once, so repeated shows reuse the same loader.
        if (downloadAdUtils == null) {
            downloadAdUtils = new DownloadAdUtils(mContext);
        }
        downloadAdUtils.loadAd(adContainer);
    }

    /**
     * The null checks let this run before customPanel has created the animators, for example from
     * updateButtonState.
     */
    public final void stopAnimations() {
        if (scaleXAnimator != null) {
            scaleXAnimator.cancel();
        }
        if (scaleYAnimator != null) {
            scaleYAnimator.cancel();
        }
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }

    /**
     * Reads the outer signDays field directly, so replacing that field plus a notify call is
     * enough to change what it shows.
     */
    public class SignDayAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.ly_item_daily_attendance, parent, false);
            return new SignDayViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            SignDayViewHolder signDayViewHolder = (SignDayViewHolder) holder;
            // The seventh cell has its own background, matching its double-width span.
            if (position == 6) {
                //第七项使用单独的背景
                signDayViewHolder.itemBg.setBackgroundResource(R.drawable.bg_sign_seven_default);
            }
            // Titles come from the position, not from the day field; for example, position 0
            // becomes "第1天".
            signDayViewHolder.getTitleText().setText(StringUtils.newBuilder("第").append(position + 1).append("天").toString());
            signDayViewHolder.coinText.setText(String.valueOf(signDays.get(position).reward));
            if (signDays.get(position).isSign) {
                signDayViewHolder.signedIcon.setVisibility(View.VISIBLE);
            } else {
                // Highlights the next day to sign: the user has signStatus 0 and signDay equals
                // this position. For example, signDay 2 highlights the third cell.
                if (LYGameTaskManager.getInstance().getUserInfo().signStatus == 0 && LYGameTaskManager.getInstance().getUserInfo().signDay == position) {
                    signDayViewHolder.getTitleText().setSelected(true);
                    if (position == 6) {
                        signDayViewHolder.itemBg.setBackgroundResource(R.drawable.bg_sign_seven_recent);

                    } else {
                        signDayViewHolder.itemBg.setSelected(true);
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            return signDays.size();
        }

        /**
         * Caches the cell's views once per holder so binding does not repeat the lookups.
         */
        public class SignDayViewHolder extends RecyclerView.ViewHolder {
            public TextView titleText, coinText;
            public LinearLayout itemBg;
            public ImageView signedIcon;

            public SignDayViewHolder(View itemView) {
                super(itemView);
                itemBg = itemView.findViewById(R.id.item_bg);
                titleText = itemView.findViewById(R.id.item_title);
                coinText = itemView.findViewById(R.id.item_coin);
                signedIcon = itemView.findViewById(R.id.isign);
            }

            private TextView getTitleText() {
                return titleText;
            }
        }
    }
}
