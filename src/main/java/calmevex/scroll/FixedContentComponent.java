/*
 * Wraps any View so it can serve as a LoadComponent. Its callbacks are empty, onFinish returns 0
 * and horizontal drag is not supported. At init it copies the backgroundColor from
 * SmartRefreshLayout.LayoutParams to the kernel's load background instead of the refresh
 * background. getSpinnerStyle follows the same lookup and caching as ContentComponent, but chooses
 * Scale for MATCH_PARENT height.
 */
package calmevex.scroll;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.jalbero.tasks.third.smartrefresh.SmartRefreshLayout;

import calmevex.api.LoadComponent;
import calmevex.api.RefreshKernel;
import calmevex.api.RefreshLayout;
import calmevex.constant.RefreshState;
import calmevex.constant.SpinnerStyle;

public class FixedContentComponent implements LoadComponent {
    /**
     * getSpinnerStyle writes its result into spinnerStyle so that later calls skip the lookup.
     */
    public View view;
    public SpinnerStyle spinnerStyle;

    //<editor-fold desc="构造方法">
    public FixedContentComponent(@NonNull View view) {
        this.view = view;
    }
    //</editor-fold>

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

    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean isSuccess) {
        // Returns 0 for both success and failure.
        return 0;
    }

    @Override
    public void init(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {
        // Params of any other type leave the kernel's load background unchanged.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof SmartRefreshLayout.LayoutParams) {
            // The kernel must be a SmartRefreshLayout.RefreshKernelImpl, or the following cast
            // throws.
            int backgroundColor = ((SmartRefreshLayout.LayoutParams) lp).backgroundColor;
            ((SmartRefreshLayout.RefreshKernelImpl) kernel).setLoadBackgroundColor(backgroundColor);
        }
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout layout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {

    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        // The lookup goes: cached style, then the LayoutParams style, then Scale for MATCH_PARENT
        // height, then Translate.
        if (this.spinnerStyle != null) {
            return this.spinnerStyle;
        }

        //优先使用SmartRefreshLayout.LayoutParams里面的
        ViewGroup.LayoutParams _lp = view.getLayoutParams();
        if (_lp instanceof SmartRefreshLayout.LayoutParams) {
            // A null style from the params is stored and then falls through to the height check.
            this.spinnerStyle = ((SmartRefreshLayout.LayoutParams) _lp).spinnerStyle;
            if (this.spinnerStyle != null) {
                return this.spinnerStyle;
            }
        }

        // 高度为 MATCH_PARENT 时使用伸缩效果
        if (_lp != null) {
            // MATCH_PARENT is -1. So height -1 gives Scale, while height 0 gives Translate here,
            // the opposite of ContentComponent.
            if (_lp.height == ViewGroup.LayoutParams.MATCH_PARENT) {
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
        return false;
    }

    @Override
    @Deprecated
    public void setPrimaryColors(@ColorInt int... primaryColors) {
    }
}
