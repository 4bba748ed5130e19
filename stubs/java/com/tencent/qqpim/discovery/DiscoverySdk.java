// Stand-in for the Tencent qqpim discovery ad SDK (com.tencent.qqpim.discovery), which no registry serves:
// the SDK singleton: the application context it was started with and the browser that opens an
// ad's page. Nothing goes to a network; GDT reports are only logged.
package com.tencent.qqpim.discovery;

import android.content.Context;
import android.util.Log;

import com.tencent.qqpim.discovery.internal.protocol.GDTSDKReportItem;

public final class DiscoverySdk {

    private static final DiscoverySdk INSTANCE = new DiscoverySdk();

    private Context context;
    private IH5Browser h5Browser;

    private DiscoverySdk() {
    }

    public static DiscoverySdk getInstance() {
        return INSTANCE;
    }

    public static boolean isDownLoadSupport() {
        return true;
    }

    /**
     * Starts the SDK; the stand-in's ShanHuAD.init calls it. The browser opens the pages of
     * clicked ads.
     */
    public void init(Context context, IH5Browser h5Browser) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.h5Browser = h5Browser;
    }

    public Context getApplicationContext() {
        return context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * The stand-in serves no app, so the id is 0.
     */
    public int getAPPID() {
        return 0;
    }

    /**
     * The browser given to init, or null before init.
     */
    public IH5Browser getH5Browser() {
        return h5Browser;
    }

    public void reportGDTSDK(GDTSDKReportItem item) {
        Log.d("DiscoverySdk", "reportGDTSDK positionId=" + item.positionId + " state=" + item.reportState);
    }
}
