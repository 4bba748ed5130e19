/*
 * Holds one app-download ad entry: its title, description, package name, icon and download URLs,
 * the AdMetaInfo and CoinTask it came with, a show flag, a download progress and a download task
 * key. A status field starts at wait (-1), and the constants below give the other numbered values
 * it can hold. toString prints only the five text fields, so status, progress and the attached
 * objects do not show in logs.
 */
package com.dalriria.model;

import com.tencent.ep.shanhuad.adpublic.models.AdMetaInfo;
import com.tmsdk.module.coin.CoinTask;

import belnoro.text.StringHelper;

public class DalriRiaCpdInfo {
    /**
     * wait is -1, so it can never clash with the positive stage values 1 to 4 below.
     */
    public static final int wait = -1;
    public static final int downloading = 1;
    public static final int downloaded = 2;
    public static final int installStart = 3;
    public static final int installed = 4;
    public int status = wait;
    //应用标题
    public String title;
    //描述
    public String desc;
    //包名
    public String packageName;
    //icon下载url
    public String icon;
    //下载url
    public String downloadUrl;
    //广告信息
    public AdMetaInfo adMetaInfo;
    //任务信息
    public CoinTask coinTask;
    //是否显示
    public boolean isShow;
    //下载进度
    public int downloadProgress;
    //下载任务key
    public String uniqueKey;

    @Override
    public String toString() {
        return StringHelper.newBuilder("title=")
                .append(title).append("--")
                .append("desc=").append(desc).append("--")
                .append("packageName=").append(packageName)
                .append("---icon=").append(icon).append("--")
                .append("downloadUrl=").append(downloadUrl)
                .toString();
    }
}
