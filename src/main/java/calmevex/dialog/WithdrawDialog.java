/*
 * Full-screen withdrawal dialog that shows the coin balance, the video coins needed for the next
 * withdrawal, a grid of withdrawal amounts and an optional special amount, and lets the user
 * request a payout. A withdraw click goes through tryWithdraw, which checks video coins, coins,
 * account status and a cheat check in that order. It then opens a captcha whose VerifyCallback and
 * CacheResultCallback lead back to submitWithdraw. The speed-up button and a video coin shortfall
 * lead to reward videos; a fully watched video commits task 36 and refreshes the view through
 * updateUI. customPanel builds the views, onShow fills them and registers a broadcast receiver
 * that calls updateUI again, and onDismissed unregisters it and stops the animations and the ad
 * helper.
 */
package calmevex.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalbero.ads.LYAdManagerFactory;
import com.jalbero.ads.view.LYRewardVideoView;
import com.jalbero.base.utils.LYDeviceUtils;
import com.jalbero.base.utils.LYImageLoader;
import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.base.web.response.LYBaseResponse;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.R;
import com.jalbero.tasks.ads.AdSlotConfig;
import com.jalbero.tasks.ads.DownloadAdUtils;
import com.jalbero.tasks.dialog.LYBaseDialog;
import com.jalbero.tasks.model.LYGameAmountInfo;
import com.jalbero.tasks.model.LYTaskInfo;
import com.jalbero.tasks.model.LYUserInfo;
import com.jalbero.tasks.task.LYTaskUtils;
import com.jalbero.tasks.utils.LYEventCommit;
import com.jalbero.tasks.utils.LYTaskCommitUtils;
import com.jalbero.tasks.utils.LYToastUtils;
import com.jalbero.tasks.utils.LYUserCacheUtils;

import java.util.List;

import calmevex.callback.TaskStateListener;
import calmevex.files.CheatChecker;
import calmevex.request.GameWithdrawalsRequest;
import calmevex.response.CoinSegmentResponse;

public class WithdrawDialog extends LYBaseDialog implements View.OnClickListener {
    public static WithdrawDialog instance;
    public AmountAdapter adapter;
    public TextView myVideoCoin;
    public TextView needVideoCoin;
    public ImageView speedupButton;
    public TextView withdrawButton;
    public ObjectAnimator scaleXAnimator;
    public ObjectAnimator scaleYAnimator;
    public AnimatorSet animatorSet;
    public TextView withdrawDetailText;
    public RecyclerView amountList;
    /**
     * Coin balance read from the cached user info when the panel is built; updateUI does not
     * change it.
     */
    public int coin;
    /**
     * Normal withdrawal options with every max == 0 entry removed in customPanel; both the adapter
     * and the withdraw button read from this list.
     */
    public List<LYGameAmountInfo> amounts;
    public ProgressDialog progressDialog;
    public TextView levelText;
    public ProgressBar progressBar;
    public TextView progressText;
    public ViewGroup adContainer;
    public DownloadAdUtils adUtils;
    /**
     * Video coins required by the normal amount. It stays 0 until updateUI finds a normal amount,
     * and keeps its last value when none is returned.
     */
    public int videoCoinNeed = 0;
    public int videoCoin;//总视频币
    /**
     * Special amount from getSpecialAmountInfo, replaced on every updateUI; the withdraw button
     * uses it when the adapter is not selectable.
     */
    public LYGameAmountInfo selectedAmount;
    public TextView specialVideoCoin;
    public TextView amountText;
    public View specialLayout;
    public LYRewardVideoView rewardVideoView;
    /**
     * Set false when a reward video starts showing and true when it plays to the end; onAdClose
     * commits the video coin task only when it is true.
     */
    public boolean rewardCompleted;
    /**
     * When true, and tryWithdraw has not opened the welfare dialog, dismissal may show the daily
     * sign dialog; the value is also passed to showNewWelfare.
     */
    public boolean welfareEnabled;
    /**
     * Set by tryWithdraw before it opens the welfare dialog, so that onDismissed skips the daily
     * sign dialog.
     */
    public boolean welfareShown;

    /**
     * On API 21 and up, lets the window draw behind a transparent status bar. Cancelling is
     * switched off, so back presses and outside touches do not close the dialog.
     */
    public WithdrawDialog(Context context) {
        super(context, android.R.style.Theme_Light_NoTitleBar, 17, -2, -2, 1, false, R.color.translucent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(mContext.getResources().getColor(R.color.transparent));
            View root = findViewById(R.id.root_layout);
            if (root != null) {
                root.setFitsSystemWindows(false);
            }
        }
        setCancelableOnTouchMenuOutside(false);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    /**
     * Static forwarders let the anonymous listeners and the callback classes reach instance
     * methods; each one calls the matching method on the given dialog.
     */
    public static void triggerRewardVideo(WithdrawDialog dialog, int rewardType) {
        dialog.showRewardVideo(rewardType);
    }

    public static void refreshUI(WithdrawDialog dialog) {
        dialog.updateUI();
    }

    public final void setCallback(DialogCallback callback) {

    }

    public static void proceedWithdraw(WithdrawDialog dialog, int coin, int withdrawalsId, boolean isSpecial) {
        dialog.submitWithdraw(coin, withdrawalsId, isSpecial);
    }

    /**
     * Stores the flag on the dialog and returns the same value.
     */
    public static boolean setRewardCompleted(WithdrawDialog dialog, boolean completed) {
        dialog.rewardCompleted = completed;
        return completed;
    }

    @Override
    public View customPanel() {


        // Forces the content area to the full device width and height, so the dialog covers the
        // screen whatever the layout says.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.ly_dialog_withdraw, null);
        View content_layout = contentView.findViewById(R.id.content_layout);
        RelativeLayout.LayoutParams layout_params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout_params.width = LYDeviceUtils.getDeviceWidth(mContext);
        layout_params.height = LYDeviceUtils.getDeviceHeight(mContext);
        content_layout.setLayoutParams(layout_params);

        TextView coinText = contentView.findViewById(R.id.coin);
        // Read once here; the text below shows the coin value converted by coinChangeYuan.
        coin = LYGameTaskManager.getInstance().getUserInfo().coin;
        coinText.setText(String.valueOf(coin));
        TextView money = contentView.findViewById(R.id.money);
        String content = "约可兑换" + LYTaskUtils.coinChangeYuan(coin) + "元";
        SpannableString spannableString = new SpannableString(content);

        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#FFDD12"));
        // The prefix before the amount is four characters long, so a span from index 4 to the end
        // colors only the converted amount and its trailing unit.
        spannableString.setSpan(foregroundColorSpan, 4, content.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        money.setText(spannableString);

        amountList = contentView.findViewById(R.id.gv_withdrawals_acount);
        amounts = LYGameTaskManager.getInstance().getNormalAmountList();
        // Drops options whose max is 0. The i-- rechecks the same index after a removal shifts the
        // next entry into it; for example, max values [2, 0, 0, 5] become [2, 5].
        for (int i = 0; i < amounts.size(); i++) {
            if (amounts.get(i).max == 0) {
                amounts.remove(i);
                i--;
            }
        }
        // Three columns with vertical scrolling disabled, so the at most six items from
        // getItemCount show as two fixed rows.
        GridLayoutManager manager = new GridLayoutManager(mContext, 3) {
            @Override
            public boolean canScrollVertically() {
                //禁止滑动
                return false;
            }
        };
        amountList.setLayoutManager(manager);
        adapter = new AmountAdapter();
        amountList.setAdapter(adapter);

        contentView.findViewById(R.id.close).setOnClickListener(this);
        withdrawButton = contentView.findViewById(R.id.withdraw);
        withdrawButton.setOnClickListener(this);

        myVideoCoin = contentView.findViewById(R.id.my_video_coin);
        needVideoCoin = contentView.findViewById(R.id.need_video_coin);
        // updateUI later overwrites this text with the cached video_coin value.
        myVideoCoin.setText(String.valueOf(videoCoin));

        speedupButton = contentView.findViewById(R.id.speedup);
        withdrawDetailText = contentView.findViewById(R.id.withdraw_detail);
        withdrawDetailText.setOnClickListener(this);
        speedupButton.setOnClickListener(this);

        // The withdraw button pulses between 80% and full size every 500 ms with no end;
        // onDismissed cancels these animators.
        scaleXAnimator = ObjectAnimator.ofFloat(withdrawButton, "scaleX", 0.8f, 1.0f, 0.8f);
        scaleXAnimator.setDuration(500);
        scaleXAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        scaleYAnimator = ObjectAnimator.ofFloat(withdrawButton, "scaleY", 0.8f, 1.0f, 0.8f);
        scaleYAnimator.setDuration(500);
        scaleYAnimator.setRepeatCount(ObjectAnimator.INFINITE);


        animatorSet = new AnimatorSet();
        animatorSet.play(scaleXAnimator).with(scaleYAnimator);
        animatorSet.start();

        ImageView headImg = contentView.findViewById(R.id.head_img);

        LYImageLoader.with(mContext).load(LYGameTaskManager.getInstance().getUserInfo().avatar).setRoundedCorners(500).into(headImg);

        levelText = contentView.findViewById(R.id.tv_level);
        levelText.setOnClickListener(this);
        levelText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_question_level, 0);

        progressBar = contentView.findViewById(R.id.progressBar);
        progressText = contentView.findViewById(R.id.progress_text);


        adContainer = contentView.findViewById(R.id.ad_container);

        contentView.findViewById(R.id.exclusive_instructions).setOnClickListener(this);

        specialLayout = contentView.findViewById(R.id.special_layout);
        amountLayout = contentView.findViewById(R.id.ll_withdrawals_amount);
        // Taps on the special amount area go to SpecialAmountClickListener, which is given this
        // dialog.
        amountLayout.setOnClickListener(new SpecialAmountClickListener(this));
        amountText = contentView.findViewById(R.id.tv_withdrawals_amount);
        specialVideoCoin = contentView.findViewById(R.id.special_video_coin);
        flagText = contentView.findViewById(R.id.iv_flag);
        flagText.setText("永久有效");

        return contentView;
    }

    @Override
    public void onClick(View v) {


        if (v.getId() == R.id.close) {
            LYEventCommit.commitEvent(mContext, LYEventCommit.event_tixian, "点击_关闭按钮");
            dismiss();
        } else if (v.getId() == R.id.withdraw) {
            // Without a bound openid the user is sent to bind WeChat, and no withdrawal is
            // attempted.
            if (TextUtils.isEmpty(LYGameTaskManager.getInstance().getUserInfo().openid)) {
                LYGameTaskManager.getInstance().showBindingWeChat(mContext);
            } else {
                // In selectable mode the normal withdrawal uses the first remaining amount, and a
                // zero withdrawals_limit blocks it with a toast. Otherwise the special
                // selectedAmount is used, with isSpecial set to true.
                if (adapter.selectable) {
                    if (LYGameTaskManager.getInstance().getUserInfo().withdrawals_limit == 0) {
                        LYToastUtils.show(mContext, "今日提现次数已达上限，提升等级可增加提现次数");
                    } else if (!amounts.isEmpty()) {
                        tryWithdraw(amounts.get(0).videoCoinNeed, amounts.get(0).coin, amounts.get(0).withdrawals_id, false);
                    }
                } else {
                    tryWithdraw(selectedAmount.videoCoinNeed, selectedAmount.coin, selectedAmount.withdrawals_id, true);
                }

            }
            // Logged for every withdraw click, whichever branch ran above.
            LYEventCommit.commitEvent(mContext, LYEventCommit.event_tixian, "点击_立即提现");
        } else if (v.getId() == R.id.withdraw_detail) {
            LYGameTaskManager.getInstance().showWithdrawDetail(mContext);
            LYEventCommit.commitEvent(mContext, LYEventCommit.event_tixian, "点击_提现记录");
        } else if (v.getId() == R.id.speedup) {

            LYEventCommit.commitEvent(mContext, LYEventCommit.event_tixian, "点击_加速提现");

            // Tasks 36 and 39 decide whether the day's video coin tasks are finished. With
            // location allowed, both must be at their max; without it, only task 36 counts. A
            // missing task counts as finished. For example, with location allowed, 36 at 5/5 and
            // 39 at 2/3 gives false.
            LYTaskInfo taskInfo36 = LYGameTaskManager.getInstance().getTaskInfoMaps().get(36);
            LYTaskInfo taskInfo39 = LYGameTaskManager.getInstance().getTaskInfoMaps().get(39);

            boolean withdrawTaskFinish = true;
            LYUserInfo info = LYGameTaskManager.getInstance().getUserInfo();
            //是否开启地理位置判定
            if (info.user_location_allowed) {
                if (taskInfo36 == null || taskInfo39 == null) {
                    withdrawTaskFinish = true;
                } else if (taskInfo36.count >= taskInfo36.max && taskInfo39.count >= taskInfo39.max) {
                    withdrawTaskFinish = true;
                } else {
                    withdrawTaskFinish = false;
                }
            } else {
                if (taskInfo36 == null) {
                    withdrawTaskFinish = true;
                } else {
                    if (taskInfo36.count >= taskInfo36.max) {
                        withdrawTaskFinish = true;
                    } else {
                        withdrawTaskFinish = false;
                    }
                }

            }

            // When the tasks are finished, the toast ends the click; the click event above has
            // already been logged.
            if (withdrawTaskFinish) {
                LYToastUtils.show(mContext, "今日视频币任务已做完，玩游戏有几率获得视频币哦~");
                return;
            }

            // A positive task status offers a choice of ways to earn: onStart plays a video with
            // order 0, onFinish plays one with order 1, and onStop only refreshes. Otherwise a
            // video starts at once.
            if (LYUserCacheUtils.getWithdrawTaskStatus() > 0) {
                LYGameTaskManager.getInstance().showChooseWayDialog(mContext, false, 0, new TaskStateListener() {

                    @Override
                    public void onStart() {
                        triggerRewardVideo(WithdrawDialog.this, 0);
                    }

                    @Override
                    public void onStop() {
                        refreshUI(WithdrawDialog.this);
                    }

                    @Override
                    public void onFinish() {
                        triggerRewardVideo(WithdrawDialog.this, 1);
                    }
                });
            } else {
                LYEventCommit.commitEvent(mContext, LYEventCommit.event_tixian, "加速提现_直接拉取视频");
                showRewardVideo(0);
            }


        } else if (v.getId() == R.id.exclusive_instructions) {

            LYGameTaskManager.getInstance().showTipDialog(mContext);
            LYEventCommit.commitEvent(mContext, LYEventCommit.event_tixian, "点击_权益说明");

        } else if (v.getId() == R.id.tv_level) {

            LYGameTaskManager.getInstance().showBasicDialog(mContext);
            LYEventCommit.commitEvent(mContext, LYEventCommit.event_tixian, "点击_等级说明");
        }

    }

    @Override
    public void onDismissed() {
        super.onDismissed();

        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
        // so the catch lets the remaining cleanup run.
        try {
            mContext.unregisterReceiver(userUpdateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (scaleXAnimator != null) {
            scaleXAnimator.cancel();
        }
        if (scaleYAnimator != null) {
            scaleYAnimator.cancel();
        }
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        // The daily sign dialog opens on close only when welfare is enabled, tryWithdraw did not
        // open the welfare dialog, and there is no sign group or its signStatus is not 1.
        if (welfareEnabled && !welfareShown) {
            if (LYGameTaskManager.getInstance().signTaskGroup == null || LYGameTaskManager.getInstance().signTaskGroup.signStatus != 1) {
                LYGameTaskManager.getInstance().showDailySignDialog(mContext);
            }
        }
        if (adUtils != null) {
            adUtils.close();
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        // Values are filled before the receiver is registered; each of the two broadcast actions
        // triggers another refresh, and onDismissed removes the registration.
        updateUI();
        SpannableString spanString = new SpannableString("提现记录");
        UnderlineSpan span = new UnderlineSpan();
        spanString.setSpan(span, 0, spanString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        withdrawDetailText.setText(spanString);

        IntentFilter filter = new IntentFilter();
        filter.addAction("UPDATE_USER_UI");
        filter.addAction("ACTION_UPDATE_USER_LEVEL");
        mContext.registerReceiver(userUpdateReceiver, filter);

        LYEventCommit.commitEvent(mContext, LYEventCommit.event_tixian, "提现页面打开");
    }

    public final void updateUI() {

        myVideoCoin.setText(String.valueOf(LYGameTaskManager.getInstance().getUserInfo().video_coin));

        // videoCoinNeed follows the current normal amount, and keeps its last value when none is
        // returned.
        LYGameAmountInfo normalAmount = LYGameTaskManager.getInstance().getNormalAmountInfo();
        if (normalAmount != null) {
            videoCoinNeed = normalAmount.videoCoinNeed;
        }
        videoCoin = LYGameTaskManager.getInstance().getUserInfo().video_coin;
        // Shortfall case. For example, need 30 and have 12: the text names 18, the red span runs
        // from index 2 to 2 + the length of "18" = 4 and covers just the number, and integer
        // division gives progress 12 * 100 / 30 = 40.
        if (videoCoinNeed > videoCoin) {
            String s = "还需" + (videoCoinNeed - videoCoin) + "视频币";
            SpannableString spannableString = new SpannableString(s);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
            spannableString.setSpan(colorSpan, 2, String.valueOf(videoCoinNeed - videoCoin).length() + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            needVideoCoin.setText(spannableString);
            progressBar.setProgress(videoCoin == 0 ? 0 : videoCoin * 100 / videoCoinNeed);
            progressText.setText(mContext.getResources().getString(R.string.progressBar_progress, videoCoin == 0 ? 0 : videoCoin * 100 / videoCoinNeed));
        } else {
            // Reached when the held coins meet the need, including a need of 0, so progress shows
            // 100.
            needVideoCoin.setText("可以提现");
            progressBar.setProgress(100);
            progressText.setText(mContext.getResources().getString(R.string.progressBar_progress, 100));
        }

        selectedAmount = LYGameTaskManager.getInstance().getSpecialAmountInfo();
        // The special option shows only when one exists and location is allowed; its cost turns
        // white when the held video coins cover it and red otherwise.
        if (selectedAmount != null && LYGameTaskManager.getInstance().getUserInfo().user_location_allowed) {
            specialLayout.setVisibility(View.VISIBLE);
            specialVideoCoin.setText(String.valueOf(selectedAmount.videoCoinNeed));
            if (LYGameTaskManager.getInstance().getUserInfo().video_coin >= selectedAmount.videoCoinNeed) {
                specialVideoCoin.setTextColor(mContext.getResources().getColor(R.color.white));
            } else {
                specialVideoCoin.setTextColor(mContext.getResources().getColor(R.color.red_coin_color));
            }
            amountText.setText(selectedAmount.money + "元");
        } else {
            specialLayout.setVisibility(View.GONE);
        }


        levelText.setText(LYGameTaskManager.getInstance().getUserInfo().user_medal);

        if (LYGameTaskManager.getInstance().getUserInfo().user_location_allowed) {
            // The speed-up image depends on the same location flag that decides which tasks count
            // as finished.
            speedupButton.setImageResource(R.drawable.btn_boast);
        } else {
            speedupButton.setImageResource(R.drawable.btn_get_videocoin);
        }
        // The ad helper is created once and reused; every refresh asks it to load an ad into the
        // container again.
        if (adUtils == null) {
            adUtils = new DownloadAdUtils(mContext);
        }
        adUtils.loadAd(adContainer);

    }

    /**
     * The checks run in order, and the first failing one stops the withdrawal: video coins, coins,
     * frozen status, the cheat check, then the captcha limit.
     */
    public final void tryWithdraw(int videoCoinNeed, int amountCoin, int withdrawalsId, boolean isSpecial) {

        if (videoCoinNeed > LYGameTaskManager.getInstance().getUserInfo().video_coin) {

            //判断视频币是否已做完
            LYTaskInfo taskInfo36 = LYGameTaskManager.getInstance().getTaskInfoMaps().get(36);
            LYTaskInfo taskInfo39 = LYGameTaskManager.getInstance().getTaskInfoMaps().get(39);
            boolean withdrawTaskFinish;
            // Same finished rule as the speed-up click: with location allowed, tasks 36 and 39
            // must both be at max or one must be missing; otherwise only task 36 counts.
            if (LYGameTaskManager.getInstance().getUserInfo().user_location_allowed) {
                if (taskInfo36 == null || taskInfo39 == null || (taskInfo36.count >= taskInfo36.max && taskInfo39.count >= taskInfo39.max)) {
                    withdrawTaskFinish = true;
                } else {
                    withdrawTaskFinish = false;
                }
            } else {
                if (taskInfo36 == null || taskInfo36.count >= taskInfo36.max) {
                    withdrawTaskFinish = true;
                } else {
                    withdrawTaskFinish = false;
                }
            }
            if (!withdrawTaskFinish) {
                // The dialog receives the shortfall; for example, a need of 30 with 12 held passes
                // 18. Its listener plays reward videos and refreshes, the same way as on the
                // speed-up path.
                LYGameTaskManager.getInstance().showChooseWayDialog(mContext, true, videoCoinNeed - LYGameTaskManager.getInstance().getUserInfo().video_coin, new TaskStateListener() {

                    @Override
                    public void onStart() {
                        triggerRewardVideo(WithdrawDialog.this, 0);
                    }

                    @Override
                    public void onStop() {
                        refreshUI(WithdrawDialog.this);
                    }

                    @Override
                    public void onFinish() {
                        triggerRewardVideo(WithdrawDialog.this, 1);
                    }
                });
            } else {
                LYToastUtils.show(mContext, "视频币不足");
            }
        } else if (amountCoin > LYGameTaskManager.getInstance().getUserInfo().coin) {

            // When coins run short, the welfare dialog opens if creation-time tasks exist (setting
            // welfareShown so onDismissed skips the daily sign), otherwise the achievement page
            // opens; either way this dialog closes.
            LYToastUtils.show(mContext, "红包券不足，赶快完成任务获取吧~");
            if (LYGameTaskManager.getInstance().getCreateTimeTasks() != null && LYGameTaskManager.getInstance().getCreateTimeTasks().size() > 0) {
                welfareShown = true;
                LYGameTaskManager.getInstance().showNewWelfare(mContext, welfareEnabled);
            } else {
                LYGameTaskManager.getInstance().showAchievement(mContext, 2);
            }
            dismiss();
        } else if (LYGameTaskManager.getInstance().getUserInfo().status == LYUserInfo.user_status_freeze) {
            // A frozen account stops here, before the cheat check runs.
            LYToastUtils.show(mContext, "账户异常");
        } else if (CheatChecker.detectCheat(mContext)) {
            LYToastUtils.show(mContext, "设备异常");
        } else {

            // checkVerifyDay runs before the count is read. A count of 3 or more shows an error
            // toast instead of a captcha.
            CaptchaDialog.checkVerifyDay(mContext);
            if (CaptchaDialog.getVerifyCount(mContext) < 3) {
                // The callback carries the coin, id and special flag, so a passed captcha can
                // reach submitWithdraw through CacheResultCallback.
                CaptchaDialog captchaDialog = new CaptchaDialog(mContext, new VerifyCallback(this, amountCoin, withdrawalsId, isSpecial));
                captchaDialog.show();
            } else {
                LYToastUtils.show(mContext, "帐号异常,未通过验证");
            }


        }
    }

    /**
     * order only changes what happens on show: 1 adds a toast half a second after the video
     * appears.
     */
    public final void showRewardVideo(int order) {
        // The cast requires the dialog to have been created with an Activity context.
        Activity activity = (Activity) mContext;
        rewardVideoView = new LYRewardVideoView(activity, AdSlotConfig.getAdId(mContext, "reward_video"), new LYRewardVideoView.OnRewardVideoListener() {
            @Override
            public void onAdClick() {
                LYEventCommit.commitEvent(mContext, LYEventCommit.event_reward_video_click);
            }

            @Override
            public void onAdClose() {
                // Only a fully watched video commits task 36, keyed by the user id. Success
                // refreshes this dialog and opens the entry dialog, whose withdraw button calls
                // showWithdraw.
                if (rewardCompleted) {
                    new LYTaskUtils(mContext).commitTask(36, "video_coin_" + LYGameTaskManager.getInstance().getUserInfo().user_id, new LYTaskUtils.TaskCallback() {
                        @Override
                        public void onTaskSucceed(int task_tag, int coin) {

                            refreshUI(WithdrawDialog.this);

                            LYGameTaskManager.getInstance().showEntryDialog(mContext, 1, new VideoCoinAwardDialog.AwardCallback() {
                                @Override
                                public void onWithdrawClick() {
                                    LYGameTaskManager.getInstance().showWithdraw(mContext, null);
                                }
                            });

                        }

                        @Override
                        public void onTaskError(int task_tag, String msg) {
                            LYToastUtils.show(mContext, msg);
                        }
                    });
                }
            }

            @Override
            public void onAdLoadFail(int type, String msg) {
                // Type 10086 shows the library's own message; any other failure shows a generic
                // retry toast.
                if (type == 10086) {
                    LYToastUtils.show(mContext, msg);
                } else {
                    LYToastUtils.show(mContext, "广告正在准备中，请稍候重试");
                }

            }

            @Override
            public void onAdLoadSucceed() {
                // The video is shown as soon as it loads, so no second tap is needed.
                rewardVideoView.showVideo();
            }

            @Override
            public void onAdShow() {
                // Reset on each show, so a completion left over from an earlier video cannot count
                // for this one.
                rewardCompleted = false;
                LYEventCommit.commitEvent(mContext, LYEventCommit.event_reward_video_play);
                if (order == 1) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LYToastUtils.show(mContext, "未获得幸运名额，观看完本视频可获得1个视频币", 1);
                        }
                    }, 500);

                }
            }

            @Override
            public void onVideoComplete() {
                rewardCompleted = true;
                LYEventCommit.commitEvent(mContext, LYEventCommit.event_reward_video_complete);
                // Commits both the daily and the achievement reward video tasks on completion,
                // separately from the task 36 commit in onAdClose.
                LYTaskCommitUtils.getInstance().
                        getPutTaskId(LYTaskCommitUtils.TaskType.PUT_DAILY_REWARDVIDEO).
                        getTaskInfo(LYTaskCommitUtils.TaskType.GET_DAILY_REWARDVIDEO).commintTask(mContext);
                LYTaskCommitUtils.getInstance().
                        getPutTaskId(LYTaskCommitUtils.TaskType.PUT_ACHIEVEMENT_REWARDVIDEO).
                        getTaskInfo(LYTaskCommitUtils.TaskType.GET_ACHIEVEMENT_REWARDVIDEO).commintTask(mContext);
            }
        });
        rewardVideoView.loadRewardVideoAd(true, false);
    }

    /**
     * Sends only the token and the withdrawal id; amountCoin is used only for the reward dialog
     * after success. The progress dialog is closed on error and after every response.
     */
    public final void submitWithdraw(int amountCoin, int withdrawalsId, boolean isSpecial) {
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage("提现中");
        progressDialog.show();
        GameWithdrawalsRequest.Builder builder = new GameWithdrawalsRequest.Builder(mContext);
        builder.token = LYGameTaskManager.getInstance().getUserInfo().token;
        builder.withdrawalsId = withdrawalsId;
        builder.build().request(new LYBaseRequest.RequestListener() {

            @Override
            public void onError(Exception ex) {
                LYToastUtils.show(mContext, "申请提现失败，请重试");
                progressDialog.dismiss();
            }

            @Override
            public void onPretreatment(LYBaseResponse response) {
                // On success the cached user info is updated. A negative videoCoin leaves
                // video_coin unchanged, coin becomes the returned data, the count rises by one,
                // the limit drops by one, and any extra withdrawal is marked as used.
                if (response.isSuccess()) {
                    //正式提现，修改相关信息
                    CoinSegmentResponse coinSegmentResponse = (CoinSegmentResponse) response;
                    LYUserInfo userInfo = LYGameTaskManager.getInstance().getUserInfo();
                    if (coinSegmentResponse.videoCoin >= 0) {
                        userInfo.video_coin = coinSegmentResponse.videoCoin;
                    }
                    userInfo.coin = coinSegmentResponse.getData();
                    userInfo.isWithdrawals = true;
                    userInfo.withdrawals_count++;
                    userInfo.withdrawals_limit--;
                    //用了额外提现
                    if (userInfo.extra_withdrawals > 0) {
                        userInfo.extra_withdrawals_used = true;
                    }
                    LYGameTaskManager.getInstance().setUserInfo2(userInfo);

                    //提现埋点
                    if (isSpecial) {
                        // A special withdrawal is logged as such; a normal one is logged by its
                        // new count, so a count going from 1 to 2 logs the second-withdrawal text.
                        LYEventCommit.commitWithdrawalsEvent(mContext, "专享提现");
                    } else {
                        LYEventCommit.commitWithdrawalsEvent(mContext, "第" + userInfo.withdrawals_count + "次提现");
                    }

                }
            }

            @Override
            public void onResponse(LYBaseResponse response) {
                // On success the dialog closes, the coin reward dialog shows amountCoin, and
                // autoLogin runs. On failure the dialog stays open and shows the server message.
                if (response.isSuccess()) {
                    CoinSegmentResponse coinSegmentResponse = (CoinSegmentResponse) response;

                    //提现成功后,若返回了用户分组则设置到广告管理器
                    if (!TextUtils.isEmpty(coinSegmentResponse.customSegment) && LYAdManagerFactory.getLYAdManager() != null) {
                        // A non-empty customSegment is passed to the ad manager, but only when one
                        // exists.
                        LYAdManagerFactory.getLYAdManager().setCustomGMUserSegment(coinSegmentResponse.customSegment);
                    }
                    dismiss();

                    LYGameTaskManager.getInstance().showCoinRewardDialog(mContext, amountCoin);

                    LYUserCacheUtils.autoLogin(mContext);

                } else {
                    LYToastUtils.show(mContext, response.getMsg(), 1);

                }
                progressDialog.dismiss();
            }
        });
    }


    /**
     * Refreshes the dialog for either registered action; the action check repeats the filter set
     * in onShow.
     */
    public BroadcastReceiver userUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (("ACTION_UPDATE_USER_LEVEL".equals(intent.getAction()) || "UPDATE_USER_UI".equals(intent.getAction()))) {
                refreshUI(WithdrawDialog.this);
            }
        }
    };
    public View amountLayout;
    public TextView flagText;

    /**
     * In selectable mode, the entry matching the current normal amount is shown selected and
     * disabled, and the other entries get AmountSwitchClickListener. Otherwise every entry is
     * enabled and unselected, with an AmountItemClickListener for its position.
     */
    public class AmountAdapter extends RecyclerView.Adapter {
        public final WithdrawDialog dialog = WithdrawDialog.this;

        public boolean selectable = true;


        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.ly_game_withdrawals_amount, parent, false);
            return new AmountViewHolder(itemView);
        }


        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            AmountViewHolder amountViewHolder = (AmountViewHolder) holder;
            amountViewHolder.amountText.setText(amounts.get(position).money + "元");
            if (!selectable) {
                amountViewHolder.container.setSelected(false);
                amountViewHolder.amountText.setSelected(false);
                amountViewHolder.container.setEnabled(true);
                amountViewHolder.remainingText.setText("剩余" + amounts.get(position).max + "次");
                Log.d("TAG", "onBindViewHolder: " + position);
                amountViewHolder.container.setOnClickListener(new AmountItemClickListener(this, position));
            } else {
                // Entries are matched by withdrawals_id; the remaining count for the match comes
                // from getNormalAmountInfo rather than from the list entry.
                if (LYGameTaskManager.getInstance().getNormalAmountInfo() != null && amounts.get(position).withdrawals_id == LYGameTaskManager.getInstance().getNormalAmountInfo().withdrawals_id) {
                    amountViewHolder.container.setSelected(true);
                    amountViewHolder.amountText.setSelected(true);
                    amountViewHolder.container.setEnabled(false);
                    amountViewHolder.remainingText.setText("剩余" + LYGameTaskManager.getInstance().getNormalAmountInfo().max + "次");

                } else {
                    amountViewHolder.container.setSelected(false);
                    amountViewHolder.amountText.setSelected(false);
                    amountViewHolder.container.setEnabled(true);
                    amountViewHolder.remainingText.setText("剩余" + amounts.get(position).max + "次");
                    amountViewHolder.container.setOnClickListener(new AmountSwitchClickListener(this));
                }

            }
        }

        /**
         * Sets the flag on the given adapter and returns the same value; nothing is rebound here.
         */
        public boolean setSelectable(AmountAdapter adapter, boolean selectable) {
            adapter.selectable = selectable;
            return selectable;
        }

        @Override
        public int getItemCount() {
            // At most six cells; for example, eight options show six of them in two rows of the
            // three-column grid.
            return Math.min(amounts.size(), 6);
        }

        public class AmountViewHolder extends RecyclerView.ViewHolder {

            public TextView amountText;
            public TextView remainingText;
            public LinearLayout container;

            public AmountViewHolder(@NonNull View itemView) {
                super(itemView);
                container = itemView.findViewById(R.id.ll_withdrawals_amount);
                amountText = itemView.findViewById(R.id.tv_withdrawals_amount);
                // The remaining-count text is bound to the iv_flag view id.
                remainingText = itemView.findViewById(R.id.iv_flag);

            }
        }
    }

    public interface DialogCallback {
    }
}
