package com.jalbero.tasks.third.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import calmevex.anim.ColorBlender;
import calmevex.navigator.NavigatorTitleView;

/**
 * 翻页时文字颜色在普通色和选中色之间渐变的标题
 */
public class ColorTransitionPagerTitleView extends TextView implements NavigatorTitleView {
    public int normalColor;
    public int selectedColor;

    public ColorTransitionPagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // 10dp of left and right padding, in pixels.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
        setSingleLine();
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    /**
     * fraction 为 0 时是 from，为 1 时是 to
     */
    public static int evaluate(float fraction, int from, int to) {
        // Only the alpha of to is scaled by fraction, and its RGB stays as it is. For example,
        // fraction 0.5 with an opaque to gives alpha 127.
        int top = Color.argb((int) (Color.alpha(to) * fraction), Color.red(to), Color.green(to), Color.blue(to));
        return ColorBlender.blendColors(top, from);
    }

    @Override
    public void onSelected(int index) {
        setTextColor(selectedColor);
    }

    @Override
    public void onDeselected(int index) {
        setTextColor(normalColor);
    }

    @Override
    public void onLeave(int index, float leavePercent) {
        // Fades from the selected color toward the normal color as the page leaves; leavePercent 0
        // is fully selected.
        setTextColor(evaluate(leavePercent, selectedColor, normalColor));
    }

    @Override
    public void onEnter(int index, float enterPercent) {
        // The reverse of onLeave: enterPercent 1 is fully selected.
        setTextColor(evaluate(enterPercent, normalColor, selectedColor));
    }
}
