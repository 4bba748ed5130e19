/*
 * Wraps any View so it can serve as a RefreshComponent. It ignores the pulling, releasing, drag
 * and state callbacks, returns 0 from onFinish and refuses horizontal drag. It does real work in
 * two places. At init it copies the backgroundColor from SmartRefreshLayout.LayoutParams to the
 * kernel's refresh background. getSpinnerStyle picks a spinner style once and caches it.
 */
package calmevex.scroll;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.jalbero.tasks.third.smartrefresh.SmartRefreshLayout;

import calmevex.api.RefreshComponent;
import calmevex.api.RefreshKernel;
import calmevex.api.RefreshLayout;
import calmevex.constant.RefreshState;
import calmevex.constant.SpinnerStyle;

public class ContentComponent implements RefreshComponent {
    /**
     * Cache for getSpinnerStyle; once non-null it is returned without reading the layout params
     * again.
     */
    public View view;
    public SpinnerStyle spinnerStyle;

    //<editor-fold desc="构造方法">
    public ContentComponent(@NonNull View view) {
        this.view = view;
    }
    //</editor-fold>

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

    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean isSuccess) {
        // Returns 0 whether or not the refresh succeeded.
        return 0;
    }

    @Override
    public void init(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {
        // Only SmartRefreshLayout.LayoutParams carry a backgroundColor; any other params type
        // leaves the kernel untouched.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof SmartRefreshLayout.LayoutParams) {
            // The kernel must be a SmartRefreshLayout.RefreshKernelImpl, or the cast on the next
            // line throws.
            int backgroundColor = ((SmartRefreshLayout.LayoutParams) lp).backgroundColor;
            ((SmartRefreshLayout.RefreshKernelImpl) kernel).setRefreshBackgroundColor(backgroundColor);
        }
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout layout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {

    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        // The style is resolved in this order: the cache, then the style in
        // SmartRefreshLayout.LayoutParams, then Scale for a height of 0, then Translate. For
        // example, plain params with height WRAP_CONTENT give Translate.
        if (this.spinnerStyle != null) {
            return this.spinnerStyle;
        }

        //优先使用SmartRefreshLayout.LayoutParams里面的
        ViewGroup.LayoutParams _lp = view.getLayoutParams();
        if (_lp instanceof SmartRefreshLayout.LayoutParams) {
            // This is assigned even when null, so a params style of null falls through to the
            // height rule.
            this.spinnerStyle = ((SmartRefreshLayout.LayoutParams) _lp).spinnerStyle;
            if (this.spinnerStyle != null) {
                return this.spinnerStyle;
            }
        }

        // 高度为 0 时使用伸缩效果
        if (_lp != null) {
            // A height of exactly 0 selects Scale here; FixedContentComponent uses MATCH_PARENT
            // for the same choice.
            if (_lp.height == 0) {
                this.spinnerStyle = SpinnerStyle.Scale;
                return this.spinnerStyle;
            }
        }

        // 默认使用平移效果
        return this.spinnerStyle = SpinnerStyle.Translate;
    }

    @Override
    @NonNull
    public View getView() {
        return view;
    }

    @Override
    public boolean supportsHorizontalDrag() {
        // Horizontal drag is never supported, so canHorizontalDrag below also returns false.
        return false;
    }

    @Override
    public boolean canHorizontalDrag(boolean isDraggingTowardsRight) {
        return false;
    }

    @Override
    @Deprecated
    public void setPrimaryColors(@ColorInt int... primaryColors) {
    }
}
