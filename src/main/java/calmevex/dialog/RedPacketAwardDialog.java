/*
 * Runs a red packet reward dialog. It shows the task's reward and the user's coin balance,
 * animates the super button and the background, and loads a native ad into its container. onShow
 * checks task 2 and closes the dialog when that task is missing or used up; otherwise it may also
 * load an interstitial. Either claim button dismisses the dialog and plays a reward video, and the
 * task is committed only when the video closes: task 2 for the normal path and task 40 for the
 * super path. The normal button gets its listener only when the countdown ends.
 */
package calmevex.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.R;
import com.jalbero.tasks.ads.AdSlotConfig;
import com.jalbero.tasks.dialog.LYBaseDialog;
import com.jalbero.tasks.model.LYTaskInfo;
import com.jalbero.tasks.task.LYTaskUtils;
import com.jalbero.tasks.utils.LYLoadAdsUtils;
import com.jalbero.tasks.utils.LYToastUtils;

import java.util.Random;

import calmevex.util.StringUtils;

public class RedPacketAwardDialog extends LYBaseDialog implements View.OnClickListener {

    public RedPacketAwardDialog(@NonNull Context context) {
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.CENTER,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                1,
                false, R.color.translucent);

        // setStatusBarColor exists only from API 21, hence the gate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            StringUtils.applyWindowFlags(window, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN, WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            getWindow().setStatusBarColor(mContext.getResources().getColor(R.color.transparent));

            View view = findViewById(R.id.root_layout);
            if (view != null) {
                view.setFitsSystemWindows(false);
            }
        }
        // Back presses and outside taps cannot cancel the dialog; it closes through the close
        // button the countdown makes visible or through either claim button.
        setCancelableOnTouchMenuOutside(false);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    public View customPanel() {
        View v = LayoutInflater.from(mContext).inflate(R.layout.ly_dialog_award, null);
        coinText = v.findViewById(R.id.coin);
        redPacketBg = v.findViewById(R.id.redpacket_bg);
        normalText = v.findViewById(R.id.normal_text);
        coinMoneyText = v.findViewById(R.id.coin_moeny);
        descText = coinMoneyText;
        // The balance line shows the user's coin count and then its yuan value from
        // LYTaskUtils.coinChangeYuan, both read from the cached user info.
        coinMoneyText.setText(StringUtils.newBuilder("我的金币: ").append(LYGameTaskManager.getInstance().getUserInfo().coin).append("≈").append(LYTaskUtils.coinChangeYuan(LYGameTaskManager.getInstance().getUserInfo().coin)).append("元").toString());
        superButton = v.findViewById(R.id.ll_super);
        superButton.setOnClickListener(this);
        normalButton = v.findViewById(R.id.ll_normal);
        closeButton = v.findViewById(R.id.close);
        closeButton.setOnClickListener(this);
        // The super button grows to 1.1 and back every 500 ms without end until dismiss cancels
        // it.
        scaleXAnimator = ObjectAnimator.ofFloat(superButton, "scaleX", 1F, 1.1F, 1F);
        scaleXAnimator.setDuration(500);
        scaleXAnimator.setRepeatCount(-1);
        scaleYAnimator = ObjectAnimator.ofFloat(superButton, "scaleY", 1F, 1.1F, 1F);
        scaleYAnimator.setDuration(500);
        scaleYAnimator.setRepeatCount(-1);
        scaleSet = new AnimatorSet();
        scaleSet.play(scaleXAnimator).with(scaleYAnimator);
        scaleSet.start();

        // One full turn every 2 s. The linear interpolator keeps the speed constant, so the
        // repeats join without slowing at each loop.
        rotationAnimator = ObjectAnimator.ofFloat(redPacketBg, "rotation", 0F, 360F);
        rotationAnimator.setDuration(2 * 1000);
        rotationAnimator.setRepeatCount(-1);
        rotationAnimator.setInterpolator(new LinearInterpolator());
        rotationSet = new AnimatorSet();
        rotationSet.play(rotationAnimator);
        rotationSet.start();
        adContainer = v.findViewById(R.id.ll_ad_container);
        blinkView = v.findViewById(R.id.blink);
        blinkView.setImageResource(R.drawable.blink_animation);
        // The cast holds because blink_animation was set as the image on the line above. The
        // animation only starts once the native ad reports onClose.
        blinkAnimation = (AnimationDrawable) blinkView.getDrawable();
        RelativeLayout adLayout = v.findViewById(R.id.rl_ad_layout);
        LYLoadAdsUtils.getInstance().setListener(new LYLoadAdsUtils.NativeAdListener() {
            @Override
            public void onClose() {
                // The int literal selects ImageView's setAlpha(int), which is full opacity on its
                // 0 to 255 scale.
                blinkView.setAlpha(255);
                blinkAnimation.start();
            }

            @Override
            public void onFail() {

            }

            @Override
            public void onVideoComplete() {

            }
        }).loadNativeAd(mContext, adContainer);
        return v;
    }

    public ObjectAnimator scaleXAnimator, scaleYAnimator, rotationAnimator;
    public AnimatorSet scaleSet, rotationSet;
    public AnimationDrawable blinkAnimation;
    public RelativeLayout superButton;
    public LinearLayout normalButton, adContainer;
    public ImageView closeButton, redPacketBg, blinkView;
    public TextView coinText, normalText, coinMoneyText;
    // The reward line under the coins; it is the same view as coinMoneyText.
    public TextView descText;
    public int coinNumber;
    public OnAwardListener listener;

    /**
     * Declares no methods; setListener only stores the value.
     */
    public interface OnAwardListener {
    }

    public void setListener(OnAwardListener listener) {
        this.listener = listener;
    }

    @Override
    public void onShow() {
        super.onShow();
        countdownHandler.sendEmptyMessage(0);
        // Task 2 drives this dialog. A missing entry closes it without a message, while a used-up
        // task, such as count 3 of max 3, shows the daily-limit toast first.
        LYTaskInfo redPacketTaskInfo = LYGameTaskManager.getInstance().getTaskInfoMaps().get(2);
        if (redPacketTaskInfo == null) {
            dismiss();
            return;
        }
        if (redPacketTaskInfo.count >= redPacketTaskInfo.max) {
            LYToastUtils.show(mContext, "今日次数已用完,明日继续");
            dismiss();
            return;
        }
        // The empty-string concatenation makes setText receive a string whatever the reward's
        // numeric type.
        coinText.setText("" + redPacketTaskInfo.reward);
        // Show an interstitial with the configured chance in percent, 75 if none is configured
        int threhold = new Random().nextInt(100);
        int chance = AdSlotConfig.getAdConfig(mContext, "chaping_chance");
        // nextInt(100) gives 0 to 99, so with the fallback of 75 the ad loads for the 75 values 0
        // to 74. A chance of 0 never loads it, and 100 or more always does.
        if (chance < 0) chance = 75;
        if (threhold < chance) {
            LYLoadAdsUtils.getInstance().loadInterstitialAd(mContext);
        }
    }

    @Override
    public void dismiss() {
        // super.dismiss runs first, then the endless scale and rotation animators are stopped; the
        // null checks cover a dismiss before customPanel created them.
        super.dismiss();
        if (scaleXAnimator != null) {
            scaleXAnimator.cancel();
        }
        if (scaleYAnimator != null) {
            scaleYAnimator.cancel();
        }
        if (scaleSet != null) {
            scaleSet.cancel();
        }
        if (rotationAnimator != null) {
            rotationAnimator.cancel();
        }
        if (rotationSet != null) {
            rotationSet.cancel();
        }
    }

    /**
     * Static handle that the countdown passes as the normal button's click listener.
     */
    public static RedPacketAwardDialog instance;
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_normal) {
            // Dismisses before loading the video. The reward is committed in onClose rather than
            // onVideoComplete, using task 2 and a value of "lucky_" plus the user id. The reward
            // the task reports is passed to showRewardPopup.
            dismiss();
            LYLoadAdsUtils.getInstance().setRewardVideoListener(new LYLoadAdsUtils.RewardVideoListener() {
                @Override
                public void onClose() {
                    new LYTaskUtils(mContext).commitTaskWithValue(2, StringUtils.build(StringUtils.newBuilder("lucky_").append(LYGameTaskManager.getInstance().getUserInfo().user_id)), 0, new LYTaskUtils.TaskCallback() {
                        @Override
                        public void onTaskSucceed(int taskType, int reward) {
                            LYGameTaskManager.getInstance().showRewardPopup(mContext, reward);
                        }

                        @Override
                        public void onTaskError(int code, String msg) {
                            LYToastUtils.show(mContext, "网络异常请重试");
                        }
                    });
                }

                @Override
                public void onVideoComplete() {

                }

                @Override
                public void onFail(String result) {
                    // Shows the loader's failure text as it is.
                    LYToastUtils.show(mContext, result);
                }
            }).loadRewardVideoAd(mContext);
        } else if (view.getId() == R.id.ll_super) {
            // Same flow as the normal button, but it commits task 40 with the "lucky_double_"
            // prefix.
            dismiss();
            LYLoadAdsUtils.getInstance().setRewardVideoListener(new LYLoadAdsUtils.RewardVideoListener() {
                @Override
                public void onClose() {
                    new LYTaskUtils(mContext).commitTaskWithValue(40, StringUtils.build(StringUtils.newBuilder("lucky_double_").append(LYGameTaskManager.getInstance().getUserInfo().user_id)), 0, new LYTaskUtils.TaskCallback() {
                        @Override
                        public void onTaskSucceed(int taskType, int reward) {
                            LYGameTaskManager.getInstance().showRewardPopup(mContext, reward);
                        }

                        @Override
                        public void onTaskError(int code, String msg) {
                            LYToastUtils.show(mContext, "网络异常请重试");
                        }
                    });
                }

                @Override
                public void onVideoComplete() {

                }

                @Override
                public void onFail(String result) {
                    LYToastUtils.show(mContext, result);
                }
            }).loadRewardVideoAd(mContext);
        } else if (view.getId() == R.id.close) {
            dismiss();
        }
    }

    /**
     * Seconds left. The handler keeps posting while this is 0 or more, decrementing after each
     * label.
     */
    public int countdown = 3;

    // Counts down before the normal button and the close button become usable
    public Handler countdownHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Starting from countdown 3, the label shows 3S, 2S, 1S and 0S a second apart. At -1
            // the plain label appears, the close button shows and the normal button gets its
            // listener, about four seconds after onShow, and nothing more is posted.
            if (countdown < 0) {
                normalText.setText("  普通领取");
                closeButton.setVisibility(View.VISIBLE);
                // No click listener is set on the normal button anywhere else in this class.
                normalButton.setOnClickListener(instance);
                return;
            }
            normalText.setText(StringUtils.newBuilder("  普通领取（").append(countdown--).append("S）").toString());
            countdownHandler.sendEmptyMessageDelayed(0, 1000);
        }
    };
}
