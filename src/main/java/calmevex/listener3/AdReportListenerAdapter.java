/*
 * Forwards ad report callbacks to the task manager. The three-argument form goes to reportAdEvent,
 * and the form with slot id and style goes to reportAdEventDetail, with every argument unchanged.
 */
package calmevex.listener3;

import com.jalbero.ads.impl.LYAdReportListener;
import com.jalbero.tasks.LYGameTaskManager;

public class AdReportListenerAdapter implements LYAdReportListener {

    public final LYGameTaskManager taskManager;

    public AdReportListenerAdapter(LYGameTaskManager manager) {
        taskManager = manager;
    }

    @Override
    public void onAdReport(String adType, String channel, int eventType) {
        taskManager.reportAdEvent(adType, channel, eventType);
    }

    @Override
    public void onAdReport(String adType, String channel, int eventType, String adSlotId, int adStyle) {
        taskManager.reportAdEventDetail(adType, channel, eventType, adSlotId, adStyle);
    }
}
