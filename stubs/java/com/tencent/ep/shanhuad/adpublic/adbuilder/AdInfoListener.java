// Stand-in for the Tencent ShanHu ad SDK (com.tencent.ep.shanhuad.adpublic), which no registry serves:
// what happens to native download ads: loaded, shown, clicked, GDT app status.
package com.tencent.ep.shanhuad.adpublic.adbuilder;

import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.tencent.ep.shanhuad.adpublic.ADError;
import com.tencent.ep.shanhuad.adpublic.models.AdMetaInfo;

import java.util.List;

public interface AdInfoListener {
    void onAdLoaded(List<AdMetaInfo> list);

    void onAdShow(AdMetaInfo adMetaInfo);

    void onAdClick(NativeUnifiedADData nativeUnifiedADData, AdMetaInfo adMetaInfo);

    void onGDTEventStatusChanged(int status);

    void onAdError(ADError adError);
}
