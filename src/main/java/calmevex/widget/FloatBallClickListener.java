/*
 * Handles a tap on a float ball tied to one reward. If the reward can be collected, it builds and
 * shows a coin reward dialog with the reward amount, the user's coin balance with its yuan value
 * highlighted, and two endless animations. Otherwise it shows a toast telling the user to wait for
 * the countdown. The dialog also receives the RewardInfo and a FloatBallTaskListener built from
 * the layout's click listener.
 */
package calmevex.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.text.SpannableString;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.R;
import com.jalbero.tasks.floatball.FloatBallManager;
import com.jalbero.tasks.task.LYTaskUtils;
import com.jalbero.tasks.utils.LYTextColorUtils;
import com.jalbero.tasks.utils.LYToastUtils;
import com.jalbero.tasks.view.FloatBallLayout;

import calmevex.dialog.CoinDialogAnimListener;
import calmevex.dialog.CoinDialogEndListener;
import calmevex.dialog.CoinRewardDialog;
import calmevex.floatball.FloatBallTaskListener;
import calmevex.legacy.RewardInfo;

public class FloatBallClickListener implements View.OnClickListener {
    public final FloatBallLayout layout;
    public final RewardInfo rewardInfo;
    public FloatBallClickListener(FloatBallLayout layout, RewardInfo rewardInfo) {
        this.layout = layout;
        this.rewardInfo = rewardInfo;
    }
    @Override
    public void onClick(View view) {
        if (rewardInfo.canReceive) {
            // start get reward
            if (layout.clickListener != null) {
                // The layout's listener must be a FloatBallManager.BallClickListener; its outer
                // manager supplies the activity that hosts the dialog. Without a listener, a
                // collectable tap does nothing.
                FloatBallManager.BallClickListener listener = ((FloatBallManager.BallClickListener)layout.clickListener);
                Activity activity = listener.outer.activity;
                FloatBallTaskListener taskListener = new FloatBallTaskListener(listener);
                CoinRewardDialog dialog = new CoinRewardDialog(activity);
                dialog.rewardInfo = rewardInfo;
                // Example: a reward of 50 gives "+50金币".
                dialog.rewardCoinText.setText(String.format("+%s金币", Integer.valueOf(rewardInfo.reward)));
                int coin = LYGameTaskManager.getInstance().getUserInfo().coin;
                // The balance line reads "我的金币：<coin>≈<yuan>元". highlightOnlyText receives the
                // yuan substring, so only that part, including 元, is colored yellow.
                String yuan = LYTaskUtils.coinChangeYuan(LYGameTaskManager.getInstance().getUserInfo().coin) + "元";
                String myCoin = String.format("我的金币：%d≈%s", Integer.valueOf(coin), yuan);
                SpannableString text = LYTextColorUtils.highlightOnlyText(dialog.mContext.getResources()
                        .getColor(R.color.yellow), myCoin, yuan);
                dialog.myCoinText.setText(text);
                dialog.taskListener = taskListener;

                // endless rotation of the light behind the coin
                dialog.rotateAnimator = new AnimatorSet();
                ObjectAnimator rotate = ObjectAnimator.ofFloat(dialog.rotateView, "rotation", new float[]{0.0F, 360.0F})
                        .setDuration(3000L);
                // Turns forever, one full turn every 3 s. The linear interpolator set on the
                // AnimatorSet below keeps the speed constant instead of easing at each turn.
                rotate.setRepeatCount(ObjectAnimator.INFINITE);
                rotate.setRepeatMode(ObjectAnimator.RESTART);
                dialog.rotateAnimator.playTogether(rotate);
                dialog.rotateAnimator.setInterpolator(new LinearInterpolator());
                dialog.rotateAnimator.start();

                // endless pulsing scale
                ObjectAnimator scaleX = ObjectAnimator.ofFloat(dialog.scaleView, "ScaleX", new float[]{1.0F, 0.9F, 1.0F});
                // Each cycle shrinks to 90% and back in 1.5 s. X and Y use identical settings, so
                // the view scales uniformly.
                scaleX.setDuration(1500L);
                scaleX.setRepeatCount(ObjectAnimator.INFINITE);
                scaleX.setRepeatMode(ObjectAnimator.RESTART);
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(dialog.scaleView, "ScaleY", new float[]{1.0F, 0.9F, 1.0F});
                scaleY.setDuration(1500L);
                scaleY.setRepeatCount(ObjectAnimator.INFINITE);
                scaleY.setRepeatMode(ObjectAnimator.RESTART);
                dialog.scaleAnimator = new AnimatorSet();
                dialog.scaleAnimator.playTogether(scaleX, scaleY);
                // Because both children repeat forever, the set never finishes on its own; its end
                // callbacks fire only if it is ended or cancelled.
                dialog.scaleAnimator.addListener(new CoinDialogAnimListener(dialog));
                dialog.scaleAnimator.addListener(new CoinDialogEndListener(dialog));
                dialog.scaleAnimator.start();
                dialog.show();
            }
        } else {
            // countdown not finished yet
            LYToastUtils.show(layout.context, "倒计时结束后可领取");
        }
    }
}
