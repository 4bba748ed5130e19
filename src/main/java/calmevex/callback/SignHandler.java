package calmevex.callback;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jalbero.tasks.fragment.LYTaskFragment;

/**
 * Runs after refreshSignData (arg1 = -1): by then the sign task list is loaded, so whether all
 * tasks are claimed decides if signing is allowed, and the signed-days text is redrawn.
 */
public class SignHandler extends Handler {
    public final LYTaskFragment fragment;

    public SignHandler(LYTaskFragment fragment, Looper looper) {
        super(looper);
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages with any other arg1 are ignored.
        if (msg.arg1 == -1) {
            // Copies the adapter's flag as it is now; a later claim changes taskCompleted only at
            // the next -1 message.
            fragment.taskCompleted = fragment.taskDailyAdapter.allClaimed;
            LYTaskFragment.accessUpdateSignDaysText(fragment);
        }
    }
}
