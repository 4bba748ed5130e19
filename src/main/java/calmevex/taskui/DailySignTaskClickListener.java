/*
 * Click handler for one daily sign-in task row that branches on the task's type. Type 2 opens the
 * lottery dialog, whose callback writes the loaded count back into the task; type 3 plays a reward
 * video; type 8 opens either an ad-reward dialog or an offer dialog. Each of these branches
 * commits a click event first, and any other type does nothing.
 */
package calmevex.taskui;

import android.app.Activity;
import android.view.View;

import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.maintask.LYDailySignViewUpgrade;
import com.jalbero.tasks.model.LYTaskInfo;
import com.jalbero.tasks.utils.LYEventCommit;

import calmevex.callback.TaskStateListener;
import calmevex.dialog.LotteryDialog;

public class DailySignTaskClickListener implements View.OnClickListener {
    public final LYDailySignViewUpgrade.DailyTaskAdapter adapter;
    public final LYTaskInfo taskInfo;

    public DailySignTaskClickListener(LYDailySignViewUpgrade.DailyTaskAdapter adapter, LYTaskInfo taskInfo) {
        this.adapter = adapter;
        this.taskInfo = taskInfo;
    }

    @Override
    public void onClick(View v) {
        final int taskType = taskInfo.task_type;
        if (taskType == 2) {
            LYEventCommit.commitEvent(adapter.owner.mContext, LYEventCommit.event_qiandao, "点击_签到任务_大转盘");
            LotteryDialog.showLottery(adapter.owner.mContext, new LotteryDialog.LotteryCountCallback() {
                @Override
                public void onCountLoaded( int count) {
                    // Unlike DailySignCountListener, this callback does not call updateAllDone or
                    // cancelAnimation2; it only redraws the list and asks the owner to load its
                    // ad.
                    taskInfo.count = count;
                    if (taskInfo.count >= taskInfo.max) {
                        taskInfo.task_status = 1;
                    }
                    adapter.notifyDataSetChanged();
                    adapter.owner.loadDalriRiaAd();
                }
            });
        } else if (taskType == 3) {
            LYEventCommit.commitEvent(adapter.owner.mContext, LYEventCommit.event_qiandao, "点击_签到任务_观看视频");
            // The owner's context is cast to Activity, so this branch throws ClassCastException
            // for any other context; loadDalriRiaAd runs right after the request, without waiting
            // for the video.
            LYGameTaskManager.getInstance().loadAndShowRewardVideo((Activity) adapter.owner.mContext,3, true,true);
            adapter.owner.loadDalriRiaAd();
        }
        else if (taskType == 8) {
            LYEventCommit.commitEvent(adapter.owner.mContext, LYEventCommit.event_qiandao, "点击_签到任务_下载APP");
            // The ad-reward dialog opens only when the task already has a count above zero and the
            // user info allows location; otherwise the offer dialog opens and the owner loads its
            // ad.
            if (taskInfo.count > 0 && LYGameTaskManager.getInstance().getUserInfo().user_location_allowed) {
                LYGameTaskManager.getInstance().showAdRewardDialog(adapter.owner.mContext, 5, null);
            } else {
                LYGameTaskManager.getInstance().showOfferDialog(adapter.owner.mContext, 5, (TaskStateListener) null);
                adapter.owner.loadDalriRiaAd();
            }
        }
    }
}
