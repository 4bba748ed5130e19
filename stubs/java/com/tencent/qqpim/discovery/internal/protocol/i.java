// Stand-in for the Tencent qqpim discovery ad SDK (com.tencent.qqpim.discovery), which no registry serves:
// JCE message: an ad's content (type, urls, package, tracking).
package com.tencent.qqpim.discovery.internal.protocol;

import com.qq.taf.jce.JceStruct;

public class i extends JceStruct {
    public int contentType;
    public int Ma;
    public int Na;
    public int Pa;
    public int channelId;
    public String jumpUrl;
    public String appDownloadUrl;
    public String packageName;
    public String Oa;
    public w Ra;
    public u Qa;
}
