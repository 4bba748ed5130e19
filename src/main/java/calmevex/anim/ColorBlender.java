/*
 * Alpha-composites one ARGB colour over another. The result alpha is computed first, then each
 * colour channel is blended against it. All arithmetic is integer, so results round down.
 */
package calmevex.anim;

import android.graphics.Color;

public final class ColorBlender {
    // Composites topColor over bottomColor
    public static int blendColors(int topColor, int bottomColor) {
        int bottomAlpha = Color.alpha(bottomColor);
        int topAlpha = Color.alpha(topColor);
        // Combined coverage is one minus the product of the two transparencies; for example, top
        // alpha 128 over bottom alpha 0 gives 255 - 127*255/255 = 128.
        int resultAlpha = 255 - (255 - topAlpha) * (255 - bottomAlpha) / 255;
        return Color.argb(resultAlpha,
                blendChannel(Color.red(topColor), topAlpha, Color.red(bottomColor), bottomAlpha, resultAlpha),
                blendChannel(Color.green(topColor), topAlpha, Color.green(bottomColor), bottomAlpha, resultAlpha),
                blendChannel(Color.blue(topColor), topAlpha, Color.blue(bottomColor), bottomAlpha, resultAlpha));
    }

    public static int blendChannel(int topChannel, int topAlpha, int bottomChannel, int bottomAlpha, int resultAlpha) {
        // Both inputs fully transparent gives result alpha 0, which would divide by zero below, so
        // the channel is returned as 0.
        if (resultAlpha == 0) {
            return 0;
        }
        // The bottom channel is weighted by its alpha and the top's transparency, the top by its
        // alpha, and the sum is normalised by the result alpha; for example, opaque red 255 on top
        // gives 255*255*255/(255*255) = 255.
        return ((255 - topAlpha) * (bottomChannel * bottomAlpha) + topChannel * 255 * topAlpha) / (resultAlpha * 255);
    }
    

    static {
        ThreadLocal<?> threadLocal = new ThreadLocal<>();
    }

}
