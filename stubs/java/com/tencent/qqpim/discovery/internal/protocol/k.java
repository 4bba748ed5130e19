// Stand-in for the Tencent qqpim discovery ad SDK (com.tencent.qqpim.discovery), which no registry serves:
// JCE message: an ad's display control.
package com.tencent.qqpim.discovery.internal.protocol;

import com.qq.taf.jce.JceStruct;

public class k extends JceStruct {
    public int bb;
    public int cb;
    public int scenes;
    public int db;
    public int rotation;
    public int eb;
    public boolean isDeepLink;
}
