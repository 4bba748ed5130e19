// Stand-in for the Tencent GDT / YLH ad SDK (com.qq.e), which no registry serves:
// initialisation (always succeeds; nothing goes to a network).
package com.qq.e.comm.managers;

import android.content.Context;

public final class GDTAdSdk {

    private GDTAdSdk() {
    }

    public static void init(Context context, String appId) {
    }
}
