/*
 * Bridges SDK browser requests to a caller-supplied listener, and every forward is skipped when
 * that listener is null.
 */
package com.tencent.ep.shanhuad.inner;

import android.os.Bundle;

import com.tencent.ep.shanhuad.adpublic.H5BrowserListener;
import com.tencent.ep.shanhuad.adpublic.models.AdMetaInfo;
import com.tencent.qqpim.discovery.AdDisplayModel;
import com.tencent.qqpim.discovery.IH5Browser;

/**
 * IH5Browser 的实现，将打开页面的操作转交给 H5BrowserListener。
 */

public class H5Browser implements IH5Browser {

    public H5BrowserListener listener;

    public H5Browser(H5BrowserListener listener){
        this.listener = listener;
    }

    @Override
    public void openH5(final String url, boolean isMiniProgram, int miniProgramType, boolean isShowShareBtn, Bundle bundle) {
            if (listener != null){
                listener.openH5(url);
            }
    }


    @Override
    public void openMiniProgram(final String s, final String s1) {

    }

    @Override
    public void openAppDetailPage(AdDisplayModel adDisplayModel) {
        // Each call wraps the model in a new AdMetaInfo and passes both to the listener.
        if(listener != null){
            AdMetaInfo info = new AdMetaInfo(adDisplayModel);
            listener.openAppDetailPage(info,adDisplayModel);
        }

    }
}
