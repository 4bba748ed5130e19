// Stand-in for the Tencent TMSDK coin module (com.tmsdk.module.coin), which no registry serves:
// one downloaded or installed ad app that is followed for retention; stored as JSON.
package com.tmsdk.module.coin;

public class AppRetainModel {
    public long time;
    public String packageName;
    public int versionCode;
    public String uniqueKey;
    public String filePath;
    // 1 downloaded, 2 installed
    public int state;
    public String appName;
    public String cta;
    public String iconUrl;
    public int clickNum;

    public AppRetainModel(long time, String packageName, int versionCode, String uniqueKey, String filePath, int state,
                          String appName, String cta, String iconUrl) {
        this.time = time;
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.uniqueKey = uniqueKey;
        this.filePath = filePath;
        this.state = state;
        this.appName = appName;
        this.cta = cta;
        this.iconUrl = iconUrl;
    }
}
