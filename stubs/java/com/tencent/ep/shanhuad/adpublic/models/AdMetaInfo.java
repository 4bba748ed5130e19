// Stand-in for the Tencent ShanHu ad SDK (com.tencent.ep.shanhuad.adpublic), which no registry serves:
// what the app shows of one ad (title, description, icon, button text) over its display model.
package com.tencent.ep.shanhuad.adpublic.models;

import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.tencent.qqpim.discovery.AdDisplayModel;

public class AdMetaInfo {
    public String title;
    public String desc;
    public String icon;
    public String cta;
    public String uniqueKey;
    // Set only for ads that GDT serves; null for the stand-in's own ads.
    public NativeUnifiedADData mNativeUnifiedADData;

    final AdDisplayModel model;

    public AdMetaInfo(AdDisplayModel model) {
        this.model = model;
        this.uniqueKey = model != null ? model.uniqueKey : null;
    }

    public String getPackageName() {
        return model != null ? model.packageName : null;
    }

    public String getDownLoadUrl() {
        return model != null ? model.appDownloadUrl : null;
    }

    public boolean isSameAD(AdDisplayModel other) {
        return other != null && uniqueKey != null && uniqueKey.equals(other.uniqueKey);
    }
}
