package calmevex.dialog;

import android.app.Activity;
import android.view.View;

import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.model.LYTaskInfo;
import com.jalbero.tasks.utils.LYEventCommit;

import calmevex.callback.TaskStateListener;

/**
 * Routes a click on one of the sign dialog's daily tasks by task_type: 2 opens the lottery, 1005
 * the new-user red packet, 8 the app-download task and 3 a reward video. Other types do nothing.
 */
public class DailyTaskClickListener implements View.OnClickListener {
    public final DailySignDialog.DailyTaskAdapter adapter;
    public final LYTaskInfo taskInfo;

    public DailyTaskClickListener(DailySignDialog.DailyTaskAdapter adapter, LYTaskInfo taskInfo) {
        this.adapter = adapter;
        this.taskInfo = taskInfo;
    }

    @Override
    public void onClick(View v) {
        final DailySignDialog dialog = adapter.dialog;
        switch (taskInfo.task_type) {
            case 2:
                LYEventCommit.commitEvent(dialog.mContext, LYEventCommit.event_qiandao, "点击_签到任务_大转盘");
                LotteryDialog.showLottery(dialog.mContext, new LotteryDialog.LotteryCountCallback() {
                    @Override
                    public void onCountLoaded(int count) {
                        // The returned count replaces the local one; the done state and both
                        // lists are recomputed as in DailyTaskAdapter.loadTasks.
                        taskInfo.count = count;
                        // Reaching max marks the task done with status 1. A lower count never sets
                        // the status back here.
                        if (taskInfo.count >= taskInfo.max) {
                            taskInfo.task_status = 1;
                        }
                        // checkDone runs before the redraws so that both lists draw the updated
                        // state.
                        adapter.checkDone();
                        dialog.cancelAnimators();
                        adapter.notifyDataSetChanged();
                        dialog.signDayAdapter.notifyDataSetChanged();
                    }
                });
                break;
            case 1005:
                LYEventCommit.commitEvent(dialog.mContext, LYEventCommit.event_qiandao, "点击_签到任务_新人红包");
                // A delay of 0 opens the red packet at once.
                NewUserRedPacketDialog.showDelayed(dialog.mContext, 0);
                break;
            case 8:
                LYEventCommit.commitEvent(dialog.mContext, LYEventCommit.event_qiandao, "点击_签到任务_下载APP");
                // The reward dialog opens only when the task has progress and location is
                // allowed. Otherwise the offer dialog opens.
                if (taskInfo.count > 0 && LYGameTaskManager.getInstance().getUserInfo().user_location_allowed) {
                    // Both branches pass the same 5. Neither branch passes a listener, so the sign
                    // dialog is not told of the outcome.
                    LYGameTaskManager.getInstance().showAdRewardDialog(dialog.mContext, 5, null);
                } else {
                    LYGameTaskManager.getInstance().showOfferDialog(dialog.mContext, 5, (TaskStateListener) null);
                }
                break;
            case 3:
                LYEventCommit.commitEvent(dialog.mContext, LYEventCommit.event_qiandao, "点击_签到任务_观看视频");
                // This cast needs the dialog's context to be an Activity.
                LYGameTaskManager.getInstance().loadAndShowRewardVideo((Activity) dialog.mContext, 3, true, true);
                break;
            // Other task types are neither logged nor acted on.
            default:
                break;
        }
    }
}
