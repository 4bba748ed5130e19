package calmevex.newuser;

import android.content.Context;
import android.content.DialogInterface;

import calmevex.dialog.NewUserRedPacketDialog;

/**
 * Shows the new-user red packet, telling the listener when it closes.
 */
public class NewUserRewardRunnable implements Runnable {
    public final Context context;
    public final DialogInterface.OnDismissListener listener;

    public NewUserRewardRunnable(Context context, DialogInterface.OnDismissListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Showing a dialog needs a context that can host windows, such as an Activity.
        NewUserRedPacketDialog dialog = new NewUserRedPacketDialog(context);
        // The listener is set before show, so even an immediate dismissal reaches it.
        dialog.setOnDismissListener(listener);
        dialog.show();
    }
}
