package com.jalbero.tasks.ads;

import java.io.Serializable;

/**
 * Serializable so it can be passed between components; status uses the constants below.
 */
public class WakeupAdInfo implements Serializable {
    public String path; //广告路径
    public String title; //广告标题
    public String desc; //广告描述
    public String icon; //广告图标
    public String url; //广告路径
    public String image;
    public String banner; //广告banner图
    public String packageName; //广告包名
    public int reward;
    public String appName; //广告应用名称
    public boolean isDownload; //是否下载完成

    /**
     * Same numeric states as the download receiver in DownloadAdUtils.
     */
    public static final int wait = -1; //待下载
    public static final int downloading = 1; //下载中
    public static final int downloaded = 2; //下载完成
    public static final int installStart = 3; //开始安装
    public static final int installed = 4;  //安装完成

    public int downloadProgress; //下载进度
    public int status = wait; //广告状态

}
