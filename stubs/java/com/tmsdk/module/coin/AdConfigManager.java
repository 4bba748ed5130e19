// Stand-in for the Tencent TMSDK coin module (com.tmsdk.module.coin), which no registry serves:
// checks an ad position and turns it into a request for that position (no network).
package com.tmsdk.module.coin;

public final class AdConfigManager {

    private AdConfigManager() {
    }

    public static AdConfig checkParam(AdConfig config, long timeoutMillis) {
        return config;
    }

    public static AdRequestData getSimplePositionAdConfig(AdConfig config) {
        if (config == null) {
            return null;
        }
        AdRequestData data = new AdRequestData();
        data.positionId = config.positionId;
        return data;
    }
}
