/*
 * A spinner drawable with twelve capsule-shaped spokes whose alpha rises around the circle. The
 * animator counts from 30 to 3600 over 10 seconds, linearly and forever, which gives one turn per
 * second. Its listener writes the snapped value into angle, and draw uses that as the base
 * rotation. start and stop act only when the animator's running state differs from the request.
 */
package calmevex.drawable;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

public class LoadingDrawable extends Drawable implements Animatable
{

    public LoadingDrawable()
    {
        angle = 0;
        path = new Path();
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(-5592406);

        // A range of 30 to 3600 covers ten full turns in the 10-second cycle.
        animator = ValueAnimator.ofInt(30, 3600);
        animator.addUpdateListener(new LoadingAnimatorListener(this));
        animator.setDuration(10000);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(-1);
        animator.setRepeatMode(ValueAnimator.RESTART);
    }

    public void setColor(int color)
    {
        paint.setColor(color);
    }

    @Override
    public void draw(Canvas canvas)
    {
        Rect rect = getBounds();
        int width = rect.width();
        int height = rect.height();

        canvas.save();
        // Sets the base rotation around the center; the loop then adds 30 degrees before each
        // spoke, placing them at angle+30 through angle+360.
        canvas.rotate((float) angle, (float) (width / 2), (float) (height / 2));

        // The spoke size scales with width and is at least 1. Width 100 gives radius 5, and a
        // spoke runs from x 75 to 95 with height 10.
        int radius = Math.max(1, width / 20);
        for (int i = 0; i < 12; i++)
        {
            path.reset();
            path.addCircle((float) (width - radius), (float) (height / 2), (float) radius, Path.Direction.CW);
            path.addRect((float) (width - radius * 5), (float) (height / 2 - radius), (float) (width - radius), (float) (height / 2 + radius), Path.Direction.CW);
            path.addCircle((float) (width - radius * 5), (float) (height / 2), (float) radius, Path.Direction.CW);
            // Alpha grows by 17 per spoke starting at 85, so the spokes fade toward one end.
            paint.setAlpha((int) ((float) (i + 5) * 17f));
            canvas.rotate(30f, (float) (width / 2), (float) (height / 2));
            canvas.drawPath(path, paint);
        }
        // Undoes the base rotation and all twelve per-spoke rotations.
        canvas.restore();
    }

    @Override
    public boolean isRunning()
    {
        return animator.isRunning();
    }

    @Override
    public void setAlpha(int i)
    {
        paint.setAlpha(i);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter)
    {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity()
    {
        return -3;
    }

    @Override
    public void start()
    {
        // Skips start when already running, so the animation does not restart from 30.
        if (!animator.isRunning())
        {
            animator.start();
        }
    }

    @Override
    public void stop()
    {
        if (animator.isRunning())
        {
            animator.cancel();
        }
    }

    public Path path;
    public Paint paint;
    public ValueAnimator animator;

    /**
     * Base rotation in degrees, written by LoadingAnimatorListener and read by draw.
     */
    public int angle;
}
