/*
 * Turns update-check results, delivered as messages to this handler, into UI on the handler's
 * thread. Message 0 shows an update tips dialog filled with the manager's content. Message 1 means
 * no update and only gives feedback for manual checks. The shared manager supplies the context and
 * flags and holds the created dialog.
 */
package calmevex.download;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.jalbero.base.utils.LYConfigUtils;
import com.jalbero.tasks.utils.LYToastUtils;

public class UpdateHandler extends Handler {
    public final UpdateManager manager;

    public UpdateHandler(UpdateManager manager) {
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                int versionCode = LYConfigUtils.getInt(this.manager.context, "new_version_code");
                // Tips are shown once per offered version unless checked manually or the update is forced
                if (this.manager.manualCheck || this.manager.force
                        || LYConfigUtils.getInt(this.manager.context, "update_tips_version") != versionCode) {
                    // The version is stored before the dialog shows, so a later automatic check
                    // for the same version stays silent even if the user dismisses it.
                    LYConfigUtils.setInt(this.manager.context, "update_tips_version", versionCode);
                    this.manager.tipsDialog = new UpdateTipsDialog(this.manager.context, new DialogCallback(this));
                    this.manager.tipsDialog.contentView.setText(this.manager.content);
                    // A forced update hides the cancel button, leaving the user no way to decline.
                    this.manager.tipsDialog.cancelButton.setVisibility(this.manager.force ? View.GONE : View.VISIBLE);
                    this.manager.tipsDialog.show();
                }
                return;
            case 1:
                // An automatic check that finds no newer version stays silent. Only a manual check
                // shows the toast.
                if (this.manager.manualCheck) {
                    LYToastUtils.show(this.manager.context, "已经是最新版");
                    return;
                }
                return;
            default:
                return;
        }
    }
}
