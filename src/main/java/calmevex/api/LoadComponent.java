package calmevex.api;

import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import calmevex.constant.RefreshState;
import calmevex.constant.SpinnerStyle;

/**
 * 加载更多底部
 */
public interface LoadComponent {

    /**
     * 手指拖动上拉（会连续多次调用）
     *
     * @param percent       上拉的百分比 值 = offset/height (offset 可以超过 height 此时 percent 大于 1)
     * @param offset        上拉的像素偏移量
     * @param height        底部高度
     * @param maxDragHeight 最大拖动高度
     */
    void onLoadPulling(float percent, int offset, int height, int maxDragHeight);

    /**
     * 手指释放之后的回弹（会连续多次调用）
     */
    void onLoadReleasing(float percent, int offset, int height, int maxDragHeight);

    /**
     * 水平方向的拖动
     */
    void onHorizontalDrag(float percentX, int offsetX, int offsetMax);

    /**
     * 释放时刻（调用一次，在 onStartAnimator 之前）
     */
    void onLoadReleased(@NonNull RefreshLayout layout, int height, int maxDragHeight);

    /**
     * 开始加载动画
     */
    void onStartAnimator(@NonNull RefreshLayout layout, int height, int maxDragHeight);

    /**
     * 加载结束
     *
     * @return 完成动画持续的毫秒数，之后底部才收回
     */
    int onFinish(@NonNull RefreshLayout layout, boolean isSuccess);

    /**
     * 尺寸定义完成，拿到内核
     */
    void init(@NonNull RefreshKernel kernel, int height, int maxDragHeight);

    /**
     * 刷新状态改变
     */
    void onStateChanged(@NonNull RefreshLayout layout, @NonNull RefreshState oldState, @NonNull RefreshState newState);

    /**
     * 变换方式 平移、拉伸
     */
    @NonNull
    SpinnerStyle getSpinnerStyle();

    /**
     * 实体视图
     */
    @NonNull
    View getView();

    /**
     * 是否支持水平方向的拖动
     */
    boolean supportsHorizontalDrag();

    /**
     * 设置主题颜色
     */
    @Deprecated
    void setPrimaryColors(@ColorInt int... primaryColors);
}
