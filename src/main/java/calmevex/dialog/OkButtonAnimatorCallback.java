package calmevex.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Drops the dialog's reference to the OK button pulse once it has ended, so a stopped pulse is not
 * cancelled again.
 */
public class OkButtonAnimatorCallback extends AnimatorListenerAdapter {
    public final NewUserRedPacketOpenedDialog dialog;

    public OkButtonAnimatorCallback(NewUserRedPacketOpenedDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Only the set still held is dropped. A newer pulse started in the meantime keeps its
        // reference.
        if (dialog.animatorSet == animation) {
            dialog.animatorSet = null;
        }
    }
}
