/*
 * Background loop that swaps two panel background views every 250 ms while the panel's running
 * flag stays true. Each swap is posted to the view so that the visibility changes run on the UI
 * thread.
 */
package calmevex.luck;

import android.view.View;

import com.jalbero.tasks.luck.LuckyMonkeyPanelView;

public class PanelBlinker implements Runnable {
    public final LuckyMonkeyPanelView panelView;

    public PanelBlinker(LuckyMonkeyPanelView panelView) {
        this.panelView = panelView;
    }

    @Override
    public void run() {
        // running is re-read on each pass, so clearing it ends the loop after at most one more
        // sleep and one more posted swap.
        while (this.panelView.running) {
            try {
                // An interrupt only cuts the current sleep short; the loop keeps going while
                // running is true.
                Thread.sleep(250L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            this.panelView.post(new Runnable() {
                @Override
                public void run() {
                    LuckyMonkeyPanelView panelView = PanelBlinker.this.panelView;
                    // If either background is missing, this tick does nothing.
                    if (panelView.background1 == null || panelView.background2 == null) {
                        return;
                    }
                    // Whichever background is visible gets hidden and the other is shown; any
                    // state other than background1 VISIBLE resolves to background1 shown.
                    if (PanelBlinker.this.panelView.background1.getVisibility() == View.VISIBLE) {
                        panelView.background1.setVisibility(View.GONE);
                        panelView.background2.setVisibility(View.VISIBLE);
                    } else {
                        panelView.background1.setVisibility(View.VISIBLE);
                        panelView.background2.setVisibility(View.GONE);
                    }
                }
            });
        }
    }
}
