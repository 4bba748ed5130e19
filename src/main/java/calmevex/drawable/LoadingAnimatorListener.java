/*
 * Update listener that snaps the animator's integer value down to a multiple of 30, stores it as
 * the LoadingDrawable's angle, and asks the drawable to redraw.
 */
package calmevex.drawable;

import android.animation.ValueAnimator;

public class LoadingAnimatorListener implements ValueAnimator.AnimatorUpdateListener
{
    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator)
    {
        int value = (int) valueAnimator.getAnimatedValue();

        // 按30度一档跳动
        drawable.angle = value / 30 * 30;
        drawable.invalidateSelf();
    }

    public final LoadingDrawable drawable;

    public LoadingAnimatorListener(LoadingDrawable l)
    {
        drawable = l;
    }
}
