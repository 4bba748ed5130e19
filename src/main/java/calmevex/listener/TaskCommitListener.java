package calmevex.listener;

import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.fragment.LYRetainedAdFragment;
import com.jalbero.tasks.task.LYTaskUtils;
import com.jalbero.tasks.utils.LYToastUtils;

import calmevex.report.AdInfo;
import calmevex.retainedad.RetainedAdDBUtils;

/**
 * Result of a retained-ad step (tasks 23 to 26). A committed step is stored as done on the app's
 * record, the reward shown and the list reloaded; either way the pending step is cleared.
 */
public class TaskCommitListener implements LYTaskUtils.TaskCallback {
    public final LYRetainedAdFragment fragment;

    public TaskCommitListener(LYRetainedAdFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTaskSucceed(int taskType, int coinCount) {
        AdInfo adInfo = fragment.selectedApp;
        if (adInfo != null) {
            // Records with no stored flags get a fresh set, so the switch below can write to it.
            if (adInfo.permissions == null) {
                adInfo.permissions = new AdInfo.PermissionFlags();
            }
            // Step flags as RetainedAdDBUtils.getTaskWindow reads them
            switch (fragment.pendingTaskId) {
                case 23:
                    adInfo.permissions.writeStorage = true;
                    break;
                case 24:
                    adInfo.permissions.accessNetwork = true;
                    break;
                case 25:
                    adInfo.permissions.readPhoneState = true;
                    break;
                case 26:
                    adInfo.permissions.installPackages = true;
                    break;
                default:
                    break;
            }
            RetainedAdDBUtils.updateTask(fragment.mContext, adInfo);
        }
        // The pending state is cleared before the popup and the reload, so a later result cannot
        // land on this app.
        fragment.selectedApp = null;
        fragment.pendingTaskId = -1;
        LYGameTaskManager.getInstance().showRewardPopup(fragment.mContext, coinCount);
        fragment.loadAds();
    }

    @Override
    public void onTaskError(int code, String message) {
        // On error the same state is cleared, but nothing is stored. The message from the callback
        // is shown.
        fragment.selectedApp = null;
        fragment.pendingTaskId = -1;
        LYToastUtils.show(fragment.mContext, message);
    }
}
