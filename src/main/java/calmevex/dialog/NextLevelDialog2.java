/*
 * Builds the non-cancelable level-complete dialog: a coin reward, optional reward-video buttons to
 * multiply it, and a next button locked behind a short countdown. The static instance tracks the
 * dialog opened through show(), which dismisses any previous one before creating, filling and
 * displaying a new one. customPanel binds the views and picks which double button to show from
 * task counts, and the main-looper countdownHandler unlocks the next button. Each dismiss calls
 * the caller's OnSucceedListener, when one is set, and clears instance.
 */
package calmevex.dialog;

import android.animation.ObjectAnimator;
import android.app.Activity;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.R;
import com.jalbero.tasks.dialog.LYBaseDialog;
import com.jalbero.tasks.impl.OnSucceedListener;
import com.jalbero.tasks.model.LYTaskCount;
import com.jalbero.tasks.task.AidomRewardVideoUtils;
import com.jalbero.tasks.task.LYTaskUtils;
import com.jalbero.tasks.utils.LYLoadAdsUtils;
import com.jalbero.tasks.utils.LYToastUtils;
import calmevex.util.StringUtils;

public class NextLevelDialog2 extends LYBaseDialog implements View.OnClickListener {

    public Context context;
    public RelativeLayout superDoubleLayout;
    public TextView coinMoneyText;
    public TextView coinText;
    public TextView nextButton;
    public LinearLayout adContainer;
    public ImageView blinkImage;
    /**
     * Seconds left before next unlocks. Starting from 3, the handler shows (3), (2) and (1) one
     * second apart and enables the button on the fourth message, about three seconds after
     * construction.
     */
    public int countdown = 3;
    public AnimationDrawable blinkAnimation;
    public ObjectAnimator tagAnimator;

    public ImageView generalDoubleImage;

    public OnSucceedListener listener;

    /**
     * The dialog opened through show(); dismiss resets it to null.
     */
    public static NextLevelDialog2 instance;

    public NextLevelDialog2(Context context) {
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.CENTER, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1, false, R.color.translucent);
        // On Lollipop and later the status bar is made translucent with a transparent colour, and
        // the root view stops fitting system windows, so the content can draw beneath the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            StringUtils.applyWindowFlags(window, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE, WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(mContext.getResources().getColor(R.color.transparent));
            View mRootView = findViewById(R.id.root_layout);
            if (null != mRootView) {
                mRootView.setFitsSystemWindows(false);
            }
        }
        // All three cancel paths are off, so the dialog closes only through dismiss, from its own
        // buttons or from show() replacing it.
        setCancelableOnTouchMenuOutside(false);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        this.context = context;
        // Starts the countdown immediately. handleMessage writes to nextButton, so customPanel
        // must have bound it before the first message is handled.
        countdownHandler.sendMessage(Message.obtain());
    }

    public void setCoinReward(String coinReward) {
        LYTaskCount taskCount = LYGameTaskManager.getInstance().getTaskCount(44);
        // The reward texts are left untouched once task count 44 has reached its max.
        if (taskCount != null && taskCount.count >= taskCount.max) return;

        coinText.setText(coinReward);
        // coinReward must be a decimal integer string, or Integer.parseInt throws
        // NumberFormatException; the line shows its converted yuan amount.
        coinMoneyText.setText(StringUtils.newBuilder("领取后可获得约").append(LYTaskUtils.coinChangeYuan(Integer.parseInt(coinReward))).append("元").toString());
    }

    @Override
    public View customPanel() {
        View content = LayoutInflater.from(mContext).inflate(R.layout.ly_dialog_next_level, null);
        nextButton = content.findViewById(R.id.next);
        nextButton.setOnClickListener(this);
        // Stays unclickable until countdownHandler reaches zero, so the countdown cannot be
        // skipped.
        nextButton.setClickable(false);
        adContainer = content.findViewById(R.id.ll_ad_container);
        blinkImage = content.findViewById(R.id.blink);
        blinkImage.setImageResource(R.drawable.blink_animation);
        blinkAnimation = (AnimationDrawable) blinkImage.getDrawable();

        RelativeLayout rlAdLayout = content.findViewById(R.id.rl_ad_layout);
        // The native ad loads only when pendingInit is false. Otherwise the ad area is made
        // INVISIBLE, which hides it but keeps its space in the layout.
        if (!LYGameTaskManager.getInstance().pendingInit) {
            LYLoadAdsUtils.getInstance().setListener(new LYLoadAdsUtils.NativeAdListener() {
                @Override
                public void onVideoComplete() {
                }

                @Override
                public void onClose() {
                    // When the ad closes, the blink image becomes fully opaque and its frame
                    // animation starts.
                    blinkImage.setAlpha(255);
                    blinkAnimation.start();
                }

                @Override
                public void onFail() {
                }
            }).loadNativeAd(mContext, adContainer);
        } else {
            rlAdLayout.setVisibility(View.INVISIBLE);
        }

        superDoubleLayout = content.findViewById(R.id.super_double);
        superDoubleLayout.setOnClickListener(this);
        generalDoubleImage = content.findViewById(R.id.general_double);
        generalDoubleImage.setOnClickListener(this);
        coinText = content.findViewById(R.id.coin);
        coinMoneyText = content.findViewById(R.id.coin_moeny);

        // At most one double option is made visible: the super button while task count 46 has uses
        // left, with its tag bobbing between -10 and 10 px forever, otherwise the general button
        // while count 45 has uses left. A null count makes neither visible.
        LYTaskCount superTaskInfo = LYGameTaskManager.getInstance().getTaskCount(46);
        if (superTaskInfo != null && superTaskInfo.count < superTaskInfo.max) {
            superDoubleLayout.setVisibility(View.VISIBLE);
            tagAnimator = ObjectAnimator.ofFloat(content.findViewById(R.id.tv_tag), "translationY", -10, 10);
            tagAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            tagAnimator.start();
        } else {
            LYTaskCount taskInfo = LYGameTaskManager.getInstance().getTaskCount(45);
            if (taskInfo != null && taskInfo.count < taskInfo.max) {
                generalDoubleImage.setVisibility(View.VISIBLE);
            }
        }
        return content;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The listener fires after the window closes on every dismiss, so it runs for the plain
        // next button and for the replacement in show() as well as after a finished video.
        if (listener != null) {
            listener.onSucceed();
        }
        if (tagAnimator != null) {
            tagAnimator.cancel();
        }
        // Cleared so a later show() does not dismiss a dialog that is already closed.
        instance = null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.super_double) {
            // The stored context is cast to Activity, so the dialog must be created from an
            // Activity. The task types 46 and 45 match the counts checked in customPanel. A
            // finished video closes the dialog, which in turn fires the listener. An error only
            // shows its message and leaves the dialog open.
            AidomRewardVideoUtils videoUtils = new AidomRewardVideoUtils((Activity) context);
            videoUtils.loadAndShowRewardVideo(46, true, true, new OnSucceedListener() {
                @Override
                public void onSucceed() {
                    dismiss();
                }

                @Override
                public void onError(String message) {
                    LYToastUtils.show(getContext(), message);
                }
            });
        } else if (id == R.id.general_double) {
            AidomRewardVideoUtils videoUtils = new AidomRewardVideoUtils((Activity) context);
            videoUtils.loadAndShowRewardVideo(45, true, true, new OnSucceedListener() {
                @Override
                public void onSucceed() {
                    dismiss();
                }

                @Override
                public void onError(String message) {
                    LYToastUtils.show(getContext(), message);
                }
            });
        } else if (id == R.id.next) {
            dismiss();
        }
    }

    public static void show(Context context, String coinReward, OnSucceedListener listener) {
        if (instance != null) {
            // Order matters here. The old dialog is dismissed first, which calls its own listener
            // and nulls instance. The new one then gets its listener before setCoinReward and show
            // run.
            instance.dismiss();
        }
        instance = new NextLevelDialog2(context);
        instance.listener = listener;
        instance.setCoinReward(coinReward);
        instance.show();
    }

    public Handler countdownHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            // At zero, next gets its final text and active background and becomes clickable.
            // Otherwise the remaining seconds are shown, countdown is decremented and the handler
            // posts itself again one second later.
            if (countdown <= 0) {
                nextButton.setText("下一关");
                nextButton.setBackgroundResource(R.drawable.btn_nextlevel);
                nextButton.setClickable(true);
            } else {
                nextButton.setText(StringUtils.newBuilder("（").append(countdown).append("）下一关").toString());
                Message msg2 = Message.obtain();
                msg2.arg1 = countdown--;
                countdownHandler.sendMessageDelayed(msg2, 1000L);
            }
        }
    };
}
