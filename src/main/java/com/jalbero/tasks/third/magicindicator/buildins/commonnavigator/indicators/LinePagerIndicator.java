package com.jalbero.tasks.third.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import calmevex.navigator.NavigatorIndicator;

/**
 * 标题下方的圆角横线，随翻页从当前标题滑到下一个标题
 */
public class LinePagerIndicator extends View implements NavigatorIndicator {
    /**
     * 横线两端各比标题缩进的距离
     */
    public float xOffset;
    /**
     * Distance of the line above the bottom edge.
     */
    public float yOffset;
    public float lineHeight;
    public float roundRadius;
    public List<Integer> colors;
    public List<Rect> positions;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF lineRect = new RectF();

    public LinePagerIndicator(Context context) {
        super(context);
        paint.setStyle(Paint.Style.FILL);
        // 3dp converted to pixels.
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
    }

    public void setXOffset(float xOffset) {
        this.xOffset = xOffset;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    public void setColors(Integer... colors) {
        this.colors = new ArrayList<>(Arrays.asList(colors));
    }

    @Override
    public void onPositionDataProvide(List<Rect> positions) {
        // Keeps the list itself, not a copy. CommonNavigator clears and refills that same list on
        // every layout.
        this.positions = positions;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (positions == null || positions.isEmpty()) {
            return;
        }
        if (colors != null && !colors.isEmpty()) {
            // Colors cycle by page: with 3 colors, page 4 uses colors.get(1).
            paint.setColor(colors.get(Math.abs(position) % colors.size()));
        }
        // Both indexes are clamped, so on the last page next equals current and the line does not
        // move.
        Rect current = positions.get(Math.max(0, Math.min(position, positions.size() - 1)));
        Rect next = positions.get(Math.max(0, Math.min(position + 1, positions.size() - 1)));
        // Example: current spans 0..100, next spans 100..220, xOffset is 10 and the offset is 0.5.
        // That gives left 60 and right 150.
        float left = current.left + xOffset + (next.left - current.left) * positionOffset;
        float right = current.right - xOffset + (next.right - current.right) * positionOffset;
        lineRect.set(left, getHeight() - lineHeight - yOffset, right, getHeight() - yOffset);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Until onPageScrolled has run with positions, lineRect is empty and nothing shows.
        canvas.drawRoundRect(lineRect, roundRadius, roundRadius, paint);
    }
}
