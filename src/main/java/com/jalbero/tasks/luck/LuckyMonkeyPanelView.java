/*
 * A prize panel built from one inflated layout holding two background images and eight prize
 * cells, which are exposed as LuckyPanelMarker slots. setLuckItems fills the cells in slot order.
 * Attaching the view to a window sets running and starts a PanelBlinker thread on this panel;
 * detaching clears running and stopping.
 */
package com.jalbero.tasks.luck;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jalbero.tasks.R;

import java.util.List;

import calmevex.luck.LuckyPanelMarker;
import calmevex.luck.PanelBlinker;
import calmevex.luck.PanelItem;

public class LuckyMonkeyPanelView extends FrameLayout {

    public ImageView background1;
    public ImageView background2;
    public LuckyMonkeyPanelItemView item1;
    public LuckyMonkeyPanelItemView item2;
    public LuckyMonkeyPanelItemView item3;
    public LuckyMonkeyPanelItemView item4;
    public LuckyMonkeyPanelItemView item6;
    public LuckyMonkeyPanelItemView item7;
    public LuckyMonkeyPanelItemView item8;
    public LuckyMonkeyPanelItemView item9;

    /**
     * Eight slots filled in the constructor as item1 to item4, then item6 to item9; no view with
     * id item5 is looked up.
     */
    public LuckyPanelMarker[] itemViews = new LuckyPanelMarker[8];
    public int tickCount = 0;
    public boolean running = false;
    public boolean stopping = false;
    /**
     * Starts at 200 ms; tickCount and the running and stopping flags are public alongside it.
     */
    public int interruptTime = 200; // ms

    public interface GameListener {
    }

    public LuckyMonkeyPanelView(Context context) {
        this(context, null);
    }

    public LuckyMonkeyPanelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LuckyMonkeyPanelView(Context context, AttributeSet attrs, int defateyle) {
        super(context, attrs, defateyle);

        FrameLayout.inflate(context, R.layout.ly_view_lucky_mokey_panel,  this);
        background1 = findViewById(R.id.bg_1);
        background2 = findViewById(R.id.bg_2);

        item1 = findViewById(R.id.item1);
        item2 = findViewById(R.id.item2);
        item3 = findViewById(R.id.item3);
        item4 = findViewById(R.id.item4);

        item6 = findViewById(R.id.item6);
        item7 = findViewById(R.id.item7);
        item8 = findViewById(R.id.item8);
        item9 = findViewById(R.id.item9);

        itemViews[0] = item1;
        itemViews[1] = item2;
        itemViews[2] = item3;
        itemViews[3] = item4;

        itemViews[4] = item6;
        itemViews[5] = item7;
        itemViews[6] = item8;
        itemViews[7] = item9;
    }

    public void setGameListener(GameListener listener) {
    }

    /**
     * Item i goes to slot i, so items map to item1..item4 then item6..item9; the cast holds
     * because every slot is a LuckyMonkeyPanelItemView.
     */
    public void setLuckItems(List<PanelItem> items) {
        for (int i = 0; i < items.size(); i++) {
            ((LuckyMonkeyPanelItemView)itemViews[i]).setResource(items
                    .get(i));
        }
    }

    private long getInterruptTime() {
        tickCount++;

        if (stopping) {
            // 减速时每次中断时间增加20ms，最多200ms
            interruptTime += 20;
            if (interruptTime > 200) {
                interruptTime = 200;
            }
        } else {
            int times = tickCount / itemViews.length; // 已转圈数

            if (times > 0) { // 转满一圈后每次都加速
                interruptTime -= 100;
            }
            if (interruptTime < 80) { // 最快80ms
                interruptTime = 80;
            }
        }
        return interruptTime;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Set before the thread is started, so the PanelBlinker is already given a running panel
        // when it begins.
        running = true;
        new Thread(new PanelBlinker(this)).start();
    }

    @Override
    public void onDetachedFromWindow() {
        // Both flags are cleared before the superclass detach, so a later reattach starts again
        // from a non-stopping state.
        running = false;
        stopping = false;
        super.onDetachedFromWindow();
    }

}
