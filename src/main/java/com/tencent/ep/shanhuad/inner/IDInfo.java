/*
 * Turns AdID descriptors into AdRequestData for the discovery SDK. styleIdMap gives each ad type
 * constant its default list of format style ids, and convertRequest uses that list unless the AdID
 * carries its own styleArray. getRequestData then fills one request with the position id, count,
 * styles and size.
 */
package com.tencent.ep.shanhuad.inner;

import android.util.SparseArray;

import com.tencent.ep.shanhuad.adpublic.models.AdID;
import com.tencent.qqpim.discovery.AdRequestData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IDInfo {

    public static final int TPYE_SPLASH_IMAGE = 1; //开屏广告
    public static final int TPYE_SLASH_VEDIO = 2; //开屏视频广告
    public static final int TPYE_SCREEN = 3;    //全屏模板广告
    public static final int TPYE_FEED = 4; //信息流广告
    public static final int TPYE_NATIVE = 5;  //原生广告
    public static final int TPYE_BANNER = 6;  //banner广告
    public static final int TPYE_REWARD_VEDIO = 7; //激励视频
    public static final int TPYE_CARD = 8; //卡片模板
    public static final int TPYE_DOWNLOAD = 9; //应用市场封面广告

    /**
     * Types 2 and 8 map to empty lists, so requests of those types carry no format types unless
     * styleArray is set.
     */
    public static SparseArray<ArrayList<Integer>> styleIdMap = new SparseArray<ArrayList<Integer>>();
    static {
        styleIdMap.append(TPYE_SPLASH_IMAGE,
                new ArrayList<Integer>(Arrays.asList(294,308)));
        styleIdMap.append(TPYE_SLASH_VEDIO,
                new ArrayList<Integer>(Arrays.asList()));
        styleIdMap.append(TPYE_SCREEN,
                new ArrayList<Integer>(Arrays.asList(295,300,301,303)));
        styleIdMap.append(TPYE_FEED,
                new ArrayList<Integer>(Arrays.asList(296)));
        styleIdMap.append(TPYE_NATIVE,
                new ArrayList<Integer>(Arrays.asList(297,298,312)));
        styleIdMap.append(TPYE_BANNER,
                new ArrayList<Integer>(Arrays.asList(306,307)));
        styleIdMap.append(TPYE_REWARD_VEDIO,
                new ArrayList<Integer>(Arrays.asList(310,311)));
        styleIdMap.append(TPYE_CARD,
                new ArrayList<Integer>());
        styleIdMap.append(TPYE_DOWNLOAD,
                new ArrayList<Integer>(Arrays.asList(258)));
    }

    /**
     * Yields one request per AdID, in input order, all with the same type and count.
     */
    public static ArrayList<AdRequestData> convertRequest(List<AdID> infos,int type,int count){
        ArrayList<AdRequestData> res = new ArrayList<>();
        for (AdID info : infos) {
            res.addAll(convertRequest(info,type,count));
        }
        return res;
    }

    public static ArrayList<AdRequestData> convertRequest(AdID id, int adType,int num){
        // For example, adType 6 gives [306, 307], while a type absent from the map gives null.
        // Without styleArray the request holds the map's own list, not a copy, so changing it
        // changes the default for later requests.
        ArrayList<Integer> ids = styleIdMap.get(adType);
        if (id.styleArray != null) {
            ids = new ArrayList<Integer>(Arrays.asList(id.styleArray));
        }
        ArrayList<AdRequestData> res = new ArrayList<>();
        res.add(getRequestData(id.posID,num,ids,id.width,id.height));
        return res;
    }



    /**
     * posType is stored as positionId, while count becomes advNum.
     */
    public static AdRequestData getRequestData(int posType,int count,ArrayList<Integer> ids,int width,int height){
        AdRequestData item = new AdRequestData();
        item.positionId = posType;
        item.advNum = count;
        item.positionFormatTypes = ids;
        item.pos_width = width;
        item.pos_height = height;
        return item;
    }
}
