// Stand-in for the Tencent qqpim discovery ad SDK (com.tencent.qqpim.discovery), which no registry serves:
// JCE message: one position's ad request.
package com.tencent.qqpim.discovery.internal.protocol;

import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.Map;

public class b extends JceStruct {
    public int advNum;
    public int positionId;
    public ArrayList<Integer> ga;
    public Map<Integer, String> ia;
}
