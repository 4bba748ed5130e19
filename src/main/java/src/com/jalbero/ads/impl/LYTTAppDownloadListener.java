/*
 * Host callback told when an app download started from an ad finishes and when that app is
 * installed.
 */
package com.jalbero.ads.impl;

public interface LYTTAppDownloadListener {

    void onDownloadFinished(String fileName, String appName);

    void onInstalled(String fileName, String appName);
}
