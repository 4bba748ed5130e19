// Stand-in for the Tencent qqpim discovery ad SDK (com.tencent.qqpim.discovery), which no registry serves:
// JCE message: an ad (display info, context, expiry, id, display control, content).
package com.tencent.qqpim.discovery.internal.protocol;

import com.qq.taf.jce.JceStruct;

public class d extends JceStruct {
    public j ta;
    public byte[] context;
    public int sa;
    public long va;
    public k wa;
    public i content;
}
