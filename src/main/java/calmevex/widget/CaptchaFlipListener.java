/*
 * Makes the captcha view blink: the blink is hidden while the animated value is below 0.5 and
 * shown from 0.5 on, and the view is redrawn on every frame.
 */
package calmevex.widget;

import android.animation.ValueAnimator;
import android.util.Log;

import com.jalbero.tasks.view.SwipeCaptchaView;

public class CaptchaFlipListener implements ValueAnimator.AnimatorUpdateListener {

    public final SwipeCaptchaView captchaView;

    public CaptchaFlipListener(SwipeCaptchaView view) {
        this.captchaView = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        // The animator must produce Float values, or this cast fails.
        float value = (float) animator.getAnimatedValue();
        Log.d("SwipeCaptchaView", "onAnimationUpdate: " + value);
        if (value < 0.5f) {
            SwipeCaptchaView.setBlinkVisible(captchaView, false);
        } else {
            SwipeCaptchaView.setBlinkVisible(captchaView, true);
        }
        captchaView.invalidate();
    }
}
