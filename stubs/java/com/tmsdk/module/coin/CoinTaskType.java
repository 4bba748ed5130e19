// Stand-in for the Tencent TMSDK coin module (com.tmsdk.module.coin), which no registry serves:
// the tasks of one task type.
package com.tmsdk.module.coin;

import java.util.ArrayList;

public class CoinTaskType {
    public ArrayList<CoinTask> coinTasks = new ArrayList<>();
}
