/*
 * Shows the new-user red packet prompt and claims novice task 1005 when the prompt is closed.
 * showDelayed checks canShow and then builds and shows the dialog after the delay. customPanel
 * binds the views that onShow pulses. Any tap dismisses the prompt. onDismissed then commits the
 * task and, on success, opens NewUserRedPacketOpenedDialog with the reward. That dialog's OK
 * button may then open the main task panel. canShow requires a logged-in user who has not
 * withdrawn and the presence of task 1005, and outside the "sign1" channel the task must also have
 * uses left.
 */
package calmevex.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.R;
import com.jalbero.tasks.dialog.LYBaseDialog;
import com.jalbero.tasks.impl.OnButtonClickListener;
import com.jalbero.tasks.model.LYTaskInfo;
import com.jalbero.tasks.task.LYTaskUtils;
import com.jalbero.tasks.utils.LYToastUtils;

import calmevex.util.StringUtils;

public class NewUserRedPacketDialog extends LYBaseDialog implements View.OnClickListener {
    public ImageView openButton;
   /**
    * Created anew on each onShow; onDismissed cancels it only if it is still running.
    */
   public AnimatorSet animatorSet;
   public TextView contentText;


    /**
     * Back presses and outside taps are disabled below, so the onClick handler is the only way
     * this prompt closes.
     */
    public NewUserRedPacketDialog(final Context context) {
        super(context, android.R.style.Theme_Light_NoTitleBar,
                Gravity.CENTER, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                1, false, R.color.black_70);

        // On API 21 and up the status bar becomes translucent and transparent, and the layout
        // extends behind it.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            StringUtils.applyWindowFlags(window, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN, WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(mContext.getResources().getColor(R.color.transparent));
            // findViewById can return null when the content has no root_layout, hence the check.
            View rootView = findViewById(R.id.root_layout);
            if (rootView != null) rootView.setFitsSystemWindows(false);
        }
         setCancelableOnTouchMenuOutside(false);
         setCanceledOnTouchOutside(false);
         setCancelable(false);

    }

    /**
     * delayTime is in milliseconds. canShow is tested when this is called, not when the Runnable
     * runs, so conditions can change during the delay. new Handler() binds to the calling thread's
     * Looper, so that thread must have one.
     */
    public static void showDelayed(final Context context, int delayTime) {
        if(canShow()){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    new NewUserRedPacketDialog(context).show();
                }
            }, delayTime);
        }
    }


    @Override
    public View customPanel() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.ly_dialog_newuser_redpacket, null);
        openButton = view.findViewById(R.id.iv_red_packet_open);
        contentText = view.findViewById(R.id.tv_content_3);
        openButton.setOnClickListener(this);
        view.findViewById(R.id.layout_red_packet_bg).setOnClickListener(this);
       // While pendingInit is set, the third content line is replaced with a fixed 30 yuan text.
       if(LYGameTaskManager.getInstance().pendingInit){
            contentText.setText("打开得30元");
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // The open button and the background both use this listener, so either one closes the
        // prompt; the reward is claimed in onDismissed, not here.
        dismiss();
    }


    @Override
    public void onDismissed() {
        super.onDismissed();
        if (animatorSet != null && animatorSet.isRunning())
            animatorSet.cancel();

        // The commit is keyed by "novice_open_redpacket_" plus the user id and sends value 0. The
        // callback decides what the opened dialog shows.
        new LYTaskUtils(mContext)
                .commitTaskWithValue(1005, "novice_open_redpacket_" + LYGameTaskManager.getInstance().getUserInfo().user_id, 0, new LYTaskUtils.TaskCallback() {
                    @Override
                    public void onTaskSucceed(int taskID, int bonusCoin) {
                        // Runs only when the opened dialog's OK button dismissed it, and opens the
                        // main task panel unless the user info hides it.
                        final OnButtonClickListener listener = new OnButtonClickListener() {
                            @Override
                            public void onButtonClick() {
                                if (!LYGameTaskManager.getInstance().getUserInfo().hide_main_view) {
                                    LYGameTaskManager.getInstance().showMainTaskPanel(mContext, true);
                                }
                            }
                        };

                        NewUserRedPacketOpenedDialog dialog = new NewUserRedPacketOpenedDialog(mContext);
                        // In the pendingInit case, the container's default views are replaced by
                        // one large text view, and the countdown is not started.
                        if (LYGameTaskManager.getInstance().pendingInit){
                            dialog.coinContainer.removeAllViews();
                             // Example: with bonusCoin 6000, randomCoin is 160000, or 182000 when
                             // the current millisecond count is even. The shown total, bonusCoin +
                             // randomCoin, is 166000 or 188000 coins whatever bonusCoin is,
                             // converted by coinChangeYuan.
                             int randomCoin = 166000 - bonusCoin;
                            if(System.currentTimeMillis() % 2 == 0){
                                randomCoin += 22000;
                            }
                            TextView frontTv = new TextView(dialog.mContext);
                             frontTv.setText(String.valueOf(LYTaskUtils.coinChangeYuan(bonusCoin+randomCoin)) + "元");
                            frontTv.setTextColor(Color.parseColor("#FFE8C5"));
                            frontTv.setTextSize(55);
                            dialog.coinContainer.addView(frontTv);
                            // Only the in-memory user info is raised by randomCoin; the task
                            // commit above carried value 0.
                            LYGameTaskManager.getInstance().getUserInfo().coin +=  randomCoin;
                         }else{
                             // The normal case fills the separate coin and yuan labels from the
                             // reported bonusCoin.
                             float moneyNum = LYTaskUtils.coinChangeYuan(bonusCoin);
                             dialog.coinText.setText(String.valueOf(bonusCoin));
                             dialog.yuanText.setText(String.valueOf(moneyNum));
                             //更新紅包時間
                             dialog.expireTime = System.currentTimeMillis() + 24 * 3600000;
                             // Removing any queued tick before sending a new one keeps a single
                             // countdown chain running.
                             dialog.countdownHandler.removeMessages(1);
                             dialog.countdownHandler.sendEmptyMessage(1);
                         }

                        dialog.buttonClickListener = listener;
                        dialog.show();
                    }

                    @Override
                    public void onTaskError(int errorCode, String taskInfo) {
                        LYToastUtils.show(mContext, taskInfo);
                    }
                });
    }

    @Override
    public void onShow() {
        super.onShow();
        // Keyframes 1, 0.9, 1, 1.1, 1, 0.9, 1 over 2000 ms on both axes make the button pulse
        // evenly, restarting forever until onDismissed cancels it.
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(openButton, "ScaleX", 1f, 0.9f, 1f, 1.1f, 1f, 0.9f, 1f);
        animatorX.setDuration(2000);
        animatorX.setRepeatCount(ValueAnimator.INFINITE);
        animatorX.setRepeatMode(ValueAnimator.RESTART);

        ObjectAnimator animatorY = ObjectAnimator.ofFloat(openButton, "ScaleY", 1f, 0.9f, 1f, 1.1f, 1f, 0.9f, 1f);
        animatorY.setDuration(2000);
        animatorY.setRepeatCount(ValueAnimator.INFINITE);
        animatorY.setRepeatMode(ValueAnimator.RESTART);

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorX, animatorY);

        animatorSet.addListener(new OpenButtonAnimatorListener(this));

        animatorSet.addListener(new OpenButtonAnimatorCallback(this));

        animatorSet.start();
    }

    /**
     * Returns false unless the user is logged in and isWithdrawals is false, and also when task
     * 1005 is absent from the novice map.
     */
    public static boolean canShow(){
          boolean show = false;
        if(LYGameTaskManager.getInstance().getUserInfo().isLogin && !LYGameTaskManager.getInstance().getUserInfo().isWithdrawals){
            LYTaskInfo noviceTaskInfo = LYGameTaskManager.getInstance().getNoviceTaskCountHashMap().get(1005);
            if("sign1".equals(LYGameTaskManager.getInstance().getChannel())){
                //sign1渠道只判断任务是否存在
                show = noviceTaskInfo!= null;
            }else{
                // Example: max 1 and count 0 gives true; after one claim, count 1 gives false.
                show = noviceTaskInfo != null && noviceTaskInfo.max > noviceTaskInfo.count;
            }
        }
        return show;
    }

}
