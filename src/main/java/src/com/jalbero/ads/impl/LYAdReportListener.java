/*
 * Callback for ad event reports by platform, position and event type, with an overload that adds a
 * reason and code.
 */
package com.jalbero.ads.impl;

public interface LYAdReportListener {

    void onAdReport(String platform,final String pos, final int type);
    void onAdReport(String platform,final String pos, final int type,String reason,int code);

}
