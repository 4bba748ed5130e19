// Stand-in for the Tencent ShanHu ad SDK (com.tencent.ep.shanhuad.adpublic), which no registry serves:
// start-up and the download/install/activation reports of an ad app (logged, no network).
package com.tencent.ep.shanhuad.adpublic;

import android.content.Context;
import android.util.Log;

import com.tencent.ep.shanhuad.inner.H5Browser;
import com.tencent.qqpim.discovery.AdDisplayModel;
import com.tencent.qqpim.discovery.DiscoverySdk;

public final class ShanHuAD {

    private static final String TAG = "ShanHuAD";

    private ShanHuAD() {
    }

    /**
     * Starts the SDK with the app's context; a clicked ad's page is opened through the listener.
     */
    public static void init(Context context, H5BrowserListener listener) {
        DiscoverySdk.getInstance().init(context, new H5Browser(listener));
    }

    public static void reportStartDownload(AdDisplayModel model) {
        Log.d(TAG, "reportStartDownload " + model.packageName);
    }

    public static void reportDownloadFinish(AdDisplayModel model) {
        Log.d(TAG, "reportDownloadFinish " + model.packageName);
    }

    public static void reportInstalled(AdDisplayModel model) {
        Log.d(TAG, "reportInstalled " + model.packageName);
    }

    public static void reportActive(AdDisplayModel model) {
        Log.d(TAG, "reportActive " + model.packageName);
    }
}
