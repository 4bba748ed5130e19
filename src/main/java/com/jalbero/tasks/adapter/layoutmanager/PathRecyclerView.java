package com.jalbero.tasks.adapter.layoutmanager;

import android.content.Context;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView whose items (the sign-in days) sit along a wave across the given width.
 * Until setSize gets a usable size, the items are laid out in a plain horizontal row.
 */
public class PathRecyclerView extends RecyclerView {

    // Number of items the wave is divided for
    public static final int ITEM_COUNT = 9;

    public PathRecyclerView(Context context) {
        this(context, null);
    }

    public PathRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PathRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
    }

    /**
     * Builds the wave for a width × height area (the height only bounds the wave) and lays the
     * items out along it.
     */
    public void setSize(int width, int height) {
        if (width <= 0) {
            return;
        }
        // Example: width 900 and height 400 give band 300, margin 50 and four segments of 200 px.
        float band = height > 0 ? Math.min(height, width / 3f) : width / 3f;
        float margin = width / (ITEM_COUNT * 2f);
        float segment = (width - 2 * margin) / 4f;
        Path path = new Path();
        path.moveTo(margin, band * 0.7f);
        for (int i = 0; i < 4; i++) {
            float x = margin + segment * i;
            // Alternate arcs up and down
            float controlY = i % 2 == 0 ? band * 0.1f : band * 1.3f;
            path.quadTo(x + segment / 2f, controlY, x + segment, band * 0.7f);
        }
        float length = new PathMeasure(path, false).getLength();
        int itemOffset = (int) (length / ITEM_COUNT);
        // A path shorter than ITEM_COUNT px gives 0, and the plain row is kept.
        if (itemOffset <= 0) {
            return;
        }
        setLayoutManager(new PathLayoutManager(path, itemOffset, RecyclerView.HORIZONTAL));
    }
}
