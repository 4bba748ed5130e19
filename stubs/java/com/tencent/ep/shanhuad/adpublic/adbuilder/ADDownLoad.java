// Stand-in for the Tencent ShanHu ad SDK (com.tencent.ep.shanhuad.adpublic), which no registry serves:
// native app-download ads. load answers on the main looper with one ad for each asked position,
// its title, description, icon, package and download url made from the position id. A registered
// ad reports its show, and a click on its view reports the click and opens the ad's app detail
// page through the browser given to ShanHuAD.init.
package com.tencent.ep.shanhuad.adpublic.adbuilder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.tencent.ep.shanhuad.adpublic.models.AdID;
import com.tencent.ep.shanhuad.adpublic.models.AdMetaInfo;
import com.tencent.qqpim.discovery.AdDisplayModel;
import com.tencent.qqpim.discovery.DiscoverySdk;
import com.tencent.qqpim.discovery.IH5Browser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ADDownLoad {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Map<AdMetaInfo, AdDisplayModel> models = new HashMap<>();
    private AdInfoListener listener;

    public void load(Context context, final AdInfoListener listener, final List<AdID> ids) {
        this.listener = listener;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                List<AdMetaInfo> ads = new ArrayList<>();
                for (AdID id : ids) {
                    ads.add(newAd(id.posID));
                }
                listener.onAdLoaded(ads);
            }
        });
    }

    private AdMetaInfo newAd(int posId) {
        AdDisplayModel model = new AdDisplayModel();
        model.packageName = "com.example.ad" + posId;
        model.uniqueKey = posId + "_1";
        model.appDownloadUrl = "http://ad.example.com/apk/" + posId + ".apk";
        AdMetaInfo info = new AdMetaInfo(model);
        info.title = "Ad " + posId;
        info.desc = "Download app " + posId;
        info.icon = "http://ad.example.com/icon/" + posId + ".png";
        info.cta = "Download";
        models.put(info, model);
        return info;
    }

    public void registerViewForInteraction(final AdMetaInfo info, NativeAdContainer container, ViewGroup clickView) {
        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClick(info.mNativeUnifiedADData, info);
                }
                IH5Browser browser = DiscoverySdk.getInstance().getH5Browser();
                AdDisplayModel model = models.get(info);
                if (browser != null && model != null) {
                    browser.openAppDetailPage(model);
                }
            }
        });
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdShow(info);
                }
            }
        });
    }
}
