/*
 * String keys for the stages of an app download and install: progress, start, success, failure,
 * install start and install success. Each key's value is the same as its constant name.
 */
package com.dalriria.utils;

public class AppDownloadConstants {

    public static final String APP_DOWNLOAD_PROGRESS = "APP_DOWNLOAD_PROGRESS";
    public static final String APP_DOWNLOAD_START = "APP_DOWNLOAD_START";
    public static final String APP_DOWNLOAD_SUCCEED = "APP_DOWNLOAD_SUCCEED";
    public static final String APP_DOWNLOAD_FAIL = "APP_DOWNLOAD_FAIL";
    public static final String APP_INSTALL_START = "APP_INSTALL_START";
    public static final String APP_INSTALL_SUCCEED = "APP_INSTALL_SUCCEED";
}
