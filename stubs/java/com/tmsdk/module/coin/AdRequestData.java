// Stand-in for the Tencent TMSDK coin module (com.tmsdk.module.coin), which no registry serves:
// the resolved request for one ad position.
package com.tmsdk.module.coin;

public class AdRequestData {
    public int positionId;
}
