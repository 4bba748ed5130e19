/*
 * Finishes a lottery spin: when the rotation animation ends, it re-enables the LotteryDialog's
 * controls and carries out the prize chosen by rewardType. Start, cancel and repeat do nothing. A
 * cancelled Animator still calls onAnimationEnd, so a cancelled spin also reaches the reward
 * branch.
 */
package calmevex.dialog;

import android.animation.Animator;

import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.task.LYTaskUtils;
import com.jalbero.tasks.utils.LYToastUtils;

import calmevex.report.TaskReporter;
import calmevex.util.StringUtils;

public class SignRewardListener implements Animator.AnimatorListener {
    public final int rewardType;
    public final LotteryDialog signHelper;

    public SignRewardListener(LotteryDialog signHelper, int rewardType) {
        this.signHelper = signHelper;
        this.rewardType = rewardType;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Controls are re-enabled and rotateAnimator is cleared before the reward branch, so they
        // become usable again even when a request below fails.
        signHelper.lotteryLayout.setEnabled(true);
        signHelper.closeButton.setClickable(true);
        signHelper.rotateAnimator = null;

        // Types 0 to 2 go to drawPrize, and 6 opens the money task dialog. Types 4 and 5 commit
        // task 36 with the user's video_coin_multi_ detail; they differ in the third argument and
        // the entry dialog value (1 vs 3), and 5 also reports through TaskReporter. Any other
        // value does nothing more.
        switch (rewardType) {
            case 0:
            case 1:
            case 2:
                signHelper.drawPrize(rewardType);
                break;
            case 6:
                LYGameTaskManager.getInstance().showMoneyTaskDialog(signHelper.mContext);
                signHelper.loadLotteryInfo();
                break;
            case 4:
                new LYTaskUtils(signHelper.mContext).commitTaskWithDetail(36, StringUtils.build(StringUtils.newBuilder("video_coin_multi_").append(LYGameTaskManager.getInstance().getUserInfo().user_id)), 1, new LYTaskUtils.TaskCallback() {
                    @Override
                    public void onTaskSucceed(int taskId, int coinCount) {
                        LYGameTaskManager.getInstance().showEntryDialog(signHelper.mContext, 1, new VideoCoinAwardDialog.AwardCallback() {
                            @Override
                            public void onWithdrawClick() {
                                LYGameTaskManager.getInstance().showWithdraw(signHelper.mContext, null);
                            }
                        });
                        signHelper.loadLotteryInfo();
                    }

                    @Override
                    public void onTaskError(int resultCode, String errorMsg) {
                        // On error only the message is shown; lottery info is not reloaded.
                        LYToastUtils.show(signHelper.mContext, errorMsg);
                    }
                });
                break;
            case 5:
                new LYTaskUtils(signHelper.mContext).commitTaskWithDetail(36, StringUtils.build(StringUtils.newBuilder("video_coin_multi_").append(LYGameTaskManager.getInstance().getUserInfo().user_id)), 3, new LYTaskUtils.TaskCallback() {
                    @Override
                    public void onTaskSucceed(int taskId, int coinCount) {
                        LYGameTaskManager.getInstance().showEntryDialog(signHelper.mContext, 3, new VideoCoinAwardDialog.AwardCallback() {
                            @Override
                            public void onWithdrawClick() {
                                LYGameTaskManager.getInstance().showWithdraw(signHelper.mContext, null);
                            }
                        });
                        signHelper.loadLotteryInfo();
                        TaskReporter.report(signHelper.mContext);
                    }

                    @Override
                    public void onTaskError(int resultCode, String errorMsg) {
                        LYToastUtils.show(signHelper.mContext, errorMsg);
                    }
                });
                break;
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
