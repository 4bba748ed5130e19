/*
 * Full-screen red-packet dialog that plays a rewarded video for task 10. showFloatRedPacket checks
 * the task's remaining count, fills the coin texts and shows the dialog. customPanel stamps
 * lastShowTime and starts loading the video at once; RewardVideoListener plays it, dismisses the
 * dialog and, after a completed view, commits the task. The next show time is stored under
 * "float_red_packet_next_time": scheduleNextShow sets it to the next half-hour mark, and
 * resetIfNewDay clears it on a new server day.
 */
package calmevex.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalbero.ads.view.LYRewardVideoView;
import com.jalbero.base.utils.LYConfigUtils;
import com.jalbero.base.utils.LYDateUtils;
import com.jalbero.base.utils.LYDeviceUtils;
import com.jalbero.base.utils.LYFormatUtils;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.R;
import com.jalbero.tasks.ads.AdSlotConfig;
import com.jalbero.tasks.dialog.LYBaseDialog;
import com.jalbero.tasks.model.LYTaskInfo;

import java.util.Calendar;

import calmevex.util.StringUtils;

public class FloatRedPacketDialog extends LYBaseDialog {
    public TextView coinText;
    /**
     * Set when the panel is built; RewardVideoListener measures from it to keep the dialog up for
     * at least two seconds before the video.
     */
    public long lastShowTime;
    public LYRewardVideoView rewardVideoView;
    /**
     * Cleared when the video starts and set when it completes; onAdClose commits the task only if
     * it is still true.
     */
    public boolean rewarded;
    public ImageView lightView;
    public AnimatorSet rotateAnimator;
    public TextView totalCoinText;

    public FloatRedPacketDialog(Context context) {
        super(context, android.R.style.Theme_Light_NoTitleBar, 17, -1, -1, -1, false, R.color.black_80);
        if (Build.VERSION.SDK_INT >= 21) {
            StringUtils.applyWindowFlags(getWindow(), WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            getWindow().setStatusBarColor(mContext.getResources().getColor(R.color.transparent));
            View rootLayout = findViewById(R.id.root_layout);
            if (rootLayout != null) {
                rootLayout.setFitsSystemWindows(false);
            }
        }
        setCancelableOnTouchMenuOutside(false);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    /**
     * Static setter used by RewardVideoListener; returns the value it stored.
     */
    public static boolean setRewarded(FloatRedPacketDialog dialog, boolean rewarded) {

        dialog.rewarded = rewarded;
        return rewarded;
    }

    /**
     * Only acts when a time is stored (greater than 0). If the stored time falls on a different
     * day than the server time, it writes 0, so the schedule starts over.
     */
    public static void resetIfNewDay(Context context) {
        long lastTime = LYConfigUtils.getLong(context, "float_red_packet_next_time");
        if (lastTime > 0) {
            if (LYDateUtils.getDay(LYGameTaskManager.getInstance().webTime) != LYDateUtils.getDay(lastTime)) {
                LYConfigUtils.setLong(context, "float_red_packet_next_time", 0);
            }
        }
    }

    @Override
    public View customPanel() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.ly_dialog_float_redpacket, null);

        lightView = view.findViewById(R.id.iv_light);
        coinText = view.findViewById(R.id.tv_coin);
        totalCoinText = view.findViewById(R.id.tv_total_coin);

        View envelopLayout = view.findViewById(R.id.content_view);

        // The content view is sized to the device's full width and height, in pixels from
        // LYDeviceUtils, rather than to its parent.
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(-1, -1);
        param.width = LYDeviceUtils.getDeviceWidth(mContext);
        param.height = LYDeviceUtils.getDeviceHeight(mContext);

        envelopLayout.setLayoutParams(param);

        lastShowTime = System.currentTimeMillis();

        // The dialog's context must be an Activity, because the reward video view needs one; any
        // other context fails on this cast.
        Activity activity = (Activity) mContext;
        String adId = AdSlotConfig.getAdId(mContext, "reward_video");

        rewardVideoView = new LYRewardVideoView(activity, adId, new RewardVideoListener(this));
        // The ad loads as soon as the panel exists, before show(); onAdLoadSucceed then decides
        // when to play it.
        rewardVideoView.loadRewardVideoAd(false, false);

        return view;
    }

    @Override
    public void onDismissed() {
        super.onDismissed();
        // The rotation repeats forever, so it is cancelled on dismiss; otherwise it would keep
        // running on a detached view.
        if (rotateAnimator != null) {
            if (rotateAnimator.isRunning()) {
                rotateAnimator.cancel();
            }
        }
    }

    @Override
    public void onShow() {
        super.onShow();

        // A new set is built on every show, so each show starts the light from 0 degrees.
        rotateAnimator = new AnimatorSet();

        ObjectAnimator lightAnimator = ObjectAnimator.ofFloat(lightView, "rotation", 0, 360).setDuration(3000);
        // Repeats forever, restarting from 0 each cycle; one turn takes 3 s at a constant rate.
        lightAnimator.setRepeatCount(ValueAnimator.INFINITE);
        lightAnimator.setRepeatMode(ValueAnimator.RESTART);

        rotateAnimator.playTogether(lightAnimator);
        rotateAnimator.setInterpolator(new LinearInterpolator());

        rotateAnimator.start();
    }

    public static void showFloatRedPacket(Activity activity) {
        // Task type 10 is the red-packet task; when it is missing from the map, nothing is shown.
        LYTaskInfo taskInfo = LYGameTaskManager.getInstance().getTaskInfoMaps().get(10);

        if (taskInfo == null) {
            return;
        }

        // Once the day's count has reached max, the packet is not offered.
        if (taskInfo.count >= taskInfo.max) {
            return;
        }

        FloatRedPacketDialog dialog = new FloatRedPacketDialog(activity);

        // The coin fields are written right after construction, so this relies on the base dialog
        // having already built the panel by then.
        dialog.coinText.setText(String.format("+%d金币", taskInfo.reward));

        int userCoin = LYGameTaskManager.getInstance().getUserInfo().coin;

        // The float cast avoids integer division; for example, 5000 coins at a coinRate of 10000
        // gives 0.5, which formatFloatRound then turns into the yuan text.
        float userMoneyFloat = (float) userCoin / LYGameTaskManager.getInstance().getUserInfo().coinRate;
        String userMoneyFormat = LYFormatUtils.formatFloatRound(userMoneyFloat) + "元";

        dialog.totalCoinText.setText(String.format("我的金币：%d≈%s", userCoin, userMoneyFormat));

        dialog.show();
    }

    // Rounds the current time down to the half hour and schedules the next show 30 minutes later.
    public static void scheduleNextShow(Context context) {
        Calendar calendarInstance = Calendar.getInstance();
        calendarInstance.setTimeInMillis(LYGameTaskManager.getInstance().webTime);

        // Worked example: 10:45 becomes 10:30, then 11:00; 10:30 stays in the first bucket and
        // gives 10:30. Seconds are not cleared.
        if (calendarInstance.get(Calendar.MINUTE) > 30) {
            calendarInstance.set(Calendar.MINUTE, 30);
        } else {
            calendarInstance.set(Calendar.MINUTE, 0);
        }

        // 30 × 60 × 1000 is 1,800,000 ms, so the stored value is the start of the next half-hour
        // bucket in epoch milliseconds.
        saveNextShowTime(context, calendarInstance.getTimeInMillis() + (30 * 60 * 1000));
    }

    public static void saveNextShowTime(Context context, long nextTime) {
        LYConfigUtils.setLong(context, "float_red_packet_next_time", nextTime);
    }
}
