package com.jalbero.tasks.third.smartrefresh.footer;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import calmevex.api.LoadComponent;
import calmevex.api.RefreshKernel;
import calmevex.api.RefreshLayout;
import calmevex.constant.RefreshState;
import calmevex.constant.SpinnerStyle;
import calmevex.drawable.LoadingDrawable;

/**
 * 经典上拉底部：文字，加载时左边转圈；没有更多数据时只显示提示
 */
public class ClassicsFooter extends LinearLayout implements LoadComponent {

    public static final String REFRESH_FOOTER_PULLING = "上拉加载更多";
    public static final String REFRESH_FOOTER_RELEASE = "释放立即加载";
    public static final String REFRESH_FOOTER_LOADING = "正在加载...";
    public static final String REFRESH_FOOTER_FINISH = "加载完成";
    public static final String REFRESH_FOOTER_FAILED = "加载失败";
    public static final String REFRESH_FOOTER_NOTHING = "没有更多数据了";

    public TextView titleText;
    public ImageView progressView;
    public LoadingDrawable progressDrawable;
    public boolean noMoreData;

    public ClassicsFooter(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int padding = dp(16);
        setPadding(0, padding, 0, padding);
        int iconSize = dp(20);

        progressDrawable = new LoadingDrawable();
        progressDrawable.setColor(0xff666666);
        progressView = new ImageView(context);
        progressView.setImageDrawable(progressDrawable);
        progressView.setVisibility(GONE);
        LayoutParams progressParams = new LayoutParams(iconSize, iconSize);
        progressParams.rightMargin = dp(16);
        addView(progressView, progressParams);

        titleText = new TextView(context);
        titleText.setTextColor(0xff666666);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleText.setText(REFRESH_FOOTER_PULLING);
        addView(titleText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the spinner once the footer leaves the window, so its animation does not keep
        // running.
        progressDrawable.stop();
    }

    public int dp(float value) {
        // Rounds to the nearest pixel, e.g. 20dp at density 2.625 is 52.5, plus 0.5 gives 53.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 设置没有更多数据
     */
    public void setNoMoreData(boolean noMoreData) {
        // Returning on an unchanged value keeps a repeated call from stopping the spinner or
        // replacing the finish/failed text.
        if (this.noMoreData == noMoreData) {
            return;
        }
        this.noMoreData = noMoreData;
        // A change in either direction hides the spinner and resets the text to the prompt for the
        // new mode.
        progressDrawable.stop();
        progressView.setVisibility(GONE);
        titleText.setText(noMoreData ? REFRESH_FOOTER_NOTHING : REFRESH_FOOTER_PULLING);
    }

    @Override
    public void onLoadPulling(float percent, int offset, int height, int maxDragHeight) {
    }

    @Override
    public void onLoadReleasing(float percent, int offset, int height, int maxDragHeight) {
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
    }

    @Override
    public void onLoadReleased(@NonNull RefreshLayout layout, int height, int maxDragHeight) {
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout layout, int height, int maxDragHeight) {
        // With no more data the spinner stays hidden, so only the hint is shown.
        if (!noMoreData) {
            progressView.setVisibility(VISIBLE);
            progressDrawable.start();
        }
    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean isSuccess) {
        progressDrawable.stop();
        progressView.setVisibility(GONE);
        // Returns 0 with no more data because the text is left on the hint. Otherwise it returns
        // 500, the same as the header's default finishDuration.
        if (noMoreData) {
            return 0;
        }
        titleText.setText(isSuccess ? REFRESH_FOOTER_FINISH : REFRESH_FOOTER_FAILED);
        return 500;
    }

    @Override
    public void init(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout layout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // While noMoreData is set, state changes never overwrite the hint. Only
        // setNoMoreData(false) restores the pulling prompt.
        if (noMoreData) {
            return;
        }
        switch (newState) {
            case None:
            case PullUpToLoad:
                titleText.setText(REFRESH_FOOTER_PULLING);
                break;
            case ReleaseToLoad:
                titleText.setText(REFRESH_FOOTER_RELEASE);
                break;
            case Loading:
                titleText.setText(REFRESH_FOOTER_LOADING);
                break;
            // Other states keep the current text, such as the finish/failed text set in onFinish.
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
    @Deprecated
    public void setPrimaryColors(@ColorInt int... primaryColors) {
        // Index 0 colours the background and index 1 colours the text and spinner. An empty array
        // changes nothing.
        if (primaryColors.length > 0) {
            setBackgroundColor(primaryColors[0]);
            if (primaryColors.length > 1) {
                titleText.setTextColor(primaryColors[1]);
                progressDrawable.setColor(primaryColors[1]);
            }
        }
    }
}
