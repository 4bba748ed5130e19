// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), which no registry serves:
// the ad manager that TTAdSdk.getAdManager() hands out.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.downloadnew.core.ExitInstallListener;

public interface TTAdManager {

    String getSDKVersion();

    TTAdNative createAdNative(Context context);

    boolean tryShowInstallDialogWhenExit(Activity activity, ExitInstallListener listener);
}
