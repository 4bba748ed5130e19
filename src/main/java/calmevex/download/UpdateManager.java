/*
 * Holds the update state shared by the check task, the handler and the tips dialog. That state is
 * the download URL, the release notes, the force flag, the context and the dialog reference.
 */
package calmevex.download;

import android.content.Context;
import android.os.Handler;

public class UpdateManager  {
    public String content = "";
    public Context context;
    public String downloadUrl = "";
    public boolean force = false;
    public Handler handler = new UpdateHandler(this);
    public boolean manualCheck;
    public UpdateTipsDialog tipsDialog;

    public UpdateManager(Context context) {
        this.context = context;
    }

    /**
     * Static setter that returns the value it stored.
     */
    public static boolean setForce(UpdateManager manager, boolean force) {
        manager.force = force;
        return force;
    }

}
