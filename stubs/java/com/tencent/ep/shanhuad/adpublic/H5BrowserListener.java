// Stand-in for the Tencent ShanHu ad SDK (com.tencent.ep.shanhuad.adpublic), which no registry serves:
// opens a clicked ad's web page or app detail page for the app.
package com.tencent.ep.shanhuad.adpublic;

import com.tencent.ep.shanhuad.adpublic.models.AdMetaInfo;
import com.tencent.qqpim.discovery.AdDisplayModel;

public interface H5BrowserListener {
    void openH5(String url);

    void openAppDetailPage(AdMetaInfo adMetaInfo, AdDisplayModel adDisplayModel);
}
