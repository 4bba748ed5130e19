package calmevex.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Puts the open button back to its normal size when its pulse stops, since the pulse can be cancelled
 * halfway through a keyframe.
 */
public class OpenButtonAnimatorListener extends AnimatorListenerAdapter {
    public final NewUserRedPacketDialog dialog;

    public OpenButtonAnimatorListener(NewUserRedPacketDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Both axes go back to 1, so the button is never left stretched in one direction.
        dialog.openButton.setScaleX(1f);
        dialog.openButton.setScaleY(1f);
    }
}
