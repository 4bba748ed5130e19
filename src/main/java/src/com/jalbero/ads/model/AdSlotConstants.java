/*
 * Holds the string keys that tag ad events by platform and by ad type, and the integer codes for
 * show, click and activation reports.
 */
package com.jalbero.ads.model;

final public class AdSlotConstants {

    /**
     * Platform keys are compared with equals against NativeAdInfo.platform to pick a render
     * branch, and are passed as the platform argument of LYAdReportListener.onAdReport.
     */
    public static final String platform_ylb = "ylb";

    public static final String platform_limobi = "limobi";

    public static final String platform_toutiao = "toutiao";
    public static final String platform_gdt = "gdt";
    public static final String platform_kuaishou = "kuaishou";
    public static final String platform_dalriria = "dalriria";
    public static final String platform_gromore = "gromore";


    /**
     * 开屏广告
     */
    public static final String type_splash = "splash";

    /**
     * 视频广告
     */
    public static final String type_reward_video = "reward_video";

    /**
     * 全屏视频广告
     */
    public static final String type_full_video = "full_video";

    /**
     * 信息流（原生）广告
     */
    public static final String type_feeds = "feeds";

    /**
     * 横幅广告
     */
    public static final String type_banner = "banner";

    /**
     * 插屏广告
     */
    public static final String type_chaping = "chaping";

    /**
     * 插屏全屏广告
     */
    public static final String type_full_chaping = "full_chaping";

    /**
     * 插点广告
     */
    public static final String type_cpd = "cpd";


    /**
     * Values for the type argument of LYAdReportListener.onAdReport; NativeAdInfo sends
     * report_show and report_click for feed ads.
     */
    public static final int report_show = 1;//展示上报
    public static final int report_click = 2;//点击上报
    public static final int report_active = 3;//激活上报
}
