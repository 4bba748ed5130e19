/*
 * One app download task: app identity, download URL, size, md5 and price, plus its status,
 * download progress, tracking URLs per event and flags for events already reported.
 */
package com.jalbero.tasks.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LYUpdateTaskInfo {

    public boolean clickReport;
    public boolean downloadReport;
    public boolean showReport;
    public boolean installReport;

    /**
     * Status codes. A new instance starts at wait (-1), and the numbers place installed (1) before
     * downloaded (2).
     */
    public static final int wait = -1;
    public static final int downloading = 0;
    public static final int installed = 1;
    public static final int downloaded = 2;
    public static final int done = 3;

    public static final int TRACKINGEVENT_AD_EXPOSURE = 1000;//曝光
    public static final int TRACKINGEVENT_AD_CLICK = 1001;//点击
    public static final int TRACKINGEVENT_AD_DOWNLOADED = 1002;//下载
    public static final int TRACKINGEVENT_AD_INSTALLED = 1003;//激活

    /**
     * Keyed by the TRACKINGEVENT_* codes. It starts as an empty HashMap, so the map itself is
     * never null on a new instance.
     */
    public Map<Integer, List<String>> trackingUrls = new HashMap<>();

    public String task_id;
    public String app_name;
    public String download_url;
    public String package_name;
    public String icon;//图标
    public String path;//跳转链接
    public long file_size;
    public String package_md5;
    public String price;

    public int status = wait;
    public int downloadProgress = 0;
}
