/*
 * Holds one loaded interstitial or full-screen ad per SDK, plus state its listeners share: tag
 * labels their download logs and clicked limits click reports to one per instance.
 */
package melralio.ad;

import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsInterstitialAd;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

public class SplashAdInfo {

    public long loadTime;
    public String tag = "ChapingAdInfo";
    public boolean clicked;

    public TTFullScreenVideoAd ttFullScreenAd;
    public TTNativeExpressAd ttExpressAd;
    public KsInterstitialAd ksInterstitialAd;
    public UnifiedInterstitialAD gdtInterstitialAd;
    public GMInterstitialAd gmInterstitialAd;

}
