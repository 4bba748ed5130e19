/*
 * Handles rewarded-video events for a TaskDialogLauncher. onAdShow clears the owner's pending and
 * waitingInstall flags, onVideoComplete sets pending, and onAdClick sets waitingInstall. When the
 * ad closes, owner.stage decides the follow-up: stage 1 moves to step 4 while task 36 has uses
 * left, stage 4 commits the owner's video task, and stage 6 commits task 10006. Both commits stop
 * with a toast when CheatChecker.detectCheat flags the device, and otherwise run under a
 * non-cancelable progress dialog.
 */
package calmevex.dialog;

import android.app.ProgressDialog;

import com.jalbero.ads.view.LYRewardVideoView;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.model.LYTaskInfo;
import com.jalbero.tasks.task.LYTaskUtils;
import com.jalbero.tasks.utils.LYEventCommit;
import com.jalbero.tasks.utils.LYToastUtils;

import calmevex.files.CheatChecker;
import calmevex.util.StringUtils;

/**
 * 奖励视频调用的回调
 */
public class RewardVideoCallback implements LYRewardVideoView.OnRewardVideoListener {

	public final TaskDialogLauncher owner;

	public RewardVideoCallback(TaskDialogLauncher outer) {
		this.owner = outer;
	}

	@Override
	public void onAdClick() {
		LYEventCommit.commitEvent(owner.mContext, LYEventCommit.event_reward_video_click);
		TaskDialogLauncher.setWaitingInstall(owner, true);
	}

	@Override
	public void onAdClose() {
		LYTaskInfo taskInfo = LYGameTaskManager.getInstance().getTaskInfoMaps().get(36);
		// Stage 1 moves on only when no ad click left the owner waiting for an install.
		if (taskInfo != null && taskInfo.max > taskInfo.count && owner.pending && !owner.waitingInstall && owner.stage == 1) {
			owner.updateStepView(4);
		}

		if (owner.pending && owner.stage == 4) {
			// Only tasks marked ext with ad type "video" are committed here, keyed by "video_"
			// plus task type plus user id.
			if (owner.taskInfo != null && owner.taskInfo.ext && "video".equals(owner.taskInfo.ad_type)) {

				if (CheatChecker.detectCheat(owner.mContext)) {
					LYToastUtils.show(owner.mContext, "设备异常");
					return;
				}

				owner.progressDialog = new ProgressDialog(owner.mContext);
				owner.progressDialog.setMessage("提交中，请稍候");
				owner.progressDialog.setCancelable(false);
				owner.progressDialog.show();

				String videoTaskTime = StringUtils.build(StringUtils.newBuilder("video_").append(owner.taskInfo.task_type).append(LYGameTaskManager.getInstance().getUserInfo().user_id));
				new LYTaskUtils(owner.mContext).commitTask(owner.taskInfo.task_type, videoTaskTime, new VipTaskProgressCallback(owner));
			}
		}

		if (owner.pending && owner.stage == 6) {

			if (CheatChecker.detectCheat(owner.mContext)) {
				LYToastUtils.show(owner.mContext, "设备异常");
				return;
			}

			owner.progressDialog = new ProgressDialog(owner.mContext);
			owner.progressDialog.setMessage("提交中，请稍候");
			owner.progressDialog.setCancelable(false);
			owner.progressDialog.show();
			//获取广告奖励金币
			String videoTaskTime = StringUtils.build(StringUtils.newBuilder("video_10006").append(LYGameTaskManager.getInstance().getUserInfo().user_id));
			new LYTaskUtils(owner.mContext).commitTask(10006, videoTaskTime, new CoinTaskCallback(owner));
		}
	}

	@Override
	public void onAdLoadFail(int errorId, String errorMsg) {
		// Error 10086 shows the ad SDK's own message; any other error shows a generic retry hint.
		if (errorId == 10086) {
			LYToastUtils.show(owner.mContext, errorMsg);
		} else {
			LYToastUtils.show(owner.mContext, "广告正在准备中，请稍候重试");
		}
	}

	@Override
	public void onAdLoadSucceed() {
		owner.rewardVideoView.showVideo();
	}

	@Override
	public void onAdShow() {
		LYEventCommit.commitEvent(owner.mContext, LYEventCommit.event_reward_video_play);
		// Clearing pending here means onAdClose acts only after onVideoComplete sets it again, so
		// a video closed early commits nothing.
		TaskDialogLauncher.setPending(owner, false);
		TaskDialogLauncher.setWaitingInstall(owner, false);
	}

	@Override
	public void onVideoComplete() {
		LYEventCommit.commitEvent(owner.mContext, LYEventCommit.event_reward_video_complete);
		TaskDialogLauncher.setPending(owner, true);
	}
}
