// Stand-in for the Tencent qqpim discovery ad SDK (com.tencent.qqpim.discovery), which no registry serves:
// the full display model of one ad.
package com.tencent.qqpim.discovery.internal.model;

import com.tencent.qqpim.discovery.AdDisplayModel;

import java.util.ArrayList;

public class g extends AdDisplayModel {
    public boolean sdkADRequest;
    public boolean isAutoAppDownload;
    public boolean isDeepLink;
    public boolean rotation;
    public boolean isneedGuide;
    public int sdkType;
    public int sdkgdtPosAmount;
    public int sdkgdtrequestTimeout;
    public int positionId;
    public int tc;
    public int percentSpent;
    public int effectiveTime;
    public int templateType;
    public int contentType;
    public int Ma;
    public int channelId;
    public int Ne;
    public int continuousExposureTime;
    public int exposureInterval;
    public int scenes;
    public int Me;
    public int notifyInterval;
    public String sdkParamappid;
    public String sdkPosId;
    public String text1;
    public String text2;
    public String text3;
    public String text4;
    public String imageUrl1;
    public String imageUrl2;
    public String imageUrl3;
    public String videoUrl;
    public String zipUrl;
    public String Oa;
    public String Oe;
    public String Je;
    public String notifyContent;
    public ArrayList<String> imgList;
    public ArrayList<String> Pe;
    public ArrayList<String> Qe;
    public ArrayList<String> Re;
    public ArrayList<String> Se;
    public ArrayList<String> Te;
    public ArrayList<String> Ue;
    public ArrayList<String> Ve;
    public ArrayList<String> We;
    public ArrayList<String> Xe;
    public ArrayList<String> Ye;
    public ArrayList<String> Ze;
    public byte[] context;
}
