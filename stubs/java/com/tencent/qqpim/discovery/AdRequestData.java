// Stand-in for the Tencent qqpim discovery ad SDK (com.tencent.qqpim.discovery), which no registry serves:
// one position's ad request.
package com.tencent.qqpim.discovery;

import java.util.ArrayList;

public class AdRequestData {
    public int positionId;
    public int advNum;
    public int pos_width;
    public int pos_height;
    public ArrayList<Integer> positionFormatTypes;
    public String ua;
}
