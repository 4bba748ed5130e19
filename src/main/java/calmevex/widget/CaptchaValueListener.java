/*
 * Copies each Integer frame value of an animator into the captcha view's animOffset and redraws,
 * so every frame draws at the current offset.
 */
package calmevex.widget;

import android.animation.ValueAnimator;

import com.jalbero.tasks.view.SwipeCaptchaView;

public class CaptchaValueListener implements ValueAnimator.AnimatorUpdateListener {

    public final SwipeCaptchaView captchaView;

    public CaptchaValueListener(SwipeCaptchaView view) {
        this.captchaView = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        // The animator must be built over int values, or this cast fails.
        captchaView.animOffset = (Integer) animator.getAnimatedValue();
        captchaView.invalidate();
    }
}
