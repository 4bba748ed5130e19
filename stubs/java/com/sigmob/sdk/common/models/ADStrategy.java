// Stand-in for the Sigmob ad SDK (com.sigmob.sdk, com.sigmob.volley, com.sigmob.logger), which no registry serves:
// one network of a slot's waterfall (element, placement, app, channel and options).
package com.sigmob.sdk.common.models;

import java.util.HashMap;
import java.util.Map;

public class ADStrategy {

    private final boolean mediationEnabled;
    private final String apiUrl;
    private final int adSlotType;
    private final String slotId;
    private final String strategyId;
    private final boolean enableAbTest;
    private final int abFlag;

    private int elementId;
    private String placementId;
    private String appId;
    private String appKey;
    private final Map<String, String> options = new HashMap<>();
    private String name;
    private int expiredTime;
    private boolean extraCloseCallBack;
    private int channelId;
    private boolean rightObject;

    public ADStrategy(boolean mediationEnabled, String apiUrl, int adSlotType, String slotId, String strategyId,
                      boolean enableAbTest, int abFlag) {
        this.mediationEnabled = mediationEnabled;
        this.apiUrl = apiUrl;
        this.adSlotType = adSlotType;
        this.slotId = slotId;
        this.strategyId = strategyId;
        this.enableAbTest = enableAbTest;
        this.abFlag = abFlag;
    }

    public ADStrategy(boolean mediationEnabled, int adSlotType, String slotId, String strategyId, boolean enableAbTest,
                      int abFlag) {
        this(mediationEnabled, null, adSlotType, slotId, strategyId, enableAbTest, abFlag);
    }

    public void setElement_id(int elementId) {
        this.elementId = elementId;
    }

    public void setPlacement_id(String placementId) {
        this.placementId = placementId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void addOptions(Map<String, String> options) {
        if (options != null) {
            this.options.putAll(options);
        }
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setExpired_time(int expiredTime) {
        this.expiredTime = expiredTime;
    }

    public void setExtraCloseCallBack(boolean extraCloseCallBack) {
        this.extraCloseCallBack = extraCloseCallBack;
    }

    public void setChannel_id(int channelId) {
        this.channelId = channelId;
    }

    public void setRightObject(boolean rightObject) {
        this.rightObject = rightObject;
    }

    public boolean isRightObject() {
        return rightObject;
    }

    @Override
    public String toString() {
        return "ADStrategy{name=" + name + ", channel_id=" + channelId + ", element_id=" + elementId
                + ", placement_id=" + placementId + ", app_id=" + appId + ", slot_id=" + slotId
                + ", ad_slot_type=" + adSlotType + ", strategy_id=" + strategyId + ", expired_time=" + expiredTime
                + ", right=" + rightObject + "}";
    }
}
