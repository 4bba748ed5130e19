/*
 * Receives the result of a task commit for TaskDialogLauncher. Success closes the progress and
 * launcher dialogs, calls the owner's callback onStop and shows entry dialog 5, whose withdraw
 * button opens the withdraw screen. An error shows the message, closes the progress dialog and
 * resets the owner's requesting flag.
 */
package calmevex.dialog;

import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.task.LYTaskUtils;
import com.jalbero.tasks.utils.LYToastUtils;

public class WithdrawTaskCallback implements LYTaskUtils.TaskCallback {
		public final TaskDialogLauncher owner;

	public WithdrawTaskCallback(TaskDialogLauncher outer) {
			this.owner = outer;
		}

		@Override
		public void onTaskSucceed(int code, int coinAmount) {
			// The progress dialog is dismissed without a null check, so the owner must set it
			// before the commit starts.
			owner.progressDialog.dismiss();
			owner.dismiss();
			if (owner.callback != null) {
				owner.callback.onStop();
			}
			LYGameTaskManager.getInstance().showEntryDialog(owner.mContext, 5, new VideoCoinAwardDialog.AwardCallback() {
				@Override
                public void onWithdrawClick() {
					LYGameTaskManager.getInstance().showWithdraw(owner.mContext,null);
				}
			});
		}

		@Override
		public void onTaskError(int code, String msg) {
			LYToastUtils.show(owner.mContext, msg);
			owner.progressDialog.dismiss();
			TaskDialogLauncher.setRequesting(owner, false);
		}
	}
