// Stand-in for the Tencent qqpim discovery ad SDK (com.tencent.qqpim.discovery), which no registry serves:
// what an ad shows and where it leads.
package com.tencent.qqpim.discovery;

public class AdDisplayModel {
    public String packageName;
    public String uniqueKey;
    public String jumpUrl;
    public String appDownloadUrl;
}
