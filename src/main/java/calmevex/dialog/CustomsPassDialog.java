/*
 * Shows a non-cancelable reward popup whose header image and reward code come from setType, with a
 * spinning background and a pulsing button. When the task manager is not in pendingInit it also
 * shows a native ad, and the blink effect starts only after that ad closes. customPanel builds the
 * views and starts the animations; setType writes to typeImage, so it has to run after the panel
 * exists. Tapping the button either adds a random coin amount locally (pendingInit) or plays a
 * rewarded video. When the video closes, it sends a reward request, decrements a stored pass
 * counter or commits the attached task, depending on type. dismiss stops every animation and
 * clears the static customsPassDialog reference.
 */
package calmevex.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.R;
import com.jalbero.tasks.dialog.LYBaseDialog;
import com.jalbero.tasks.dialog.callback.LYCustomspassCallback;
import com.jalbero.tasks.handler.GameInfo;
import com.jalbero.tasks.model.LYTaskInfo;
import com.jalbero.tasks.utils.LYLoadAdsUtils;
import com.jalbero.tasks.utils.LYTaskCommitUtils;
import com.jalbero.tasks.utils.LYToastUtils;

import java.util.HashMap;

import calmevex.util.StringUtils;

/**
 * 过关红包弹框
 */

public class CustomsPassDialog extends LYBaseDialog implements View.OnClickListener {
    /**
     * View references assigned in customPanel; closeButton is the same view that gets the close
     * click listener and is revealed by show.
     */
    public ImageView typeImage, rotatingBg, redPacketButton, blinkView,
            closeButton;
    public String tag;
    public LinearLayout adContainer;
    public RelativeLayout adLayout;
    public ObjectAnimator rotateAnimator;
    public AnimatorSet pulseAnimatorSet;
    public AnimationDrawable blinkAnimation;
    public LYCustomspassCallback passCallback;
    /**
     * Static handle to a current instance; dismiss resets it to null.
     */
    public static CustomsPassDialog customsPassDialog;
    /**
     * Selects both the header image and the branch taken in onClick after the video closes;
     * defaults to 0 until setType runs.
     */
    public int type = 0;
    public String typeName;
    public int rewardType;
    public LYTaskInfo taskInfo;
    public Handler handler;

    public CustomsPassDialog(Context context) {
        // Centered, wrap-content dialog on a translucent background; the other base arguments are
        // passed exactly as given.
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.CENTER, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, 1, false, R.color.translucent);
        tag = CustomsPassDialog.class.getSimpleName();
        // Bound to the main looper so the delayed close-button reveal in show touches views on the
        // UI thread.
        handler = new Handler(Looper.getMainLooper());
        // setStatusBarColor exists only from API 21, so the edge-to-edge window setup with a
        // transparent status bar is limited to those versions.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            StringUtils.applyWindowFlags(window, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE,
                    WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(mContext.getResources().getColor(R.color.transparent));
            // root_layout may not be present in the window, hence the null check; turning off
            // fitsSystemWindows lets content extend under the status bar.
            View rootView = findViewById(R.id.root_layout);
            if (rootView != null) {
                rootView.setFitsSystemWindows(false);
            }
        }
        // All three cancel paths are disabled, so the popup leaves only through the close view,
        // the red-packet button or an ad failure.
        setCancelableOnTouchMenuOutside(false);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    /**
     * Cases 0, 1, 4 and -1 set the header drawable plus rewardType and typeName, which onClick
     * later sends with redPacketsGroupRequest. Cases 2 and 3 set only the drawable and are handled
     * by the task-commit path instead. Any other value changes nothing.
     */
    public void setType(int t) {
        type = t;
        switch (type) {
            case 0:
                typeImage.setBackgroundResource(R.drawable.hb_text_xiaochu);
                rewardType = 34;
                typeName = "ELIMINATE";
                break;
            case 1:
                typeImage.setBackgroundResource(R.drawable.hb_text_qipao);
                rewardType = 31;
                typeName = "BUBBLES";
                break;
            case 2:
                typeImage.setBackgroundResource(R.drawable.hb_text_achieve);
                break;
            case 3:
                typeImage.setBackgroundResource(R.drawable.hb_text_task);
                break;
            case 4:
                typeImage.setBackgroundResource(R.drawable.hb_text_levelup);
                rewardType = 43;
                typeName = "LEVELUP";
                break;
            case -1:
                typeImage.setBackgroundResource(R.drawable.hb_text_pass);
                rewardType = 32;
                typeName = "CUSTOMSPASS";
                break;
        }
    }

    @Override
    public View customPanel() {
        // Inflated without a parent; the base dialog places the returned view.
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.ly_dialog_customs_pass, null);
        typeImage = inflate.findViewById(R.id.redpacket_type);
        adContainer = inflate.findViewById(R.id.ll_ad_container);
        rotatingBg = inflate.findViewById(R.id.redpacket_bg);
        redPacketButton = inflate.findViewById(R.id.redpacket_btn);
        redPacketButton.setOnClickListener(CustomsPassDialog.this);
        blinkView = inflate.findViewById(R.id.blink);
        blinkView.setImageResource(R.drawable.blink_animation);
        // The cast assumes blink_animation is a frame-animation drawable; the blink itself is
        // started only in the ad onClose callback.
        blinkAnimation = (AnimationDrawable) blinkView.getDrawable();
        adLayout = inflate.findViewById(R.id.rl_ad_layout);
        inflate.findViewById(R.id.close).setOnClickListener(this);
        // One full turn every 6000 ms, repeated forever; a linear interpolator keeps the speed
        // even across each lap boundary.
        rotateAnimator = ObjectAnimator.ofFloat(rotatingBg, "rotation", 0f, 360f);
        rotateAnimator.setDuration(6000);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.start();

        // The keyframes 1 → 1.2 → 1 bring the button back to normal size at the end of each cycle,
        // so the infinite repeat loops without a jump; the set's 500 ms duration applies to both
        // children.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(redPacketButton, "scaleX", 1f, 1.2f, 1f);
        scaleX.setRepeatCount(ValueAnimator.INFINITE);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(redPacketButton, "scaleY", 1f, 1.2f, 1f);
        scaleY.setRepeatCount(ValueAnimator.INFINITE);
        pulseAnimatorSet = new AnimatorSet();
        pulseAnimatorSet.play(scaleX).with(scaleY);
        pulseAnimatorSet.setDuration(500);
        pulseAnimatorSet.setInterpolator(new LinearInterpolator());
        pulseAnimatorSet.start();

        // In pendingInit no ad is requested and the whole ad area is hidden.
        if (!LYGameTaskManager.getInstance().pendingInit) {
            LYLoadAdsUtils.getInstance().setListener(new LYLoadAdsUtils.NativeAdListener() {

                @Override
                public void onVideoComplete() {

                    Log.d(tag, "onVideoComplete: ");
                }

                @Override
                public void onClose() {
                    // The int overload of ImageView.setAlpha uses a 0–255 scale, so 255 makes the
                    // blink view fully opaque before its frames start.
                    blinkView.setAlpha(255);
                    blinkAnimation.start();
                }

                @Override
                public void onFail() {
                    Log.d(tag, "onFail: ");
                }
            }).loadNativeAd(mContext, adContainer);
        } else {
            adLayout.setVisibility(View.GONE);
        }
        // Kept so show can make the close view visible after its delay.
        closeButton = inflate.findViewById(R.id.close);
        return inflate;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Cancels the endless animators so they stop once the dialog is gone.
        rotateAnimator.cancel();
        pulseAnimatorSet.cancel();
        blinkAnimation.stop();
        customsPassDialog = null;
    }

    @Override
    public void onClick(View v) {
        // The close path reports onDismiss to the callback before dismissing; the red-packet path
        // reports close(type) instead.
        if (v.getId() == R.id.close) {
            if (passCallback != null) {
                passCallback.onDismiss();
            }
            dismiss();
        } else if (v.getId() == R.id.redpacket_btn) {
            if (LYGameTaskManager.getInstance().pendingInit) {
                // Dismisses first, then credits locally without any ad or request.
                dismiss();
                //生成随机数 2-3万
                int reward = (int) (Math.random() * 10000 + 20000);
                LYGameTaskManager.getInstance().showRewardPopup(mContext, reward);
                // Adds the same amount shown in the popup to the in-memory coin count.
                LYGameTaskManager.getInstance().getUserInfo().coin += reward;
            } else {
                // Nothing is granted on video completion; all reward work runs in onClose.
                LYLoadAdsUtils.getInstance().setRewardVideoListener(new LYLoadAdsUtils.RewardVideoListener() {
                    @Override
                    public void onVideoComplete() {
                    }

                    @Override
                    public void onClose() {
                        CustomsPassDialog.this.dismiss();
                        if (passCallback != null) {
                            passCallback.close(type);
                        }
                        // Type -1 sends the pass reward request, then lowers the custompass
                        // counter held in the game-data map and submits the map.
                        if (type == -1) {
                            LYGameTaskManager.getInstance().redPacketsGroupRequest(mContext, rewardType, typeName);
                            HashMap gameDataHashMap = LYGameTaskManager.getInstance().getGameDataHashMap();

                            // The counter is stored as a String and is decremented only when
                            // present and above zero, so it never drops below zero; for example,
                            // "3" becomes "2" and "0" is left alone. A non-numeric value makes
                            // parseInt throw NumberFormatException.
                            if (gameDataHashMap.get(GameInfo.custompass) != null &&
                                    Integer.parseInt((String) gameDataHashMap.get(GameInfo.custompass)) > 0) {
                                String value = String.valueOf(Integer.parseInt((String) gameDataHashMap.get(GameInfo.custompass)) - 1);
                                gameDataHashMap.put(GameInfo.custompass, value);
                            }

                            // The map is submitted even when the counter was absent or zero.
                            LYGameTaskManager.getInstance().submitGameData(mContext, gameDataHashMap);
                        } else if (type == 0 || type == 1 || type == 4) {
                            LYGameTaskManager.getInstance().redPacketsGroupRequest(mContext, rewardType, typeName);
                        } else {
                            // Types 2, 3 and any other value commit the attached task's type code;
                            // without a taskInfo, this step does nothing.
                            if (taskInfo != null) {
                                LYTaskCommitUtils.getInstance().setListener(new LYTaskCommitUtils.OnTaskCommitListener() {
                                    @Override
                                    public void onCountChanged(int count) {
                                        // Shows the count reported by the commit listener as the
                                        // reward amount.
                                        LYGameTaskManager.getInstance().showRewardPopup(mContext, count);
                                    }
                                }).commitTaskByCode(mContext, taskInfo.task_type);
                            }
                        }

                        // Runs after every closed video regardless of type, chaining a lookup and
                        // commit for both the daily and the achievement reward-video tasks.
                        LYTaskCommitUtils.getInstance().getPutTaskId(LYTaskCommitUtils.TaskType.PUT_DAILY_REWARDVIDEO).getTaskInfo(LYTaskCommitUtils.TaskType.GET_DAILY_REWARDVIDEO).commintTask(mContext);
                        LYTaskCommitUtils.getInstance().getPutTaskId(LYTaskCommitUtils.TaskType.PUT_ACHIEVEMENT_REWARDVIDEO).getTaskInfo(LYTaskCommitUtils.TaskType.GET_ACHIEVEMENT_REWARDVIDEO).commintTask(mContext);

                    }

                    @Override
                    public void onFail(String msg) {
                        // On a video failure, shows the message and dismisses without notifying
                        // passCallback.
                        LYToastUtils.show(mContext, msg);
                        CustomsPassDialog.this.dismiss();
                    }
                }).loadRewardVideoAd(mContext);
            }

        }
    }

    @Override
    public void onDismissed() {
        super.onDismissed();
    }

    @Override
    public void show() {
        super.show();
        // Posted on the main-thread handler; the close view is made visible 2000 ms after the
        // dialog appears.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                closeButton.setVisibility(View.VISIBLE);
            }
        }, 2000);
    }

    /**
     * Receives onDismiss from the close button and close(type) after a rewarded video closes.
     */
    public void setCallback(LYCustomspassCallback callback) {
        this.passCallback = callback;
    }

    /**
     * Used only when type is neither -1, 0, 1 nor 4; its task_type is passed to commitTaskByCode.
     */
    public void setTaskInfo(LYTaskInfo taskInfo) {
        this.taskInfo = taskInfo;
    }
}
