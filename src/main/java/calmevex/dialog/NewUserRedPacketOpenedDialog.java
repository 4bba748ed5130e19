/*
 * Shows the result of opening the new-user red packet. NewUserRedPacketDialog creates it, fills
 * coinContainer or coinText and yuanText, may set expireTime and start countdownHandler, assigns
 * buttonClickListener and calls show. onShow pulses the OK button. countdownHandler rewrites the
 * expiry label from expireTime once a second until dismissal. Back and outside taps are disabled,
 * so the OK button is the one in-dialog way to close it. buttonClickListener runs only for that
 * close.
 */
package calmevex.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalbero.base.utils.LYDateUtils;
import com.jalbero.tasks.R;
import com.jalbero.tasks.dialog.LYBaseDialog;
import com.jalbero.tasks.impl.OnButtonClickListener;

import calmevex.util.StringUtils;

public class NewUserRedPacketOpenedDialog extends LYBaseDialog implements View.OnClickListener {

    public TextView coinText;
    public TextView yuanText;
    /**
     * Holds the "红包有效期" countdown line written by updateCountdown.
     */
    public TextView expiryText;
    public TextView okButton;
    public AnimatorSet animatorSet;
    /**
     * Set only when the OK button closes the dialog; onDismissed runs buttonClickListener only
     * when this holds that button.
     */
    public View clickedView;
    /**
     * Optional; when null, an OK dismissal just closes the dialog.
     */
    public OnButtonClickListener buttonClickListener;
    public LinearLayout coinContainer;

    public NewUserRedPacketOpenedDialog(final Context context) {
        super(context, android.R.style.Theme_Light_NoTitleBar,
                Gravity.CENTER, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                1, false, R.color.black_70);

        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            StringUtils.applyWindowFlags(window, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN, WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(mContext.getResources().getColor(R.color.transparent));
            View rootView = findViewById(R.id.root_layout);
            if (rootView != null) rootView.setFitsSystemWindows(false);
        }
        setCancelableOnTouchMenuOutside(false);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    public View customPanel() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.ly_dialog_newuser_redpacket_opened, null);
        okButton = view.findViewById(R.id.btn_ok);
        coinContainer = view.findViewById(R.id.ll_coin_container);
        okButton.setOnClickListener(this);
        coinText = view.findViewById(R.id.tv_coin);
        yuanText= view.findViewById(R.id.tv_money);
        expiryText = view.findViewById(R.id.tv_withdrawals_tips);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Other views that reach this listener are ignored, and the dialog stays open.
        if (v.getId() == R.id.btn_ok) {
            this.clickedView = v;
            dismiss();
        }
    }

    @Override
    public void onDismissed() {
        super.onDismissed();
        if (animatorSet != null && animatorSet.isRunning())
            animatorSet.cancel();
        // Without this, the self-rescheduling tick would keep posting every second after the
        // dialog closed.
        countdownHandler.removeMessages(1);
        if (clickedView != null && clickedView.getId() == R.id.btn_ok) {
            if (buttonClickListener != null) {
                buttonClickListener.onButtonClick();
            }
        }

    }


    @Override
    public void onShow() {
        super.onShow();
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(okButton, "ScaleX", 1f, 0.9f, 1f, 1.1f, 1f, 0.9f, 1f);
        animatorX.setDuration(2000);
        animatorX.setRepeatCount(ValueAnimator.INFINITE);
        animatorX.setRepeatMode(ValueAnimator.RESTART);

        ObjectAnimator animatorY = ObjectAnimator.ofFloat(okButton, "ScaleY", 1f, 0.9f, 1f, 1.1f, 1f, 0.9f, 1f);
        animatorY.setDuration(2000);
        animatorY.setRepeatCount(ValueAnimator.INFINITE);
        animatorY.setRepeatMode(ValueAnimator.RESTART);

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorX, animatorY);

        animatorSet.addListener(new OkButtonAnimatorListener(this));

        animatorSet.addListener(new OkButtonAnimatorCallback(this));

        animatorSet.start();
    }


    //失效时间
    public long expireTime;
    /**
     * Bound to the Looper of the thread that constructs the dialog. Message 1 refreshes the label,
     * drops any duplicate pending tick and schedules the next one 1000 ms later, so one tick is
     * pending at a time.
     */
    public Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if(msg.what == 1){
                refreshCountdown(NewUserRedPacketOpenedDialog.this);
                countdownHandler.removeMessages(1);
                countdownHandler.sendEmptyMessageDelayed(1,1000);
            }
        }
    };

    /**
     * Static bridge that the handler uses to reach the instance method.
     */
    public static void refreshCountdown(NewUserRedPacketOpenedDialog newUserRedPacketOpenedDialog) {
        newUserRedPacketOpenedDialog.updateCountdown();
    }

    public final void updateCountdown() {
               long now = System.currentTimeMillis();
               // Remaining milliseconds become whole seconds. Example: expireTime set 24 hours
               // ahead gives 86400 on the first tick. Nothing clamps the value, so a past
               // expireTime passes a negative count.
               String time = LYDateUtils.parseSecond((expireTime - now) / 1000);
               expiryText.setText(StringUtils.newBuilder("红包有效期：").append(time).toString());
     }
}
