/*
 * Offers a choice between a normal claim and a faster super path, with the layout picked from the
 * cached withdraw task status. customPanel builds the views and reads that status into choiceType,
 * which onShow and onClick read later. onShow uses those views, so it must run after customPanel.
 * Showing starts a once-a-second countdown that rewrites the normal button's label, and the normal
 * click goes ahead only once the label is back to its plain form. The pulsing view is chosen by
 * visibility, and its animators are kept in fields so onDismissed can cancel them.
 */
package calmevex.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.R;
import com.jalbero.tasks.dialog.LYBaseDialog;
import com.jalbero.tasks.model.LYTaskInfo;
import com.jalbero.tasks.utils.LYEventCommit;
import com.jalbero.tasks.utils.LYToastUtils;
import com.jalbero.tasks.utils.LYUserCacheUtils;

import calmevex.callback.TaskStateListener;
import calmevex.util.StringUtils;

public class ChooseWayDialog extends LYBaseDialog implements View.OnClickListener {

    public ChooseWayDialog(Context context) {
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.CENTER,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                1,
                false, R.color.translucent);

        // setStatusBarColor exists only from API 21, which is why the window styling sits behind
        // this check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            StringUtils.applyWindowFlags(window, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN, WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            getWindow().setStatusBarColor(mContext.getResources().getColor(R.color.transparent));
            // root_layout is looked up on the window and may be absent, hence the null check;
            // turning off fitsSystemWindows stops it from padding itself for the status bar under
            // the fullscreen layout flags.
            View view = findViewById(R.id.root_layout);
            if (view != null) {
                view.setFitsSystemWindows(false);
            }
        }
    }


    /**
     * Loops the view's scale from 1 down to 0.8 and back every 500 ms. A repeat count of -1 is
     * ValueAnimator.INFINITE, so it runs until cancelled. Each call replaces whatever the animator
     * fields held, and onDismissed cancels what is there at that point.
     */
    public final void pulseAnimation(View view) {
        scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", 1F, 0.8F, 1F);
        scaleXAnimator.setDuration(500);
        scaleXAnimator.setRepeatCount(-1);
        scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", 1F, 0.8F, 1F);
        scaleYAnimator.setDuration(500);
        scaleYAnimator.setRepeatCount(-1);
        scaleSet = new AnimatorSet();
        // play(...).with(...) starts both axes together, so the view shrinks evenly.
        scaleSet.play(scaleXAnimator).with(scaleYAnimator);
        scaleSet.start();
    }

    @Override
    public void onShow() {
        super.onShow();
        // Message 0 starts the countdown chain; each handled message posts the next one a second
        // later.
        countdownHandler.sendEmptyMessage(0);
        // normalLayout2 is visible only when choiceType is 0, so that case pulses the single
        // normal row and every other status pulses the super button.
        if (normalLayout2.getVisibility() == View.VISIBLE) {
            pulseAnimation(normalLayout2);
        } else {
            pulseAnimation(superButton);
        }
    }

    public TextView titleText, descText, normalText, superText;
    public LinearLayout superButton;
    public View normalLayout, superLayout, normalLayout2;
    public TaskStateListener callback;
    /**
     * Withdraw task status read in customPanel. 0 shows only the single normal row, and any other
     * value shows both rows. onClick uses 1 to pick the super route.
     */
    public int choiceType;

    @Override
    public View customPanel() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.ly_dialog_videocoin_choose_way, null);
        descText = view.findViewById(R.id.tv_desc);
        normalLayout = view.findViewById(R.id.ll_normal);
        normalLayout2 = view.findViewById(R.id.ll_normal_2);
        superLayout = view.findViewById(R.id.ll_super);
        view.findViewById(R.id.close).setOnClickListener(this);
        view.findViewById(R.id.normal).setOnClickListener(this);
        view.findViewById(R.id.normal_2).setOnClickListener(this);;
        titleText = view.findViewById(R.id.titletle);
        normalText = view.findViewById(R.id.normal_text);
        superText = view.findViewById(R.id.supper_text);
        superButton = view.findViewById(R.id.supper);
        superButton.setOnClickListener(this);
        choiceType = LYUserCacheUtils.getWithdrawTaskStatus();
        if (choiceType == 0) {
            normalLayout.setVisibility(View.GONE);
            superLayout.setVisibility(View.GONE);
            normalLayout2.setVisibility(View.VISIBLE);
        } else {
            normalLayout.setVisibility(View.VISIBLE);
            superLayout.setVisibility(View.VISIBLE);
            normalLayout2.setVisibility(View.GONE);
            // 1 and 2 set the same description, and 2 also swaps the super label's left icon. Any
            // other nonzero status keeps the description from the layout.
            if (choiceType == 1) {
                descText.setText("领取大量视频币");
            } else if (choiceType == 2) {
                descText.setText("领取大量视频币");
                // The first call clears all four compound drawables before the left one is set.
                superText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                superText.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.btn_play_fast), null, null, null);
            }
        }
        return view;
    }

    /**
     * Cleared in onDismissed, so a dismissed dialog is not kept reachable through it.
     */
    public static ChooseWayDialog instance;

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.close) {
            dismiss();
        } else if (view.getId() == R.id.normal) {
            // Only usable once the countdown has finished
            if (!"普通领取".equals(normalText.getText().toString().trim())) return;
            // Task 36's limit gates this button. A missing entry, or a count at or above max such
            // as 5 of 5, shows the daily-limit toast and leaves the dialog open.
            LYTaskInfo taskInfo = LYGameTaskManager.getInstance().getTaskInfoMaps().get(36);
            if (taskInfo == null || taskInfo.max <= taskInfo.count) {
                LYToastUtils.show(mContext, "视频币普通获取次数今日已达上限");
            } else {
                dismiss();
                // The callback is optional and is notified only after the dialog is dismissed.
                if (callback != null) callback.onStart();
                LYEventCommit.commitEvent(mContext, LYEventCommit.event_tixian, "加速提现_选择普通获取");
            }
        } else if (view.getId() == R.id.normal_2) {
            // The single-row button used for status 0 skips both the countdown check and the task
            // 36 limit.
            dismiss();
            if (callback != null) callback.onStart();
            LYEventCommit.commitEvent(mContext, LYEventCommit.event_tixian, "加速提现_选择普通获取");
        } else if (view.getId() == R.id.supper) {
            dismiss();
            LYEventCommit.commitEvent(mContext, LYEventCommit.event_tixian, "加速提现_选择超级加速");
            // The super choice goes to the ad reward dialog for choiceType 1 and to the offer
            // dialog otherwise, both with type 2 and the same callback.
            if (choiceType == 1) {
                LYGameTaskManager.getInstance().showAdRewardDialog(mContext, 2, callback);
            } else {
                LYGameTaskManager.getInstance().showOfferDialog(mContext, 2, callback);
            }
        }
    }

    @Override
    public void onDismissed() {
        super.onDismissed();
        instance = null;
        // Each cancel stops an infinite repeat started by pulseAnimation; the null checks cover a
        // dismissal before any pulse began.
        if (scaleXAnimator != null) {
            scaleXAnimator.cancel();
        }
        if (scaleYAnimator != null) {
            scaleYAnimator.cancel();
        }
        if (scaleSet != null) {
            scaleSet.cancel();
        }
    }

    public ObjectAnimator scaleXAnimator, scaleYAnimator;
    public AnimatorSet scaleSet;

    public int countdown = 3;
    public int extraCount = 0;

    /**
     * Bound to the main looper, so label updates run on the UI thread. Starting from countdown 3,
     * the label shows 3S, 2S, 1S and 0S one second apart. At -1 the plain label is set and nothing
     * more is posted, so the normal button works about four seconds after showing. The plain
     * label's leading spaces are removed by trim, which is what onClick compares.
     */
    public Handler countdownHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (countdown < 0) {
                normalText.setText("  普通领取");
                return;
            }
            normalText.setText(StringUtils.newBuilder("  普通领取（").append(countdown--).append("S）").toString());
            countdownHandler.sendEmptyMessageDelayed(0, 1000);
        }
    };
}
