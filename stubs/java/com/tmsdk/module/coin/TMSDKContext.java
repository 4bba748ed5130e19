// Stand-in for the Tencent TMSDK coin module (com.tmsdk.module.coin), which no registry serves:
// the application context, shared with the discovery SDK that ShanHuAD.init starts.
package com.tmsdk.module.coin;

import android.content.Context;

import com.tencent.qqpim.discovery.DiscoverySdk;

public final class TMSDKContext {

    private TMSDKContext() {
    }

    public static Context getApplicationContext() {
        return DiscoverySdk.getInstance().getApplicationContext();
    }
}
