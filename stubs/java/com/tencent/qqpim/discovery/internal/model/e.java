// Stand-in for the Tencent qqpim discovery ad SDK (com.tencent.qqpim.discovery), which no registry serves:
// one ad report: its kind (ze) and report data (Ae); a(url, click) fills a track url.
package com.tencent.qqpim.discovery.internal.model;

import com.tencent.qqpim.discovery.internal.protocol.a;

public class e {
    public int ze;
    public a Ae;

    /**
     * The track url to call for a click. The stand-in has no click macros to fill, so the url is
     * returned as given.
     */
    public static String a(String trackUrl, ClickDataModel clickDataModel) {
        return trackUrl;
    }
}
