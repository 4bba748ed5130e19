package calmevex.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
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
import java.util.Map;

import calmevex.util.StringUtils;

/**
 * Full-screen red packet dialog for task type 10; showing it loads a reward video that plays after
 * at least two seconds.
 */
public class FloatRedPacketDialog extends LYBaseDialog {
    public TextView coinText;
    public long lastShowTime;
    public LYRewardVideoView rewardVideoView;
    public boolean rewarded;
    public ImageView lightView;
    public AnimatorSet rotateAnimator;
    public TextView totalCoinText;

    public FloatRedPacketDialog(Context context) {
        super(context, android.R.style.Theme_Light_NoTitleBar, 17, -1, -1, -1, false, R.color.black_80);
        if (Build.VERSION.SDK_INT >= 21) {
            int ly_black = R.color.transparent;

            Window dialogWindow = getWindow();
            int flagLayoutNoLimits = 67108864;
            int sysUiFLayoutStable = 1280;
            int sysUiF = Integer.MIN_VALUE;
            StringUtils.applyWindowFlags(dialogWindow, flagLayoutNoLimits, sysUiFLayoutStable, sysUiF);

            Window window2 = getWindow();
            int color = mContext.getResources().getColor(ly_black);
            window2.setStatusBarColor(color);
            int fitxSys_rootLayout = R.id.root_layout;
            View decorView_fitsSystemWindows = findViewById(fitxSys_rootLayout);
            if (decorView_fitsSystemWindows != null) {
                decorView_fitsSystemWindows.setFitsSystemWindows(false);
            }
        }
        boolean cancelable = false;
        setCancelableOnTouchMenuOutside(cancelable);

        boolean cancelableOutSide = false;
        setCanceledOnTouchOutside(cancelableOutSide);

        boolean cancelable2 = false;
        setCancelable(cancelable2);
    }

    /**
     * Static setter that returns the value it was given.
     */
    public static boolean setRewarded(FloatRedPacketDialog dialog, boolean rewarded) {

        dialog.rewarded = rewarded;
        return rewarded;
    }

    /**
     * Clears the stored next-show time when it falls on a different day from the server time; 0
     * means no time is stored.
     */
    public static void resetIfNewDay(Context context) {
        long nextTime = LYConfigUtils.getLong(context, "float_red_packet_next_time");
        long lastTime = nextTime;
        if (lastTime > 0) {
            LYGameTaskManager taskManager = LYGameTaskManager.getInstance();
            long webTimeOne = taskManager.webTime;
            if (LYDateUtils.getDay(webTimeOne) != LYDateUtils.getDay(lastTime)) {
                long resetVal = 0;
                LYConfigUtils.setLong(context, "float_red_packet_next_time", resetVal);
            }
        }
    }

    @Override
    public View customPanel() {
        Context ctx = mContext;
        int layoutFloatRedpacket = R.layout.ly_dialog_float_redpacket;
        LayoutInflater inflater = LayoutInflater.from(ctx);
        View view = inflater.inflate(layoutFloatRedpacket, null);

        int vIvPal = R.id.iv_light;
        View viewEmeSystemProperties_light = view.findViewById(vIvPal);
        lightView = (ImageView) viewEmeSystemProperties_light;
        View viewEmeSystemProperties_coinText = view.findViewById(R.id.tv_coin);
        coinText = (TextView) viewEmeSystemProperties_coinText;

        int intotalCoinText = R.id.tv_total_coin;
        View totalText = view.findViewById(intotalCoinText);
        totalCoinText = (TextView) totalText;

        int incontentView = R.id.content_view;
        View envelopLayout = view.findViewById(incontentView);

        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(-1, -1);
        Context ctx_2 = mContext;
        int width = LYDeviceUtils.getDeviceWidth(ctx_2);
        param.width = width;

        Context ctx_3 = mContext;
        int height = LYDeviceUtils.getDeviceHeight(ctx_3);
        param.height = height;

        envelopLayout.setLayoutParams(param);

        // Saved at inflate time; RewardVideoListener measures the two-second minimum from this
        // value.
        long lastShowTime = System.currentTimeMillis();
        this.lastShowTime = lastShowTime;

        Context ctx_4 = mContext;
        // The reward video needs an Activity, so the dialog must be made with one.
        Activity activity = (Activity) ctx_4;

        Context ctx_5 = mContext;
        String adSlotReward = "reward_video";
        String adId = AdSlotConfig.getAdId(ctx_5, adSlotReward);

        RewardVideoListener rewardListener = new RewardVideoListener(this);

        rewardVideoView = new LYRewardVideoView(activity, adId, rewardListener);
        boolean alwaysRequest = false;
        boolean fromPlayEvent = false;

        rewardVideoView.loadRewardVideoAd(alwaysRequest, fromPlayEvent);

        return view;
    }

    /**
     * Stops the endless light rotation so it does not run after dismissal.
     */
    @Override
    public void onDismissed() {
        super.onDismissed();
        if (rotateAnimator != null) {
            boolean canceled = rotateAnimator.isRunning();
            if (canceled) {
                rotateAnimator.cancel();
            }
        }
    }

    @Override
    public void onShow() {
        super.onShow();

        rotateAnimator = new AnimatorSet();
        String rotation = "rotation";
        float zeroD = 0;
        float threeSix = 360;

        ObjectAnimator lightAnimator = ObjectAnimator.ofFloat(lightView, rotation, zeroD, threeSix).setDuration(3000);
        // -1 repeats forever, restarting from 0 each cycle; one turn takes 3 s at a constant rate.
        lightAnimator.setRepeatCount(-1);
        int repeatMode = 1;
        lightAnimator.setRepeatMode(repeatMode);

        rotateAnimator.playTogether(lightAnimator);

        LinearInterpolator rotateAnimatorInterpolator = new LinearInterpolator();
        rotateAnimator.setInterpolator(rotateAnimatorInterpolator);

        rotateAnimator.start();
    }

    public static void showFloatRedPacket(Activity activity) {
        LYGameTaskManager instance = LYGameTaskManager.getInstance();
        int key = 10;

        Map<Integer, LYTaskInfo> taskInfoMaps = instance.getTaskInfoMaps();
        LYTaskInfo taskInfo = taskInfoMaps.get(key);

        // No dialog appears when task 10 is missing or already at its max count.
        if (taskInfo == null) {
            return;
        }

        long nextTime = taskInfo.count;
        LYTaskInfo taskInfo_1 = taskInfo;
        long maxCount = taskInfo_1.max;

        if (nextTime >= maxCount) {
            return;
        }

        FloatRedPacketDialog dialog = new FloatRedPacketDialog(activity);

        int reward = taskInfo.reward;

        // coinText is set in customPanel, which this code assumes ran while the constructor
        // executed.
        TextView coinTextTemp = dialog.coinText;
        String coinFormat = "+%d金币";
        String rewardCoinText = String.format(coinFormat, reward);
        coinTextTemp.setText(rewardCoinText);

        int userCoin = LYGameTaskManager.getInstance().getUserInfo().coin;

        float floatUserCoin = LYGameTaskManager.getInstance().getUserInfo().coin;
        LYGameTaskManager instance_1 = LYGameTaskManager.getInstance();
        float coinRate_1 = instance_1.getUserInfo().coinRate;

        // Coin divided by coinRate gives the money shown; a coinRate of 0 yields infinity or NaN.
        float userMoneyFloat = (floatUserCoin * 1.0f) / (coinRate_1);
        String userMoneyFormat = String.valueOf(LYFormatUtils.formatFloatRound(userMoneyFloat));
        userMoneyFormat = userMoneyFormat + "元";

        String moneyStr = String.format("我的金币：%d≈%s", userCoin, userMoneyFormat);

        TextView totalCoinTextTemp = dialog.totalCoinText;
        totalCoinTextTemp.setText(moneyStr);

        dialog.show();
    }

    // Rounds the current time down to the half hour and schedules the next show 30 minutes later.
    public static void scheduleNextShow(Context context) {
        LYGameTaskManager instance = LYGameTaskManager.getInstance();

        long webTime = instance.webTime;

        Calendar calendarInstance = Calendar.getInstance();
        calendarInstance.setTimeInMillis(webTime);

        // Field 12 is Calendar.MINUTE. Worked example: 10:45 becomes 10:30, then 11:00; 10:30
        // stays in the first bucket and gives 10:30. Seconds are not cleared.
        int min = calendarInstance.get(12);
        if (min > 30) {
            int min30 = 30;
            calendarInstance.set(12, min30);
        } else {
            int min0 = 0;
            calendarInstance.set(12, min0);
        }

        long timeInMills = calendarInstance.getTimeInMillis();
        long timeInMills30min = timeInMills + (30 * 60 * 1000);

        saveNextShowTime(context, timeInMills30min);
    }

    public static void saveNextShowTime(Context context, long nextTime) {
        LYConfigUtils.setLong(context, "float_red_packet_next_time", nextTime);
    }
}
