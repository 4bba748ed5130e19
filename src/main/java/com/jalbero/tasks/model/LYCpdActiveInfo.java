/*
 * Data for an app activation task: app name and package, icon URL, jump path, a loaded Drawable,
 * task id, wakeup ad info, install and done flags, and the linked download task.
 */
package com.jalbero.tasks.model;

import android.graphics.drawable.Drawable;

import com.jalbero.tasks.ads.WakeupAdInfo;

public class LYCpdActiveInfo {

    public String app_name;
    public String package_name;
    public String icon;//图标
    public String path;//跳转链接
    public Drawable drawable;
    public String task_id;
    public WakeupAdInfo wakeupAdInfo;
    public boolean isInstall;
    public boolean isDone;
    public LYUpdateTaskInfo lyUpdateTaskInfo;

}
