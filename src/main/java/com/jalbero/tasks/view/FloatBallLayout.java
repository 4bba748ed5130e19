/*
 * Places one child view per reward item at pixel offsets taken from each item's x and y, and keeps
 * the data list and the view list in step so that index i of one always matches index i of the
 * other. setFloatBallInfos must run before removeFloatBall or updateFloatBall, because both lists
 * stay null until then. Those two methods look the item up with indexOf, so the item must already
 * be in the list: an index of -1 makes the list calls throw. A single ValueAnimator, built but not
 * started in the constructor, passes its values to an offset listener that is given this layout.
 */
package com.jalbero.tasks.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import calmevex.legacy.RewardInfo;
import calmevex.widget.FloatBallClickListener;
import calmevex.widget.FloatBallOffsetListener;

/**
 * 浮球的布局容器，浮球排版方式为绝对布局
 *
 */
public class FloatBallLayout extends RelativeLayout {

    public Context context;
    public ValueAnimator animator;
    /**
     * 浮球数据集合
     */
    public List<RewardInfo> floatBallInfos;
    /**
     * 浮球视图集合
     */
    public List<FloatBallView> floatBallViews;

    // 点击浮球的回调接口
    public OnFloatBallClickListener clickListener;
    public interface OnFloatBallClickListener {
    }
    public void setOnFloatBallClickListener(OnFloatBallClickListener l) {
        this.clickListener = l;
    }

    public FloatBallLayout(Context context) {
        this(context, null);
    }

    public FloatBallLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so the animator exists however the view is created,
     * but it only runs once startFloatAnimation is called.
     */
    public FloatBallLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;

        // 浮标动画
        animator = ValueAnimator.ofFloat(-1.0f, 0.0f, 1.0f);
        animator.addUpdateListener(new FloatBallOffsetListener(this));
        // With INFINITE repeats and REVERSE mode the value goes -1 to 0 to 1, then back from 1 to
        // -1, and so on. setDuration(1400) sets the time for each one-way pass.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setDuration(1400);
    }

    /**
     * 停止浮标动画
     */
    public void stopFloatAnimation() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }
    /**
     * 启动浮标动画
     */
    public void startFloatAnimation() {
        // The isRunning check keeps a second start call from restarting the animation at -1 while
        // it is already running.
        if (animator != null && !animator.isRunning()) {
            animator.start();
        }
    }

    /**
     * 删除一个浮球
     * @param rewardInfo
     */
    public void removeFloatBall(RewardInfo rewardInfo) {
        // 查找这个浮球对应的信息在集合中的位置
        int index = floatBallInfos.indexOf(rewardInfo);
        // 删除浮球数据
        floatBallInfos.remove(index);

        // 移除浮球视图
        removeView(floatBallViews.get(index));
        // 删除浮球视图
        floatBallViews.remove(index);
    }

    /**
     * 修改一个浮球的信息，包括图片和文字
     * @param rewardInfo
     */
    public void updateFloatBall(RewardInfo rewardInfo) {
        // 查找这个浮球对应的信息在集合中的位置
        int index = floatBallInfos.indexOf(rewardInfo);
        // 获取对应的浮球对象
        FloatBallView floatBallView = floatBallViews.get(index);
        // 修改浮球视图的文字和图片
        floatBallView.setFloatBallInfo(rewardInfo);
    }

    /**
     * 设置浮球数据
     * @param rewardInfos
     */
    public void setFloatBallInfos(List<RewardInfo> rewardInfos) {
        // The caller's list is kept as is, not copied, so removeFloatBall also removes the item
        // from the caller's list.
        this.floatBallInfos = rewardInfos;
        // A fresh view list, together with removeAllViews, drops the views of any earlier set so
        // both lists start from index 0.
        this.floatBallViews = new ArrayList<>();

        // 清空已有views
        removeAllViews();

        for (RewardInfo rewardInfo : rewardInfos) {
            FloatBallView floatBallView = new FloatBallView(context);
            // 设置浮球数据
            floatBallView.setFloatBallInfo(rewardInfo);

            // 创建绝对布局，设置浮球坐标
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams
                    (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A RelativeLayout child with no alignment rules sits at the top-left corner, so these
            // margins act as absolute pixel coordinates. For example, x=40 and y=120 put the ball
            // 40px from the left edge and 120px from the top.
            layoutParams.leftMargin = rewardInfo.x;
            layoutParams.topMargin = rewardInfo.y;
            addView(floatBallView, layoutParams);

            // 设置点击监听器
            floatBallView.setOnClickListener(new FloatBallClickListener(this, rewardInfo));
            // 把新的floatBallView 添加到集合里备用
            floatBallViews.add(floatBallView);
        }
    }
}
