package calmevex.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Drops the dialog's reference to the open button pulse once it has ended, so a stopped pulse is not
 * cancelled again.
 */
public class OpenButtonAnimatorCallback extends AnimatorListenerAdapter {
    public final NewUserRedPacketDialog dialog;

    public OpenButtonAnimatorCallback(NewUserRedPacketDialog dialog) {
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
