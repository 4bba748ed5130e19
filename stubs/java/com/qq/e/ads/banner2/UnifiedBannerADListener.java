// Stand-in for the Tencent GDT / YLH ad SDK (com.qq.e), which no registry serves:
// what happens while a banner loads and shows.
package com.qq.e.ads.banner2;

import com.qq.e.comm.util.AdError;

public interface UnifiedBannerADListener {
    void onADReceive();

    void onNoAD(AdError adError);

    void onADExposure();

    void onADClosed();

    void onADClicked();

    void onADLeftApplication();
}
