// Stand-in for the Tencent qqpim discovery ad SDK (com.tencent.qqpim.discovery), which no registry serves:
// opens an ad's web page, mini program or app detail page.
package com.tencent.qqpim.discovery;

import android.os.Bundle;

public interface IH5Browser {
    void openH5(String url, boolean isMiniProgram, int miniProgramType, boolean isShowShareBtn, Bundle bundle);

    void openMiniProgram(String userName, String path);

    void openAppDetailPage(AdDisplayModel adDisplayModel);
}
