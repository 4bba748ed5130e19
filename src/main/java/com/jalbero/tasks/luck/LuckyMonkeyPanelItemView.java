/*
 * A single prize cell for the lucky panel, inflated from its own layout. Its focus state is shown
 * by swapping the background drawable. Its content comes from a PanelItem, showing a name plus
 * either a resource image or a bitmap.
 */
package com.jalbero.tasks.luck;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalbero.tasks.R;

import calmevex.luck.LuckyPanelMarker;
import calmevex.luck.PanelItem;

public class LuckyMonkeyPanelItemView extends RelativeLayout implements LuckyPanelMarker {
    public View background;
    public TextView nameText;
    public ImageView imageView;

    public LuckyMonkeyPanelItemView(Context context) {
        this(context, null);
    }

    public LuckyMonkeyPanelItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LuckyMonkeyPanelItemView(Context context, AttributeSet attrs,
                                    int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The two shorter constructors chain here, so every instance inflates the layout into
        // itself and caches its three child views.
        inflate(context, R.layout.ly_view_panel_item, this);
        background = findViewById(R.id.item_bg);
        nameText = findViewById(R.id.item_name);
        imageView = findViewById(R.id.item_image);
    }

    @Override
    public void setFocus(boolean focus) {
        if (background != null) {
            background.setBackgroundResource(focus
                    ? R.drawable.ic_lottery_gift_bg_pass
                    : R.drawable.ic_lottery_gift_bg_default);
        }
    }

    public void setResource(PanelItem item) {
        nameText.setText(item.name);
        // A positive resource id takes priority over the bitmap; if there is neither, the previous
        // image stays while the name is still replaced.
        if (item.id > 0) {
            imageView.setImageResource(item.id);
        } else if (item.bitmap != null) {
            imageView.setImageBitmap(item.bitmap);
        }
    }

}
