// Stand-in for the Tencent TMSDK coin module (com.tmsdk.module.coin), which no registry serves:
// an ad position and its request extras (keys: AdConfig.AD_KEY names).
package com.tmsdk.module.coin;

import android.os.Bundle;

public class AdConfig {

    final int positionId;
    final Bundle extras;

    public AdConfig(int positionId, Bundle extras) {
        this.positionId = positionId;
        this.extras = extras;
    }

    public enum AD_KEY {
        AD_NUM,
        AD_CHANNEL_NO
    }
}
