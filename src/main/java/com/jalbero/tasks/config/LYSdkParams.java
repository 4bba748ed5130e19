/*
 * Holds SDK start-up settings as public mutable fields; oaid and channel have defaults, the others
 * start unset.
 */
package com.jalbero.tasks.config;

public class LYSdkParams {

    public String appId;
    public String smdid;  //国内安卓设备同意标识
    public String oaid = ""; //国内安卓设备同意标识
    public String channel = "default";
    public String wxAppId;
    public String wxSecretId;

    /**
     * 隐藏奖励显示
     */
    public boolean hideRewardView;


}
