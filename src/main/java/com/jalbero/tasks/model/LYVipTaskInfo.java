/*
 * Describes a VIP ad task on one ad platform, with alternative platform entries, and lets the
 * caller move the task to another platform. canChangePlatform and changePlatform walk
 * ad_platform_info with the same three skip rules. The first returns true exactly when the second
 * returns a non-null task, so checking it first avoids a null result.
 */
package com.jalbero.tasks.model;

import java.util.List;

public class LYVipTaskInfo {
    public String ad_type;
    public String ad_platform;
    public int count;
    public int max;
    public String reward;
    public boolean ext;

    public List<PlatformInfo> ad_platform_info;
    public List<PlatformInfo> ext_task_info;
    public int task_type;

    public static class PlatformInfo {
        public String ad_type;
        public String ad_platform;
        public int count;
        public String reward;
        public int task_type;
    }

    public boolean canChangePlatform() {
        if (ad_platform_info != null && ad_platform_info.size() > 0) {
            for (PlatformInfo info : ad_platform_info) {
                // Entries on the current platform are skipped. equals is called on each entry's
                // ad_platform, so it must be non-null.
                if (info.ad_platform.equals(ad_platform)) {
                    continue;
                }
                // From kuaishou or toutiao, dalriria and limobi entries are never chosen.
                if ((ad_platform.equals("kuaishou") || ad_platform.equals("toutiao")) && (info.ad_platform.equals("dalriria") || info.ad_platform.equals("limobi"))) {
                    continue;
                }
                // A count of zero still qualifies; only negative counts rule an entry out.
                if (info.count >= 0) {
                    return true;
                }
            }
        }
        return false;
    }

    public LYVipTaskInfo changePlatform() {
        if (ad_platform_info != null && ad_platform_info.size() > 0) {
            for (PlatformInfo info : ad_platform_info) {
                if (info.ad_platform.equals(ad_platform)) {
                    continue;
                }
                if ((ad_platform.equals("kuaishou") || ad_platform.equals("toutiao")) && (info.ad_platform.equals("dalriria") || info.ad_platform.equals("limobi"))) {
                    continue;
                }
                if (info.count >= 0) {
                    // Example: with current platform A and list [A, B], this returns a task on B.
                    // Calling again on that result returns to A, because the same list is passed
                    // on.
                    LYVipTaskInfo taskInfo = new LYVipTaskInfo();
                    taskInfo.ad_platform = info.ad_platform;
                    taskInfo.reward = info.reward;
                    // Count and max come from this task, not from the chosen entry; ad_type, ext,
                    // ext_task_info and task_type keep their defaults.
                    taskInfo.count = count;
                    taskInfo.max = max;
                    taskInfo.ad_platform_info = ad_platform_info;
                    return taskInfo;
                }
            }
        }
        return null;
    }
}
