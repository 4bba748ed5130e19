// Stand-in for the Tencent qqpim discovery ad SDK (com.tencent.qqpim.discovery), which no registry serves:
// JCE message: one ad report (context, position, phase, track urls, time).
package com.tencent.qqpim.discovery.internal.protocol;

import com.qq.taf.jce.JceStruct;

public class a extends JceStruct {
    public byte[] context;
    public int positionId;
    public int W;
    public v ca;
    public long timeStamp;
}
