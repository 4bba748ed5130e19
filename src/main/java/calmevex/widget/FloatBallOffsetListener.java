/*
 * Moves every float ball vertically from one shared animator. Each frame sets a ball's
 * translationY to the animated value times that ball's own floatOffset, so the balls move in step
 * but by different amounts.
 */
package calmevex.widget;

import android.animation.ValueAnimator;

import com.jalbero.tasks.view.FloatBallLayout;
import com.jalbero.tasks.view.FloatBallView;

public class FloatBallOffsetListener implements ValueAnimator.AnimatorUpdateListener {
    public final FloatBallLayout layout;
    public FloatBallOffsetListener(FloatBallLayout layout) {
        this.layout = layout;
    }
    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        float value = (float) valueAnimator.getAnimatedValue();
        for (int i = 0; i < layout.floatBallViews.size(); ++i) {
            FloatBallView view = layout.floatBallViews.get(i);
            // Example: a value of 0.5 and a floatOffset of 20 give a shift of 10 pixels.
            view.setTranslationY(value * view.getFloatBallInfo().floatOffset);
        }
    }
}
