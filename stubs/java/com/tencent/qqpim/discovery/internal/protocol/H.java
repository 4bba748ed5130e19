// Stand-in for the Tencent qqpim discovery ad SDK (com.tencent.qqpim.discovery), which no registry serves:
// JCE message: one position's ads, or the GDT SDK info when that serves it.
package com.tencent.qqpim.discovery.internal.protocol;

import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public class H extends JceStruct {
    public int positionId;
    public int ma;
    public ArrayList<I> Rb;
    public x xa;
}
