package com.jalbero.ads;

import android.content.Context;

import com.jalbero.base.utils.LYLog;

public final class LYAdManagerFactory {

    public static LYAdManager lyAdManager;

    /**
     * 获取初始化对象
     */
    public static synchronized LYAdManager getInstance(final Context context, final String apiId) {
        return getInstance(context, apiId, "", false);
    }

    /**
     * Returns null until one of the getInstance methods has run.
     */
    public static LYAdManager getLYAdManager() {
        return lyAdManager;
    }

    /**
     * 获取初始化对象
     */
    public static synchronized LYAdManager getInstance(final Context context, final String apiId, final String channel) {
        return getInstance(context, apiId, channel, false);
    }

    /**
     * 获取初始化对象
     */
    public static synchronized LYAdManager getInstance(final Context context, final String apiId, final boolean enableLog) {
        return getInstance(context, apiId, "", enableLog);
    }


    /**
     * 获取初始化对象
     */
    public static synchronized LYAdManager getInstance(final Context context, final String apiId, final String channel, final boolean enableLog) {
        // The log flag is set on every call, so the last caller decides it even when the instance
        // already exists.
        LYLog.EnableLog = enableLog;
        // Only the first call's context, id and channel are used; later calls get the same
        // instance and their arguments are ignored.
        if (lyAdManager == null) {
            lyAdManager = new LYAdManager(context, apiId, channel);
        }
        return lyAdManager;
    }
}
