/*
 * Copies one animator's current float into slot index of the ball view's animatedValues and
 * requests a redraw, so each ball gets its own listener and animator.
 */
package calmevex.animation;

import android.animation.ValueAnimator;

import com.jalbero.tasks.third.smartrefresh.footer.ballpulse.BallPulseView;

public class BallPulseUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final BallPulseView ballPulseView;
    public final int index;

    public BallPulseUpdateListener(BallPulseView ballPulseView, int index) {
        this.ballPulseView = ballPulseView;
        this.index = index;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animated value must be a Float, as from an ofFloat animator, or the cast throws;
        // postInvalidate can be called off the UI thread.
        ballPulseView.animatedValues[index] = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        ballPulseView.postInvalidate();
    }
}
