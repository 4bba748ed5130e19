/*
 * A FrameLayout that hosts one Navigator and forwards pager scroll events to it. setNavigator
 * detaches the old navigator, clears the children and, when the new one is a View, adds it at full
 * size and then attaches it.
 */
package com.jalbero.tasks.third.magicindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import calmevex.indicator.Navigator;

public class MagicIndicator extends FrameLayout {
    public Navigator navigator;

    public MagicIndicator(Context context) {
        super(context);
    }

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each dispatch method does nothing until a navigator is set, so callers can forward pager
     * events at any time.
     */
    public void dispatchPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (navigator != null) {
            navigator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void dispatchPageSelected(int position) {
        if (navigator != null) {
            navigator.onPageSelected(position);
        }
    }

    public void dispatchPageScrollStateChanged(int state) {
        if (navigator != null) {
            navigator.onPageScrollStateChanged(state);
        }
    }

    public Navigator getNavigator() {
        return navigator;
    }

    public void setNavigator(Navigator navigator) {
        // Setting the same navigator again returns early, so the live one is not detached and
        // re-attached.
        if (this.navigator == navigator) {
            return;
        }
        if (this.navigator != null) {
            this.navigator.onDetach();
        }
        this.navigator = navigator;
        removeAllViews();
        // A navigator that is not a View is stored and receives events but is never added or given
        // onAttach; passing null just clears the layout.
        if (this.navigator instanceof View) {
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView((View) this.navigator, layoutParams);
            this.navigator.onAttach();
        }
    }
}
