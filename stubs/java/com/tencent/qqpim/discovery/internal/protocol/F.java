// Stand-in for the Tencent qqpim discovery ad SDK (com.tencent.qqpim.discovery), which no registry serves:
// JCE message: the ad response (command 4004), one entry a position.
package com.tencent.qqpim.discovery.internal.protocol;

import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public class F extends JceStruct {
    public ArrayList<H> Pb;
}
