/*
 * Maps animation progress through a two-piece exponential curve, rescaled so that input 1 yields 1
 * and input 0 yields 0.
 */
package calmevex.anim;

import android.view.animation.Interpolator;

/**
 * 指数型进度插值器,轻来轻去的动画
 */
public class ExponentialInterpolator implements Interpolator{
    public static float easeValue (float valueIn) {
        float boundary = 1 / 8f;
        // At an input of 1/8 (scaled x = 1), both branches give e^-1 (about 0.3679), so the curve
        // is continuous where the branches meet.
        if (valueIn < boundary) {
            valueIn *= 8;
            return valueIn - (1 - (float) Math.exp(-valueIn));
        } else {
            valueIn *= 8;
            return 0.36787945f + (1 - (float) Math.exp(1 - valueIn))*0.63212055f;
        }
    }

    /**
     * Dividing by the curve's value at input 1 stretches the output so that input 1 maps to 1;
     * offset only absorbs float rounding.
     */
    public static final float scale = 1 / easeValue(1);
    public static final float offset = 1 - easeValue(1)*scale;

    @Override
    public float getInterpolation(float input) {
        float ret = easeValue(input)*scale;
        // The offset is skipped for zero so that input 0 still returns exactly 0.
        if (ret > 0) ret += offset;
        return ret;
    }
}
