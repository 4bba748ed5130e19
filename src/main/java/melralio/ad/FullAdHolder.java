/*
 * Holds one loaded interstitial ad with its load time, log tag and click-reported flag.
 */
package melralio.ad;

import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAd;

public class FullAdHolder {
    public GMInterstitialFullAd ad;
    public long loadTime;
    public String tag = "ChapingAdInfo";
    public boolean clicked;
}
