/*
 * Builds one ball view by inflating a layout into this LinearLayout and keeping its title and icon
 * children. setFloatBallInfo stores the item and copies its text and icon resource into those
 * children.
 */
package com.jalbero.tasks.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalbero.tasks.R;

import calmevex.legacy.RewardInfo;

public class FloatBallView extends LinearLayout {

    public Context context;
    public RewardInfo info;
    public TextView title;
    public ImageView icon;

    public FloatBallView(Context context) {
        this(context, null);
    }

    public FloatBallView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatBallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;

        // Passing this as the root attaches the inflated children to this view, which is why the
        // findViewById calls that follow find them.
        View.inflate(this.context, R.layout.ly_layout_float_ball, this);
        title = findViewById(R.id.tv_title);
        icon = findViewById(R.id.iv_icon);
    }

    public RewardInfo getFloatBallInfo() {
        return info;
    }

    /**
     * info must not be null, because info.text is read right away. Calling this again replaces
     * both the text and the image.
     */
    public void setFloatBallInfo(RewardInfo info) {
        this.info = info;
        title.setText(info.text);
        icon.setImageResource(info.iconRes);
    }
}
