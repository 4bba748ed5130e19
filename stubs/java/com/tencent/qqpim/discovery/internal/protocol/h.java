// Stand-in for the Tencent qqpim discovery ad SDK (com.tencent.qqpim.discovery), which no registry serves:
// JCE message: the ad request (command 4004).
package com.tencent.qqpim.discovery.internal.protocol;

import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public class h extends JceStruct {
    public ArrayList<b> Fa;
    public boolean Ga;
    public boolean Ha;
}
