/*
 * Manages the small corner view that a splash ad shrinks into. A lazily created singleton holds
 * the size, margins, edge anchor and duration. showClickEye animates the ad view into a corner of
 * one container, then moves it into a wrapper inside another container. updateSize takes the size
 * from the splash ad when one is set, else from the screen. The constructor calls it while
 * splashAd is still null, so the first size always comes from the screen.
 */
package melralio.splash;

import android.animation.Animator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.jalbero.ads.LYAdManagerFactory;
import com.jalbero.base.utils.LYDeviceUtils;

/**
 * 开屏广告Eye动画管理
 */
public class SplashClickEye {
    public static volatile SplashClickEye instance = null;
    public View eyeView;
    public TTSplashAd splashAd;
    public int eyeHeight;
    public int eyeWidth;
    public int[] location = new int[2];
    public boolean enabled = false;
    public int edgeMargin;
    public int topMargin;
    public int defaultWidth;
    public int defaultHeight;
    public int animDuration;
    // 0 = left edge, otherwise right edge
    public int anchor;

    /**
     * If the ad manager has no context, the size, margins, anchor and duration all stay 0, which
     * gives a zero-sized animation with no duration.
     */
    public SplashClickEye() {
        final Context context = LYAdManagerFactory.getLYAdManager().getContext();
        if (context != null) {
            updateSize(context);
            edgeMargin = LYDeviceUtils.dip2px(context, 16);
            topMargin = LYDeviceUtils.dip2px(context, 100);
            anchor = 1;
            animDuration = 300;
        }
    }


    public static SplashClickEye getInstance() {
        if (instance == null) {
            synchronized (SplashClickEye.class) {
                if (instance == null) {
                    instance = new SplashClickEye();
                }
            }
        }
        return instance;
    }

    /**
     * With no splash size, the width is 30% of the screen's short side, rounded, and the height is
     * width*16/9 in integer math; for example, 1000 px gives 300 and 4800/9 = 533.
     */
    public final void updateSize(final Context context) {
        int shortSide = Math.min(LYDeviceUtils.getDeviceHeight(context), LYDeviceUtils.getDeviceWidth(context));
        if (splashAd != null && splashAd.getSplashClickEyeSizeToDp() != null) {
            eyeWidth = LYDeviceUtils.dip2px(context, splashAd.getSplashClickEyeSizeToDp()[0]);
            eyeHeight = LYDeviceUtils.dip2px(context, splashAd.getSplashClickEyeSizeToDp()[1]);
        } else {
            eyeWidth = Math.round(shortSide * 0.3f);
            eyeHeight = Math.round(eyeWidth * 16 / 9);
        }
    }

    /**
     * Needs a non-null parent. Returns the wrapper at once, but it stays empty and unattached
     * until the animation ends and the eye is placed in it. Returns null if eye or target is null.
     */
    public ViewGroup showClickEye(final View eye, final ViewGroup parent, final ViewGroup target, final AnimationCallback callback) {
        if (eye == null || target == null) {
            return null;
        }
        final int[] startLoc = new int[2];
        eye.getLocationOnScreen(startLoc);
        final Context context = target.getContext();
        final int w = eye.getWidth();
        final int h = eye.getHeight();
        int measuredWidth = parent.getWidth();
        int measuredHeight = parent.getHeight();
        // A parent that is not yet laid out reports 0, so the default sizes are used instead.
        int parentWidth = measuredWidth == 0 ? defaultWidth : measuredWidth;
        int parentHeight = measuredHeight == 0 ? defaultHeight : measuredHeight;
        int targetWidth = eyeWidth;
        // Each scale compares the eye's current pixel size to the target size; for example, a 1080
        // px wide eye with eyeWidth 324 gives 0.3.
        float scaleX = 1.f * targetWidth / w;
        float scaleY = 1.f * eyeHeight / h;
        // With the right anchor, a 1080 px parent, a 48 px margin and width 324 put the left edge
        // at 1080-48-324 = 708. The y value places the bottom topMargin pixels above the parent's
        // bottom.
        final float x = anchor == 0 ? edgeMargin : (parentWidth - edgeMargin - targetWidth);
        final float y = parentHeight - topMargin - eyeHeight;
        // The eye is reparented at its own size so x and y are in parent coordinates; pivot 0
        // keeps the scaled top-left corner at x,y.
        removeFromParent(eye);
        parent.addView(eye, new FrameLayout.LayoutParams(w, h));
        final FrameLayout wrapper = new FrameLayout(context);
        eye.setPivotX(0);
        eye.setPivotY(0);
        // With tension 0, the overshoot interpolator becomes a plain decelerating curve with no
        // overshoot.
        eye.animate()
                .scaleX(scaleX)
                .scaleY(scaleY)
                .x(x)
                .y(y)
                .setInterpolator(new OvershootInterpolator(0))
                .setDuration(animDuration)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        if (callback != null) {
                            callback.animationStart(animDuration);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Clears the animation transforms so the eye fills the wrapper at normal
                        // scale, leaving the wrapper to carry the size and position.
                        removeFromParent(eye);
                        eye.setScaleX(1);
                        eye.setScaleY(1);
                        eye.setX(0);
                        eye.setY(0);
                        int[] loc2 = new int[2];
                        target.getLocationOnScreen(loc2);
                        // The translation within target is the animated x,y minus target's screen
                        // origin plus the eye's starting screen position.
                        float _x = x - loc2[0] + startLoc[0];
                        float _y = y - loc2[1] + startLoc[1];
                        // -1 is MATCH_PARENT for both width and height.
                        wrapper.addView(eye, -1, -1);
                        target.addView(wrapper, new FrameLayout.LayoutParams(eyeWidth, eyeHeight));
                        wrapper.setTranslationX(_x);
                        wrapper.setTranslationY(_y);
                        if (callback != null) {
                            callback.animationEnd();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
        return wrapper;
    }

    /**
     * Does nothing for a null view or for a parent that is not a ViewGroup.
     */
    public static void removeFromParent(View view) {
        if (view != null) {
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public interface AnimationCallback {
        void animationStart(int animDuration);

        void animationEnd();
    }
}
