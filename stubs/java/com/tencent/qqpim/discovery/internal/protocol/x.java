// Stand-in for the Tencent qqpim discovery ad SDK (com.tencent.qqpim.discovery), which no registry serves:
// JCE message: the GDT SDK info of a position.
package com.tencent.qqpim.discovery.internal.protocol;

import com.qq.taf.jce.JceStruct;

public class x extends JceStruct {
    public boolean Gb;
    public long sa;
    public String Hb;
    public String appId;
    public int sdkType;
    public int Ib;
    public int requestTimeout;
}
