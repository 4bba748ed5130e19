package com.jalbero.tasks.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.Random;

import calmevex.widget.CaptchaFailListener;
import calmevex.widget.CaptchaFlipListener;
import calmevex.widget.CaptchaSuccessListener;
import calmevex.widget.CaptchaValueListener;

/**
 * 滑动拼图验证码
 * 1. 在图片上随机挖出一块拼图，缺口处画成暗色，拼图块从左边开始
 * 2. onProgressChanged 按滑块进度（0-100）移动拼图块并校验位置
 * 3. 校验结果通过 OnCaptchaMatchListener.verifyValue 回调：1 成功，0 失败，-1 拼图还未生成
 * 成功时拼图合上并播放一道扫光，失败时拼图块闪烁后回到起点（动画收尾在 calmevex.widget.Captcha*Listener）
 */
public class SwipeCaptchaView extends ImageView {

    // 滑块进度的最大值，拖到最右时拼图块也到最右
    public static final int MAX_PROGRESS = 100;

    public interface OnCaptchaMatchListener {
        void verifyValue(int result);
    }

    public OnCaptchaMatchListener onCaptchaMatchCallback;
    // 成功扫光的横向位置
    public int animOffset;

    // 失败闪烁时拼图块是否可见
    public boolean blinkVisible = true;
    public boolean showSuccess;
    public boolean successAnimRunning;

    public Random random = new Random();
    public int blockSize;
    public int captchaX;
    public int captchaY;
    // 拼图块当前的左边距
    public int blockOffset;
    // 拼图已合上（验证通过）时只显示整张图片
    public boolean solved;
    public Path blockPath;
    public Bitmap blockBitmap;

    public Paint maskPaint;
    public Paint blockPaint;
    public Paint borderPaint;
    public Paint shinePaint;

    public ValueAnimator failAnim;
    public ValueAnimator successAnim;

    public SwipeCaptchaView(Context context) {
        this(context, null);
    }

    public SwipeCaptchaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeCaptchaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The image fills the view. createCaptcha copies this through getImageMatrix, so the cut
        // piece matches the pixels on screen.
        setScaleType(ScaleType.CENTER_CROP);

        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setColor(0x99000000);
        blockPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        borderPaint.setColor(Color.WHITE);
        shinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // 失败：拼图块闪烁两次
        failAnim = ValueAnimator.ofFloat(0f, 1f);
        failAnim.setDuration(120);
        // A repeat count of 3 gives four 120 ms passes, about 480 ms in all.
        failAnim.setRepeatCount(3);
        failAnim.addUpdateListener(new CaptchaFlipListener(this));
        failAnim.addListener(new CaptchaFailListener(this));
    }

    public void setImage(int resId) {
        setImageResource(resId);
    }

    /**
     * 随机挖出一块拼图。需要在布局测量之后调用
     */
    public void createCaptcha() {
        int width = getWidth();
        int height = getHeight();
        Drawable drawable = getDrawable();
        if (width <= 0 || height <= 0 || drawable == null) {
            return;
        }
        // The block is a quarter of the shorter side, e.g. an 800x400 view gives 100.
        blockSize = Math.min(width, height) / 4;
        if (blockSize <= 0) {
            return;
        }
        // 缺口不放在起点附近，否则不拖动也能通过
        int minX = blockSize + blockSize / 2;
        // Example: width 800 and block 100 give minX 150 and rangeX 550, so captchaX falls in
        // 150..699. max(1, …) keeps nextInt from throwing on narrow views.
        int rangeX = Math.max(1, width - blockSize - minX);
        captchaX = minX + random.nextInt(rangeX);
        // The gap's top lies in 0..height-blockSize-1, so the square part stays inside the image.
        captchaY = random.nextInt(Math.max(1, height - blockSize));

        float radius = blockSize / 6f;
        blockPath = new Path();
        blockPath.addRoundRect(0, 0, blockSize, blockSize, radius, radius, Path.Direction.CW);
        // 右侧的凸起
        blockPath.addCircle(blockSize, blockSize / 2f, radius, Path.Direction.CW);

        // 把当前显示的图片画到位图上，再从缺口处剪出拼图块
        Bitmap full = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas fullCanvas = new Canvas(full);
        // Padding first, then the image matrix, the same order ImageView uses to draw its
        // drawable.
        fullCanvas.translate(getPaddingLeft(), getPaddingTop());
        if (getImageMatrix() != null) {
            fullCanvas.concat(getImageMatrix());
        }
        drawable.draw(fullCanvas);

        blockBitmap = Bitmap.createBitmap(blockSize + (int) radius + 1, blockSize, Bitmap.Config.ARGB_8888);
        Canvas blockCanvas = new Canvas(blockBitmap);
        // The clip is set before drawing, so only the puzzle shape is copied. The negative offsets
        // move the gap area to the origin.
        blockCanvas.clipPath(blockPath);
        blockCanvas.drawBitmap(full, -captchaX, -captchaY, null);
        // The full bitmap is only needed for the cut and is freed right away.
        full.recycle();

        // Every new puzzle starts unsolved, visible, without the shine and at the left edge.
        solved = false;
        blinkVisible = true;
        showSuccess = false;
        blockOffset = 0;
        invalidate();
    }

    /**
     * 拼图合上，只显示整张图片
     */
    public void reset() {
        // Despite the name, this closes the puzzle: onDraw then skips both the gap and the block.
        solved = true;
        blockOffset = captchaX;
        invalidate();
    }

    /**
     * 拼图块回到起点
     */
    public void resetBlock() {
        blockOffset = 0;
        blinkVisible = true;
        invalidate();
    }

    /**
     * 按滑块进度移动拼图块并校验是否放进了缺口
     */
    public void onProgressChanged(int progress) {
        // blockBitmap stays null until createCaptcha succeeds, which is reported as -1.
        if (blockBitmap == null) {
            if (onCaptchaMatchCallback != null) {
                onCaptchaMatchCallback.verifyValue(-1);
            }
            return;
        }
        // The block's square part never goes past the right edge, e.g. width 800 and block 100
        // give 700.
        int maxOffset = getWidth() - blockSize;
        if (progress < 0) {
            progress = 0;
        }
        if (progress > MAX_PROGRESS) {
            progress = MAX_PROGRESS;
        }
        // Multiplying before dividing keeps integer precision, e.g. progress 50 of 700 gives 350.
        blockOffset = progress * maxOffset / MAX_PROGRESS;
        invalidate();

        // 允许的误差：3dp，且不小于一格进度对应的距离
        int tolerance = Math.max((int) (3 * getResources().getDisplayMetrics().density), maxOffset / MAX_PROGRESS + 1);
        // Every call both reports a result and starts an animation.
        if (Math.abs(blockOffset - captchaX) <= tolerance) {
            if (onCaptchaMatchCallback != null) {
                onCaptchaMatchCallback.verifyValue(1);
            }
            startSuccessAnim();
        } else {
            if (onCaptchaMatchCallback != null) {
                onCaptchaMatchCallback.verifyValue(0);
            }
            // failAnim is a single shared instance, and start() restarts it from the beginning.
            failAnim.start();
        }
    }

    public void startSuccessAnim() {
        int width = getWidth();
        // The shine is a quarter of the view wide. onDraw uses the same width/4 for the rectangle
        // it fills.
        int shineWidth = Math.max(1, width / 4);
        shinePaint.setShader(new LinearGradient(0, 0, shineWidth, 0,
                new int[]{0x00FFFFFF, 0x88FFFFFF, 0x00FFFFFF}, null, Shader.TileMode.CLAMP));
        showSuccess = true;
        // The animation runs from -shineWidth to width, so the band enters and leaves the view
        // completely. A new animator is made on each success.
        successAnim = ValueAnimator.ofInt(-shineWidth, width);
        successAnim.setDuration(500);
        successAnim.addUpdateListener(new CaptchaValueListener(this));
        successAnim.addListener(new CaptchaSuccessListener(this));
        successAnim.start();
    }

    public void setOnCaptchaMatchListener(OnCaptchaMatchListener listener) {
        onCaptchaMatchCallback = listener;
    }

    /**
     * These static setters let the calmevex.widget listeners change the animation state.
     */
    public static void setBlinkVisible(SwipeCaptchaView view, boolean visible) {
        view.blinkVisible = visible;
    }

    public static void setShowSuccess(SwipeCaptchaView view, boolean show) {
        view.showSuccess = show;
    }

    public static void setSuccessAnimRunning(SwipeCaptchaView view, boolean running) {
        view.successAnimRunning = running;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The gap and block are drawn only while the puzzle is unsolved and a piece exists.
        if (blockBitmap != null && blockPath != null && !solved) {
            // 缺口
            canvas.save();
            // The gap stays at captchaX. The block is drawn at blockOffset on the same row, so it
            // only moves sideways.
            canvas.translate(captchaX, captchaY);
            canvas.drawPath(blockPath, maskPaint);
            canvas.restore();
            // 拼图块
            if (blinkVisible) {
                canvas.save();
                canvas.translate(blockOffset, captchaY);
                canvas.drawBitmap(blockBitmap, 0, 0, blockPaint);
                canvas.drawPath(blockPath, borderPaint);
                canvas.restore();
            }
        }
        if (showSuccess) {
            canvas.save();
            // Translating also moves the gradient, because the shader is set in the band's own
            // coordinates.
            canvas.translate(animOffset, 0);
            canvas.drawRect(0, 0, Math.max(1, getWidth() / 4), getHeight(), shinePaint);
            canvas.restore();
        }
    }
}
