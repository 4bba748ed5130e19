/*
 * A horizontal drag handle that moves by changing its own leftMargin inside a parent
 * RelativeLayout and reports progress scaled to maxProgress. Call setSlideSeekBarChangeListener
 * first, after the view is attached, because it captures the parent and the layout params. Call
 * setMax only after layout, since it reads both widths. resetPosition also needs the captured
 * params.
 */
package com.jalbero.tasks.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalbero.base.utils.LYDeviceUtils;
import com.jalbero.base.utils.LYLog;

/**
 * 显示一个滑块，禁止，不能显示拖动的进度，只做一个横向移动效果
 * 1. 继承 ImageView
 */

public class SlideSeekView extends ImageView {

    public Context context;
    public RelativeLayout parentLayout;
    /**
     * The same params object is changed in place and applied again on every move and on reset.
     */
    public RelativeLayout.LayoutParams layoutParams;
    // 拖动的最大像素值
    public int maxLeftMargin;
    // 拖动基准的距离
    public int baseLeftMargin;
    // 回调值的最大进度
    public int maxProgress;

    // 是否为真正的拖动，只有移动距离不小于2dp，才能被认为是真正的拖动
    public boolean dragging = false;

    /**
     * 进度监听器
     * 在拖动动作起始、拖动中和结束的时候相应回调
     */
    public interface OnSlideSeekBarChangeListener {
        void onSlideStart();

        void onSlideProgressChanged(int progress);

        void onSlideStop();
    }

    public SlideSeekView(Context context) {
        super(context);
        this.context =context;
    }
    public SlideSeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context =context;
    }

    public SlideSeekView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context =context;
    }

    /**
     * 设置最大进度值，并计算最大滑动距离
     */
    public void setMax(int max) {
        // 赋值给类参数，方便计算进度时使用
        this.maxProgress = max;
        // getWidth returns 0 before layout. If maxLeftMargin stays 0, the integer division in the
        // progress step throws ArithmeticException.
        int mParentWidth = parentLayout.getWidth();
        int mViewWidth = getWidth();
        // 最大滑动距离 = 父控件宽度 - 拖动View宽度
        maxLeftMargin = mParentWidth - mViewWidth;

        LYLog.d("SlideSeekView", "maxProgress: "+ max);
        LYLog.d("SlideSeekView", "mParentWidth: "+ mParentWidth);
        LYLog.d("SlideSeekView", "mViewWidth: "+ mViewWidth);
        LYLog.d("SlideSeekView", "maxLeftMargin: "+ maxLeftMargin);
    }

    /**
     * 设置视图拖动进度监听器
     * @param listener
     */
    public void setSlideSeekBarChangeListener(final OnSlideSeekBarChangeListener listener) {
        // The cast throws if the parent is not a RelativeLayout, and the parent is null if the
        // view is not yet attached.
        parentLayout = (RelativeLayout)getParent();
        layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();

        setOnTouchListener(new OnTouchListener() {
            // 首次点击的手指位置
            public float downX =0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any other action, including ACTION_CANCEL, matches no case but is still
                // consumed, and dragging keeps its value.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // 拖动标志位
                        dragging = false;

                        // 记录首次点击的手指位置
                        downX = event.getRawX();

                        // onSlideStart fires on every touch down, but onSlideStop fires only if a
                        // real drag happened, so a tap gives a start call with no stop call.
                        listener.onSlideStart();
                        break;

                    case MotionEvent.ACTION_UP:
                        downX = 0;
                        if (dragging) {
                            listener.onSlideStop();
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // 被误认为需要拖动的情况
                        if (!dragging) {
                            // 如果移动动作需要被确定为拖动动作，需要拖动的距离>=2dp
                            if (Math.abs(event.getRawX() - downX) >= LYDeviceUtils.dip2px(context, 2.0f)) {
                                dragging = true;
                            }
                            // The move that first crosses the threshold only sets the flag, and
                            // the view starts moving on the next move event.
                            break;
                        }

                        // 移动中动态设置位置
                        layoutParams.leftMargin = baseLeftMargin + (int) (event.getRawX() - downX);
                        // 判断拖动完成后，最终位置是否超过设定的边界
                        if (layoutParams.leftMargin < 0) {
                            // The offset is measured from baseLeftMargin, not from where the last
                            // drag left the view. For example, after a drag ends at 300, a new
                            // 10px move puts the margin at 10.
                            layoutParams.leftMargin = 0;
                        }
                        if (layoutParams.leftMargin > maxLeftMargin) {
                            layoutParams.leftMargin = maxLeftMargin;
                        }
                        // 按最终位置移动
                        parentLayout.updateViewLayout(SlideSeekView.this, layoutParams);

                        // 计算进度
                        int currentProgress = layoutParams.leftMargin * maxProgress / maxLeftMargin;
                        // Progress runs from 0 to maxProgress, with the multiplication done before
                        // the division. For example, leftMargin 150, maxProgress 100 and
                        // maxLeftMargin 600 give 150*100/600 = 25.
                        listener.onSlideProgressChanged(currentProgress);
                        break;
                }

                // Returning true on ACTION_DOWN is what makes the view receive the MOVE and UP
                // events that follow.
                return true;
            }
        });
    }

    /**
     * 重设视图位置到左边距0
     */
    public void resetPosition() {
        // Sets both the base and the actual margin to 0, so the next drag is measured from the
        // left edge.
        LYLog.d("SlideSeekView", "reset");

        // 设置位置
        this.baseLeftMargin = 0;
        layoutParams.leftMargin = 0;
        // 按设定位置移动
        parentLayout.updateViewLayout(SlideSeekView.this, layoutParams);
    }


}
