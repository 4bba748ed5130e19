// Stand-in for the Tencent qqpim discovery ad SDK (com.tencent.qqpim.discovery), which no registry serves:
// JCE message: one served ad with its display numbers and extra data.
package com.tencent.qqpim.discovery.internal.protocol;

import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public class I extends JceStruct {
    public d Ub;
    public int Wb;
    public int Xb;
    public int percentSpent;
    public int Yb;
    public ArrayList<A> Vb;
}
