package com.jalbero.tasks.adapter.layoutmanager;

import android.animation.ValueAnimator;
import android.graphics.Path;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import calmevex.path.PathAnimatorListener;
import calmevex.path.PathAnimatorUpdateListener;
import calmevex.path.PathSampler;

/**
 * Lays the items out one after another along a path, itemOffset pixels apart, each centred on its
 * point. Scrolling (vertical or horizontal, as given) moves the items along the path; items whose
 * place falls off either end of the path are not shown.
 */
public class PathLayoutManager extends RecyclerView.LayoutManager {

    public PathSampler sampler;
    public int itemOffset;
    public int orientation;
    // Scroll offsets, in pixels along the path
    public float offsetX;
    public float offsetY;

    public boolean listenerEnabled = true;
    public Listener listener;
    public ValueAnimator animator;

    public interface Listener {
    }

    public PathLayoutManager(Path path, int itemOffset, int orientation) {
        this.sampler = new PathSampler(path);
        this.itemOffset = itemOffset;
        this.orientation = orientation;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollVertically() {
        return orientation == RecyclerView.VERTICAL;
    }

    @Override
    public boolean canScrollHorizontally() {
        return orientation == RecyclerView.HORIZONTAL;
    }

    /**
     * Path length in pixels; the sampler keeps a point every 0.5 px.
     */
    public float getPathLength() {
        return sampler.pointCount * 0.5f;
    }

    /**
     * How far the items can scroll: the last item may move back to the start of the path.
     */
    public float getMaxOffset() {
        // Example: 9 items 40 px apart give a maximum of 320 px.
        return Math.max(0, (getItemCount() - 1) * itemOffset);
    }

    public float getOffset() {
        return canScrollVertically() ? offsetY : offsetX;
    }

    public void updateOffsetX(float dx) {
        offsetX = clamp(offsetX + dx);
    }

    public void updateOffsetY(float dy) {
        offsetY = clamp(offsetY + dy);
    }

    /**
     * Keeps the offset within 0..getMaxOffset(). Scrolling stops when the first item or the last
     * item sits at the path start.
     */
    public float clamp(float offset) {
        if (offset < 0) {
            return 0;
        }
        float max = getMaxOffset();
        return offset > max ? max : offset;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Each pass rebuilds the visible set from scratch. Views not added again stay in scrap
        // until clear() below drops them.
        detachAndScrapAttachedViews(recycler);
        if (state.getItemCount() == 0) {
            return;
        }
        float length = getPathLength();
        float offset = getOffset();
        for (int i = 0; i < state.getItemCount(); i++) {
            // Example: itemOffset 40 and offset 80 put item 0 at -80 (skipped) and item 2 at the
            // path start.
            float distance = i * itemOffset - offset;
            // A zero-length path shows nothing. A null PosTan means the item has no place on the
            // path and is skipped.
            PosTan posTan = length > 0 ? sampler.getPosTanAt(distance / length) : null;
            if (posTan == null) {
                continue;
            }
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            int width = getDecoratedMeasuredWidth(child);
            int height = getDecoratedMeasuredHeight(child);
            // posTan is the item's centre in path coordinates: x 100 with width 40 gives left 80,
            // then shifted by the padding.
            int left = (int) (posTan.x - width / 2f) + getPaddingLeft();
            int top = (int) (posTan.y - height / 2f) + getPaddingTop();
            layoutDecorated(child, left, top, left + width, top + height);
        }
        recycler.clear();
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        float before = offsetY;
        updateOffsetY(dy);
        onLayoutChildren(recycler, state);
        // Reports only the distance actually consumed, 0 at either bound, so RecyclerView can stop
        // a fling or show an edge effect.
        return (int) (offsetY - before);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        float before = offsetX;
        updateOffsetX(dx);
        onLayoutChildren(recycler, state);
        return (int) (offsetX - before);
    }

    @Override
    public void scrollToPosition(int position) {
        // Cancelled so a running smooth scroll does not overwrite the jump.
        if (animator != null) {
            animator.cancel();
        }
        float target = clamp(position * itemOffset);
        if (canScrollVertically()) {
            offsetY = target;
        } else {
            offsetX = target;
        }
        // The offset changed outside a scroll call, so a new layout pass is needed to move the
        // views.
        requestLayout();
    }

    /**
     * Animates the offset until the item at position sits at the start of the path.
     */
    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        if (animator != null) {
            animator.cancel();
        }
        // Animates a delta from the current offset. The clamp turns positions past the end into
        // the last reachable offset.
        float distance = clamp(position * itemOffset) - getOffset();
        animator = ValueAnimator.ofFloat(0f, distance);
        animator.setDuration(300);
        animator.addUpdateListener(new PathAnimatorUpdateListener(this));
        animator.addListener(new PathAnimatorListener(this, position));
        animator.start();
    }
}
