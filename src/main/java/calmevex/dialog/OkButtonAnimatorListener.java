package calmevex.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Puts the OK button back to its normal size when its pulse stops, since the pulse can be cancelled
 * halfway through a keyframe.
 */
public class OkButtonAnimatorListener extends AnimatorListenerAdapter {
    public final NewUserRedPacketOpenedDialog dialog;

    public OkButtonAnimatorListener(NewUserRedPacketOpenedDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Both axes go back to 1, so the button is never left stretched in one direction.
        dialog.okButton.setScaleX(1f);
        dialog.okButton.setScaleY(1f);
    }
}
