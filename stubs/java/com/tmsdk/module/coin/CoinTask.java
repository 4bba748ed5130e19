// Stand-in for the Tencent TMSDK coin module (com.tmsdk.module.coin), which no registry serves:
// one coin task (task_status 0 open, 1 done).
package com.tmsdk.module.coin;

public class CoinTask {
    public int task_type;
    public int task_status;
    public String text_1;
}
