// Stand-in for the Tencent qqpim discovery ad SDK (com.tencent.qqpim.discovery), which no registry serves:
// JCE message: an ad's event tracking urls.
package com.tencent.qqpim.discovery.internal.protocol;

import com.qq.taf.jce.JceStruct;

public class u extends JceStruct {
    public v qb;
    public v rb;
    public v tb;
    public v ub;
    public v vb;
    public v wb;
    public v xb;
    public v yb;
    public v zb;
    public v Ab;
    public v Bb;
}
