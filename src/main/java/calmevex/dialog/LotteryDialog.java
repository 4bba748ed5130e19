/*
 * Shows a full-screen lucky-wheel dialog and drives one draw from tap to reward. When the panel is
 * built, loadLotteryInfo fetches the used-draw count and compares it with the max of task 2 to set
 * the remaining count and enable or disable the draw button. A tap either requests a draw chance
 * at once (when no draws are used) or does so after a rewarded video closes. The count the server
 * returns goes through prepareSpin and chooseSpinSlot to spin, which animates the wheel and hands
 * the final slot to a SignRewardListener. drawPrize turns a slot into a task id, commits it and
 * reloads the count. showLottery keeps a static reference so a newer call dismisses the older
 * dialog, and banner ads load on show and on draws made while usedCount is even.
 */
package calmevex.dialog;

import android.animation.ObjectAnimator;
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
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalbero.base.utils.LYDeviceUtils;
import com.jalbero.base.utils.LYLog;
import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.base.web.response.LYBaseResponse;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.R;
import com.jalbero.tasks.ads.DownloadAdUtils;
import com.jalbero.tasks.dialog.LYBaseDialog;
import com.jalbero.tasks.impl.OnMoneyTaskCallback;
import com.jalbero.tasks.model.LYTaskInfo;
import com.jalbero.tasks.model.LYVipTaskInfo;
import com.jalbero.tasks.task.LYTaskUtils;
import com.jalbero.tasks.utils.LYLoadAdsUtils;
import com.jalbero.tasks.utils.LYTaskCommitUtils;
import com.jalbero.tasks.utils.LYToastUtils;

import calmevex.report.TaskReporter;
import calmevex.request.AddLotteryCountRequest;
import calmevex.request.LotteryCountRequest;
import calmevex.response.CountResponse;
import calmevex.response.CountResponse2;
import calmevex.util.StringUtils;

public class LotteryDialog extends LYBaseDialog implements View.OnClickListener {
    /**
     * Draws already used, as last reported by loadLotteryInfo; it sets the remaining count,
     * whether a tap skips the video, and the even-draw banner reload.
     */
    public int usedCount;
    public ImageView lotteryBg;
    public LinearLayout lotteryLayout;
    public TextView residueText;
    public TextView lotteryButtonText;
    public DownloadAdUtils downloadAdUtils;
    public ViewGroup adContainer;
    public ViewGroup contentLayout;
    public ImageView closeButton;
    public LYVipTaskInfo vipTaskInfo;
    /**
     * Passed to showRewardPopupWithFlag after a won draw; showLottery sets it to false.
     */
    public boolean cancelOnClose = true;
    public ImageView freeIcon;
    public LotteryCountCallback countCallback;
    /**
     * Dialog opened by showLottery; onDismissed clears it.
     */
    public static LotteryDialog instance;
    /**
     * Max of task 2, copied in loadLotteryInfo and used to compute the remaining draws.
     */
    public int totalCount;
    /**
     * spin only builds an animator while this is null, and dismiss clears it.
     */
    public ObjectAnimator rotateAnimator;

    public LotteryDialog(Context context) {
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.CENTER, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1, false, R.color.translucent);
        // From Lollipop on, the window gets a translucent status bar and lays out under it, so the
        // overlay can cover the whole screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            StringUtils.applyWindowFlags(window, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN, WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(mContext.getResources().getColor(R.color.transparent));
            View rootView = findViewById(R.id.root_layout);
            if (rootView != null) {
                rootView.setFitsSystemWindows(false);
            }
        }
        // Back key and outside touches are ignored, so the dialog closes only by the close button,
        // a count-load error or a later showLottery.
        setCancelableOnTouchMenuOutside(false);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    public View customPanel() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.ly_dialog_daily_lottery, null);
        contentLayout = view.findViewById(R.id.content_layout);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The content is sized to the device's full width and height rather than to the
        // match-parent values passed above.
        params.width = LYDeviceUtils.getDeviceWidth(mContext);
        params.height = LYDeviceUtils.getDeviceHeight(mContext);
        contentLayout.setLayoutParams(params);

        lotteryBg = view.findViewById(R.id.lotter_bg);
        lotteryLayout = view.findViewById(R.id.lottery_layout);
        lotteryLayout.setOnClickListener(this);
        lotteryButtonText = view.findViewById(R.id.lottery);
        closeButton = view.findViewById(R.id.close);
        closeButton.setOnClickListener(this);
        residueText = view.findViewById(R.id.residue_degree);
        freeIcon = view.findViewById(R.id.free);
        adContainer = view.findViewById(R.id.ad_container);
        // The button stays disabled until loadLotteryInfo has a count and finds draws left, so no
        // tap can start before the count is known.
        lotteryLayout.setEnabled(false);
        loadLotteryInfo();

        return view;
    }

    /**
     * 转盘位置1为41，位置2为40，其余为2
     */
    public void drawPrize(int position) {
        int taskId = 0;
        switch (position) {
        default:
            taskId = 2;
            break;
        case 2:
            taskId = 40;
            break;
        case 1:
            taskId = 41;
            break;
        }
        // Builds a per-draw key from "lucky_", the current millis and the next draw number, then
        // passes it with the user id to md5Append; for example, with usedCount 3 the number
        // appended is 4.
        String timeStamp = StringUtils.md5Append(StringUtils.newBuilder("lucky_").append(System.currentTimeMillis()).append(usedCount + 1), LYGameTaskManager.getInstance().getUserInfo().user_id);
        // Commits with value 0. On success, loadLotteryInfo refreshes the count and button, then
        // the reward popup shows and the lottery achievement and daily tasks are committed.
        new LYTaskUtils(mContext).commitTaskWithValue(taskId, timeStamp, 0, new LYTaskUtils.TaskCallback() {
            @Override
            public void onTaskSucceed(int xx_flag, int coins) {
                loadLotteryInfo();
                LYGameTaskManager.getInstance().showRewardPopupWithFlag(mContext, coins, cancelOnClose);
                LYTaskCommitUtils.getInstance().getTaskInfo(LYTaskCommitUtils.TaskType.ACHIEVEMENT_LOTTERY).getPutTaskId(LYTaskCommitUtils.TaskType.ACHIEVEMENT_LOTTERY)
                        .commintTask(mContext);
                LYTaskCommitUtils.getInstance().getTaskInfo(LYTaskCommitUtils.TaskType.DAILY_LOTTERY).getPutTaskId(LYTaskCommitUtils.TaskType.DAILY_LOTTERY).commintTask(mContext);

                // Only flag 2 triggers the extra report.
                if (xx_flag == 2) {
                    TaskReporter.report(mContext);
                }
            }

            @Override
            public void onTaskError(int code, String msg) {
                LYToastUtils.show(mContext, "网络异常请重试");
            }
        });
        // The commit answers asynchronously, so this test uses the count from before the draw:
        // values 0, 2, 4 reload the banner.
        if (usedCount % 2 == 0) {
            loadAdBanner();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Dropping the animator lets spin's null check build a fresh one for a later spin.
        rotateAnimator = null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lottery_layout) {
            // Disabling at once blocks double taps. loadLotteryInfo or the video's onFail enable
            // it again.
            lotteryLayout.setEnabled(false);
            // With no draws used, the chance is requested straight away, without a video.
            if (usedCount == 0) {
                requestLotteryChance();
                return;
            }
            // Otherwise a rewarded video must play first. Closing it requests the chance and
            // commits the daily and achievement video tasks, whether or not onVideoComplete fired.
            LYLoadAdsUtils.getInstance().setRewardVideoListener(new LYLoadAdsUtils.RewardVideoListener() {

                @Override
                public void onClose() {
                    requestLotteryChance();
                    LYTaskCommitUtils.getInstance().getPutTaskId(LYTaskCommitUtils.TaskType.PUT_DAILY_REWARDVIDEO)
                            .getTaskInfo(LYTaskCommitUtils.TaskType.GET_DAILY_REWARDVIDEO).commintTask(mContext);
                    LYTaskCommitUtils.getInstance().getPutTaskId(LYTaskCommitUtils.TaskType.PUT_ACHIEVEMENT_REWARDVIDEO)
                            .getTaskInfo(LYTaskCommitUtils.TaskType.GET_ACHIEVEMENT_REWARDVIDEO).commintTask(mContext);
                }

                @Override
                public void onVideoComplete() {
                }

                @Override
                public void onFail(String msg) {
                    LYToastUtils.show(mContext, msg);
                    lotteryLayout.setEnabled(true);
                }
            }).loadRewardVideoAd(mContext);
        } else if (v.getId() == R.id.close) {
            dismiss();
        }
    }

    @Override
    public void onDismissed() {
        super.onDismissed();
        // Closes the banner helper and clears the static reference, so showLottery will not
        // dismiss this dialog again.
        if (downloadAdUtils != null) {
            downloadAdUtils.close();
        }
        instance = null;
    }

    @Override
    public void onShow() {
        super.onShow();
        // A banner is loaded each time the dialog appears.
        loadAdBanner();
    }

    public final void prepareSpin(int position) {
        // The count 11 first loads VIP task info. On success it stores the info and spins fixed
        // slot 6 (120°). On error it falls back to chooseSpinSlot(11), which gives slot 0 to 3
        // because 11 is not a multiple of 5.
        if (position == 11) {
            LYGameTaskManager.getInstance().loadVipTaskInfo(mContext, new OnMoneyTaskCallback() {
                @Override
                public void onError() {
                    chooseSpinSlot(position);
                }

                @Override
                public void onSucceed(LYVipTaskInfo taskInfo) {
                    vipTaskInfo = taskInfo;
                    spin(6);
                }
            });
        } else {
            chooseSpinSlot(position);
        }
    }

    public final void spin(int position) {
        // Slots 1 to 3 are resolved at random into the slot actually won, and slots 4 to 6 stop at
        // fixed angles. Any other value keeps its number and stops at 0°.
        float degress = 0;
        switch (position) {
        case 0:
            position = 0;
            degress = 0;
            break;
        case 1:
            // 按概率决定是否停在该位置，否则回到位置0
            if ((int) (Math.random() * 4.0) == 1) {
                position = 1;
                degress = 300;
                break;
            }
            position = 0;
            degress = 0;
            break;
        case 2:
            // One chance in five to stop on slot 2 (240°), otherwise slot 0.
            if ((int) (Math.random() * 5.0) == 1) {
                position = 2;
                degress = 240;
                break;
            }
            position = 0;
            degress = 0;
            break;
        case 3: {
            // random is 0 to 19. Values 0 to 4 (one in four) give slot 2, values 5 to 9 (one in
            // four) give slot 1, and the other half gives slot 0.
            int random = (int) (Math.random() * 20.0);
            if (random <= 4) {
                position = 2;
                degress = 240;
                break;
            }
            if (random <= 9) {
                position = 1;
                degress = 300;
                break;
            }
            position = 0;
            degress = 0;
            break;
        }
        case 4:
            degress = 180;
            break;
        case 5:
            degress = 60;
            break;
        case 6:
            degress = 120;
            break;
        default:
            degress = 0;
            break;
        }
        LYLog.d("TAG", "onResponse: <<===============================================" + position + "===============================================>>");
        // The close button is made unclickable for the spin.
        closeButton.setClickable(false);
        if (rotateAnimator == null) {
            // 额外转十圈
            degress += 3600;
            // Each spin runs from 0°, so slot 1 ends at 3900°, which shows as 300° on the wheel.
            rotateAnimator = ObjectAnimator.ofFloat(lotteryBg, "rotation", 0f, degress);
            rotateAnimator.setDuration(3000);
            rotateAnimator.setRepeatCount(0);
            rotateAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            rotateAnimator.start();
            // The listener is given the resolved slot, not the number spin was called with.
            rotateAnimator.addListener(new SignRewardListener(this, position));
        }
    }

    public final void requestLotteryChance() {
        // Asks the server for a draw chance; getData on a successful response is the resulting
        // count.
        AddLotteryCountRequest.Default request = new AddLotteryCountRequest.Default(mContext);
        request.token = LYGameTaskManager.getInstance().getUserInfo().token;
        new AddLotteryCountRequest(request.context, request).request(new LYBaseRequest.RequestListener() {
            @Override
            public void onPretreatment(LYBaseResponse response) {
            }

            @Override
            public void onResponse(LYBaseResponse response) {
                CountResponse response1 = (CountResponse) response;
                if (!response1.isSuccess()) {
                    // A failed response does nothing, and the button stays disabled from onClick.
                    return;
                }
                if (countCallback != null) {
                    countCallback.onCountLoaded(response1.getData());
                }
                // When the returned count equals task 2's max, no spin starts. For example, with
                // max 10 and data 10 the method returns after the callback.
                if (LYGameTaskManager.getInstance().getTaskInfoMaps().get(2) != null && LYGameTaskManager.getInstance().getTaskInfoMaps().get(2).max == response1.getData()) {
                    return;
                }
                prepareSpin(response1.getData());
            }

            @Override
            public void onError(Exception msg) {
                // A network error only shows a toast; the button is not enabled again here.
                LYToastUtils.show(mContext, msg.getMessage());
            }
        });
    }

    /**
     * The parameter hides the field of the same name and holds the server's count.
     */
    public final void chooseSpinSlot(int usedCount) {
        int count = 0;
        // Multiples of 10 are tested before multiples of 5, because 10 is also a multiple of 5. So
        // 10 gives slot 5 (60°) and 5 gives slot 4 (180°).
        if (usedCount > 0 && usedCount % 10 == 0) {
            count = 5;
        } else if (usedCount > 0 && usedCount % 5 == 0) {
            count = 4;
        } else {
            // Otherwise the slot adds 1 when task 41 is not at its max and 2 when task 40 is not.
            // Both open gives 3, which spin splits at random. Both done gives 0.
            int index = 0;
            LYTaskInfo taskInfo = LYGameTaskManager.getInstance().getTaskInfoMaps().get(41);
            if (taskInfo != null && taskInfo.max != taskInfo.count) {
                index = 1;
            }
            taskInfo = LYGameTaskManager.getInstance().getTaskInfoMaps().get(40);
            if (taskInfo != null && taskInfo.max != taskInfo.count) {
                index += 2;
            }
            count += index;
        }
        spin(count);
    }

    public final void setResidueText(String text) {
        SpannableString spannableString = new SpannableString(text);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FFDD12"));
        // Colors from index 5 to the end. "剩余次数：" is five characters, so only the number is
        // highlighted, and setSpan needs the text to be at least five characters long.
        spannableString.setSpan(colorSpan, 5, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        residueText.setText(spannableString);
    }

    public void onLotteryEvent(LotteryEventListener event) {
    }

    /**
     * Receives counts from loadLotteryInfo, requestLotteryChance and fetchLotteryCount.
     */
    public interface LotteryCountCallback {
        void onCountLoaded(int count);
    }

    public final void loadLotteryInfo() {
        LotteryCountRequest.Builder request = new LotteryCountRequest.Builder(mContext);
        request.token = LYGameTaskManager.getInstance().getUserInfo().token;
        new LotteryCountRequest(request.context, request).request(new LYBaseRequest.RequestListener() {
            @Override
            public void onPretreatment(LYBaseResponse response) {
            }

            @Override
            public void onResponse(LYBaseResponse response) {
                CountResponse2 response1 = (CountResponse2) response;
                // The count is taken straight from the response and passed on before the button
                // state is set.
                usedCount = response1.count;
                if (countCallback != null) {
                    countCallback.onCountLoaded(usedCount);
                }
                LYTaskInfo taskInfo = LYGameTaskManager.getInstance().getTaskInfoMaps().get(2);
                if (taskInfo != null) {
                    totalCount = taskInfo.max;
                    // Remaining is the max minus the used count: max 10 with 3 used shows "剩余次数：7"
                    // and enables the button.
                    setResidueText(StringUtils.newBuilder("剩余次数：").append(totalCount - usedCount).toString());
                    if (totalCount > usedCount) {
                        lotteryLayout.setEnabled(true);
                        lotteryButtonText.setText("开始抽奖");
                    } else {
                        lotteryLayout.setEnabled(false);
                        lotteryButtonText.setText("明日继续");
                    }
                    if (usedCount != 0) {
                        freeIcon.setVisibility(View.VISIBLE);
                    }
                } else {
                    lotteryLayout.setEnabled(false);
                    lotteryButtonText.setText("明日继续");
                }
            }

            @Override
            public void onError(Exception msg) {
                LYToastUtils.show(mContext, msg.getMessage());
                // A load failure closes the dialog after the toast.
                dismiss();
            }
        });
    }

    public static void showLottery(Context context, LotteryCountCallback callback) {
        // Any dialog still open from an earlier call is dismissed before the new one takes its
        // place.
        if (instance != null) {
            instance.dismiss();
        }
        instance = new LotteryDialog(context);
        instance.cancelOnClose = false;
        instance.countCallback = callback;
        instance.show();
    }

    public static void fetchLotteryCount(Context context, LotteryCountCallback callback) {
        // Reads the used count without a dialog. The callback runs only for a successful response,
        // and errors are ignored.
        LotteryCountRequest.Builder request = new LotteryCountRequest.Builder(context);
        request.token = LYGameTaskManager.getInstance().getUserInfo().token;
        new LotteryCountRequest(request.context, request).request(new LYBaseRequest.RequestListener() {
            @Override
            public void onPretreatment(LYBaseResponse response) {
            }

            @Override
            public void onResponse(LYBaseResponse response) {
                CountResponse2 response2 = (CountResponse2) response;
                if (response2.isSuccess()) {
                    callback.onCountLoaded(response2.count);
                }
            }

            @Override
            public void onError(Exception msg) {
            }
        });
    }

    public final void loadAdBanner() {
        // The helper is created once per dialog and reused for every banner load into adContainer.
        if (downloadAdUtils == null) {
            downloadAdUtils = new DownloadAdUtils(mContext);
        }
        downloadAdUtils.loadAd(adContainer);
    }

    public interface LotteryEventListener {
    }

}
