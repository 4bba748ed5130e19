package com.jalbero.tasks.third.smartrefresh.footer.ballpulse;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import calmevex.animation.BallPulseUpdateListener;

/**
 * 三个依次缩放的小球，加载中的动画
 */
public class BallPulseView extends View {

    public static final int BALL_COUNT = 3;

    /**
     * 每个小球当前的缩放比例，由 BallPulseUpdateListener 写入
     */
    public float[] animatedValues = new float[]{1f, 1f, 1f};
    public final List<ValueAnimator> animators = new ArrayList<>();
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public float circleSpacing;

    public BallPulseView(Context context) {
        super(context);
        circleSpacing = 4 * getResources().getDisplayMetrics().density;
        paint.setColor(0xffeeeeee);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setIndicatorColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size * 3, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = (Math.min(getWidth(), getHeight()) - circleSpacing * 2) / 6;
        float x = getWidth() / 2f - (radius * 2 + circleSpacing);
        float y = getHeight() / 2f;
        for (int i = 0; i < BALL_COUNT; i++) {
            canvas.save();
            float translateX = x + (radius * 2) * i + circleSpacing * i;
            canvas.translate(translateX, y);
            canvas.scale(animatedValues[i], animatedValues[i]);
            canvas.drawCircle(0, 0, radius, paint);
            canvas.restore();
        }
    }

    /**
     * 开始动画：三个小球错开 120ms 缩放
     */
    public void startAnim() {
        if (!animators.isEmpty()) {
            return;
        }
        int[] delays = {120, 240, 360};
        for (int i = 0; i < BALL_COUNT; i++) {
            ValueAnimator animator = ValueAnimator.ofFloat(1f, 0.3f, 1f);
            animator.setDuration(750);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setStartDelay(delays[i]);
            animator.addUpdateListener(new BallPulseUpdateListener(this, i));
            animator.start();
            animators.add(animator);
        }
    }

    public void stopAnim() {
        for (ValueAnimator animator : animators) {
            animator.removeAllUpdateListeners();
            animator.cancel();
        }
        animators.clear();
        for (int i = 0; i < BALL_COUNT; i++) {
            animatedValues[i] = 1f;
        }
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnim();
    }
}
