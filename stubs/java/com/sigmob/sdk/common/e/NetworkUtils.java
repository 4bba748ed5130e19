// Stand-in for the Sigmob ad SDK (com.sigmob.sdk, com.sigmob.volley, com.sigmob.logger), which no registry serves:
// network checks. The stand-in reaches no server, so no host is available.
package com.sigmob.sdk.common.e;

public final class NetworkUtils {

    private NetworkUtils() {
    }

    public static boolean isHostAvailable(String host) {
        return false;
    }
}
