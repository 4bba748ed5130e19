package calmevex.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * The pulse repeats forever, so it only ends when the dialog cancels it on dismissal; the light's
 * rotation is stopped with it.
 */
public class CoinDialogEndListener extends AnimatorListenerAdapter {
    public final CoinRewardDialog dialog;

    public CoinDialogEndListener(CoinRewardDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The rotation may be null if it was never created; a stopped rotation needs no cancel.
        if (dialog.rotateAnimator != null && dialog.rotateAnimator.isRunning()) {
            dialog.rotateAnimator.cancel();
        }
    }
}
