package com.jalbero.tasks.third.smartrefresh.header;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import calmevex.api.RefreshComponent;
import calmevex.api.RefreshKernel;
import calmevex.api.RefreshLayout;
import calmevex.constant.RefreshState;
import calmevex.constant.SpinnerStyle;
import calmevex.drawable.LoadingDrawable;
import calmevex.drawable2.PathDrawable;

/**
 * 经典下拉头部：箭头 + 文字，刷新时换成转圈
 */
public class ClassicsHeader extends LinearLayout implements RefreshComponent {

    public static final String REFRESH_HEADER_PULLING = "下拉可以刷新";
    public static final String REFRESH_HEADER_RELEASE = "释放立即刷新";
    public static final String REFRESH_HEADER_REFRESHING = "正在刷新...";
    public static final String REFRESH_HEADER_FINISH = "刷新完成";
    public static final String REFRESH_HEADER_FAILED = "刷新失败";

    /**
     * 向下的箭头
     */
    public static final String ARROW_PATH = "M20,12l-1.41,-1.41L13,16.17V4h-2v12.17l-5.58,-5.59L4,12l8,8 8,-8z";

    public TextView titleText;
    public ImageView arrowView;
    public ImageView progressView;
    public PathDrawable arrowDrawable;
    public LoadingDrawable progressDrawable;
    public int finishDuration = 500;

    public ClassicsHeader(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int padding = dp(16);
        setPadding(0, padding, 0, padding);
        int iconSize = dp(20);

        arrowDrawable = new PathDrawable();
        arrowDrawable.setColors(0xff666666);
        arrowDrawable.setPathData(ARROW_PATH);
        arrowView = new ImageView(context);
        arrowView.setImageDrawable(arrowDrawable);
        addView(arrowView, new LayoutParams(iconSize, iconSize));

        progressDrawable = new LoadingDrawable();
        progressDrawable.setColor(0xff666666);
        progressView = new ImageView(context);
        progressView.setImageDrawable(progressDrawable);
        progressView.setVisibility(GONE);
        addView(progressView, new LayoutParams(iconSize, iconSize));

        titleText = new TextView(context);
        titleText.setTextColor(0xff666666);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleText.setText(REFRESH_HEADER_PULLING);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = dp(16);
        addView(titleText, textParams);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the spinner once the header leaves the window, so its animation does not keep
        // running.
        progressDrawable.stop();
    }

    public int dp(float value) {
        // Rounds to the nearest pixel, e.g. 20dp at density 2.625 is 52.5, plus 0.5 gives 53.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void onPulling(float percent, int offset, int height, int maxDragHeight) {
    }

    @Override
    public void onReleasing(float percent, int offset, int height, int maxDragHeight) {
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
    }

    @Override
    public void onReleased(@NonNull RefreshLayout layout, int height, int maxDragHeight) {
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout layout, int height, int maxDragHeight) {
        // The arrow and spinner swap places, so only one icon is visible while refreshing.
        arrowView.setVisibility(GONE);
        progressView.setVisibility(VISIBLE);
        progressDrawable.start();
    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean isSuccess) {
        progressDrawable.stop();
        progressView.setVisibility(GONE);
        // finishDuration is public and returned unchanged, so callers can change how long the
        // result text stays.
        titleText.setText(isSuccess ? REFRESH_HEADER_FINISH : REFRESH_HEADER_FAILED);
        return finishDuration;
    }

    @Override
    public void init(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout layout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        switch (newState) {
            // This is the only branch that shows the arrow again after onStartAnimator hid it. It
            // also hides the spinner and undoes the 180° flip.
            case None:
            case PullDownToRefresh:
                titleText.setText(REFRESH_HEADER_PULLING);
                arrowView.setVisibility(VISIBLE);
                progressView.setVisibility(GONE);
                arrowView.setRotation(0);
                break;
            case ReleaseToRefresh:
                titleText.setText(REFRESH_HEADER_RELEASE);
                // Turns the downward arrow to point up. None or PullDownToRefresh turns it back to
                // 0.
                arrowView.setRotation(180);
                break;
            case Refreshing:
                // Only the text changes here. The icon swap happens in onStartAnimator.
                titleText.setText(REFRESH_HEADER_REFRESHING);
                break;
            // Other states keep the finish/failed text written by onFinish.
            default:
                break;
        }
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean supportsHorizontalDrag() {
        return false;
    }

    @Override
    public boolean canHorizontalDrag(boolean isDraggingTowardsRight) {
        return false;
    }

    @Override
    @Deprecated
    public void setPrimaryColors(@ColorInt int... primaryColors) {
        // Index 0 colours the background, and index 1 colours the text, arrow and spinner. An
        // empty array changes nothing.
        if (primaryColors.length > 0) {
            setBackgroundColor(primaryColors[0]);
            if (primaryColors.length > 1) {
                titleText.setTextColor(primaryColors[1]);
                arrowDrawable.setColors(primaryColors[1]);
                progressDrawable.setColor(primaryColors[1]);
            }
        }
    }
}
