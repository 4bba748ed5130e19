package com.jalbero.tasks.third.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import calmevex.indicator.Navigator;
import calmevex.navigator.NavigatorAdapter;
import calmevex.navigator.NavigatorIndicator;
import calmevex.navigator.NavigatorTitleView;

/**
 * 通用导航：一排标题，下面一条随翻页滑动的指示器
 */
public class CommonNavigator extends FrameLayout implements Navigator {
    public NavigatorAdapter adapter;
    /**
     * 自适应模式：标题平分宽度；否则标题按内容宽度排开
     */
    public boolean adjustMode;
    public LinearLayout titleContainer;
    public NavigatorIndicator indicator;
    public final List<NavigatorTitleView> titleViews = new ArrayList<>();
    public final List<Rect> positions = new ArrayList<>();
    public int selectedIndex;
    public boolean attached;

    public CommonNavigator(Context context) {
        super(context);
    }

    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    public void setAdapter(NavigatorAdapter adapter) {
        this.adapter = adapter;
        // Before attach, only the adapter is stored and onAttach builds the views.
        if (attached) {
            init();
        }
    }

    /**
     * Rebuilds everything from the adapter. The title row is added even when there is no adapter,
     * so onLayout always finds it once init has run.
     */
    public void init() {
        removeAllViews();
        titleViews.clear();
        positions.clear();
        indicator = null;
        titleContainer = new LinearLayout(getContext());
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(titleContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            NavigatorTitleView titleView = adapter.getTitleView(getContext(), i);
            titleViews.add(titleView);
            // A title that is not a View still gets selection callbacks but takes no space in the
            // row, so positions only covers the titles that are laid out.
            if (titleView instanceof View) {
                // Width 0 with weight 1 gives every title an equal share of the row.
                LinearLayout.LayoutParams lp = adjustMode
                        ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                        : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                titleContainer.addView((View) titleView, lp);
            }
        }
        indicator = adapter.getIndicator(getContext());
        // Added after the title row, so the indicator draws on top of it.
        if (indicator instanceof View) {
            addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // Keeps the selection valid after the adapter shrinks. With zero titles it becomes 0 and
        // nothing is selected.
        if (selectedIndex >= count) {
            selectedIndex = 0;
        }
        onPageSelected(selectedIndex);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (titleContainer == null) {
            return;
        }
        // Title bounds are read again on every layout. The indicator is then redrawn at the
        // selected title with no scroll offset.
        positions.clear();
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            View child = titleContainer.getChildAt(i);
            positions.add(new Rect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom()));
        }
        if (indicator != null) {
            indicator.onPositionDataProvide(positions);
            indicator.onPageScrolled(selectedIndex, 0f, 0);
        }
    }

    @Override
    public void onAttach() {
        attached = true;
        init();
    }

    @Override
    public void onDetach() {
        // The views are kept on detach; the next attach rebuilds them.
        attached = false;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The indicator is told even about out-of-range positions, because it clamps them itself.
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        if (position < 0 || position >= titleViews.size()) {
            return;
        }
        titleViews.get(position).onLeave(position, positionOffset);
        // The next title only starts entering once the offset is above 0 and a next title exists.
        if (positionOffset > 0 && position + 1 < titleViews.size()) {
            titleViews.get(position + 1).onEnter(position + 1, positionOffset);
        }
    }

    @Override
    public void onPageSelected(int position) {
        selectedIndex = position;
        for (int i = 0; i < titleViews.size(); i++) {
            if (i == position) {
                titleViews.get(i).onSelected(i);
            } else {
                titleViews.get(i).onDeselected(i);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
