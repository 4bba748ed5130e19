/*
 * Wraps one ad request cycle around the discovery SDK. requestADInfo builds a NativeAdList and
 * starts a realtime load whose results go to the caller's listener. The two getAdMetaInfo
 * overloads find the AdMetaInfo that matches a returned ad. The report methods send GDT status
 * items through DiscoverySdk. The fields keep the latest request list and NativeAdList.
 */
package com.tencent.ep.shanhuad.inner;

import android.util.Log;

import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.tencent.ep.shanhuad.adpublic.models.AdMetaInfo;
import com.tencent.qqpim.discovery.AdDisplayModel;
import com.tencent.qqpim.discovery.AdListener;
import com.tencent.qqpim.discovery.AdRequestData;
import com.tencent.qqpim.discovery.DiscoverySdk;
import com.tencent.qqpim.discovery.NativeAdList;
import com.tencent.qqpim.discovery.internal.protocol.GDTSDKReportItem;

import java.util.List;

public class ADRequest {

    public NativeAdList nadList;

    public List<AdRequestData> adRequests;

    public AdDisplayModel model;

    /**
     * A null or empty list returns at once and leaves nadList and adRequests as they were;
     * otherwise both are replaced by the new request.
     */
    public void requestADInfo(List<AdRequestData> requests, AdListener listener){
        if(requests == null || requests.size() == 0){
            return;
        }
        adRequests = requests;
        Log.d("sharkImplLog", ""+requests.get(0).toString());
        nadList = new NativeAdList(requests);

        //设置回调
        nadList.setAdListener(listener);

        //请求实时广告数据
        nadList.loadRealtimeAd();
    }

    /**
     * Returns the first entry whose isSameAD accepts the model, or null when none does; adList
     * must not be null.
     */
    public AdMetaInfo getAdMetaInfo(AdDisplayModel model, List<AdMetaInfo> adList){
        for (AdMetaInfo info : adList) {
            if (info.isSameAD(model)) {
                return info;
            }
        }
        return null;
    }

    public AdMetaInfo getAdMetaInfo(NativeUnifiedADData data, List<AdMetaInfo> adList){
        for (AdMetaInfo info : adList) {
            NativeUnifiedADData mData = info.mNativeUnifiedADData;
            // Matches by reference, not equals, so only the exact SDK object held by an entry
            // counts.
            if (mData != null && data == mData) {
                return info;
            }
        }
        return null;
    }

    // 将应用状态值映射为广点通上报状态（11~17），其他值不上报
    public void sendGDTAppstatusReport(int appstatus,String positionId,String appId,int adId) {
        if (appstatus == 0) {
            sendGDTReport(11, true,"",positionId,appId,0,adId);
        } else if (appstatus == 1) {
            sendGDTReport(12, true,"",positionId,appId,0,adId);
        } else if (appstatus == 2) {
            sendGDTReport(13, true,"",positionId,appId,0,adId);
        } else if (appstatus == 8) {
            sendGDTReport(14, true,"",positionId,appId,0,adId);
        } else if (appstatus == 16) {
            sendGDTReport(15, true,"",positionId,appId,0,adId);
        } else if (appstatus == 32) {
            sendGDTReport(16, true,"",positionId,appId,0,adId);
        } else if (appstatus == 64) {
            sendGDTReport(17, true,"",positionId,appId,0,adId);
        }
    }

    /**
     * The timestamp is in whole seconds since the epoch. ecpm is divided by 100, so 1500 is
     * reported as 15.0, and adId becomes positionId as a decimal string.
     */
    public void sendGDTReport(int reportState,boolean isSuccess,String errMsg,String gdtPosID,String appid,double ecpm,int adId){
        GDTSDKReportItem item = new GDTSDKReportItem();
        long ts = (System.currentTimeMillis()) / 1000;
        item.adPullTimestamp = ts;
        item.gdtPositionId = gdtPosID;
        item.positionId = adId + "";
        item.appId = appid;
        item.reportState = reportState;
        item.isSuccess = isSuccess;
        item.errMsg = errMsg;

        item.ecpm = ecpm / 100.0;
        DiscoverySdk.getInstance().reportGDTSDK(item);
    }


}
