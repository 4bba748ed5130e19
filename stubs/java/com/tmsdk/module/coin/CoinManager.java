// Stand-in for the Tencent TMSDK coin module (com.tmsdk.module.coin), which no registry serves:
// coin tasks kept in memory per account, without network. GetTasks hands out one open task for
// each asked task type; SubmitBatchTask marks the tasks done and credits COINS_PER_TASK each.
// Both return 0 on success.
package com.tmsdk.module.coin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CoinManager {

    static final int COINS_PER_TASK = 10;

    private final Map<String, Integer> totals = new HashMap<>();

    CoinManager() {
    }

    public synchronized int GetTasks(CoinRequestInfo info, ArrayList<Integer> taskTypes, Coin coin,
                                     ArrayList<CoinTaskType> result) {
        for (Integer taskType : taskTypes) {
            CoinTask task = new CoinTask();
            task.task_type = taskType;
            task.task_status = 0;
            task.text_1 = "task_" + taskType;
            CoinTaskType type = new CoinTaskType();
            type.coinTasks.add(task);
            result.add(type);
        }
        coin.totalCoin = total(info);
        return 0;
    }

    public synchronized int SubmitBatchTask(CoinRequestInfo info, ArrayList<CoinTask> tasks, Coin coin,
                                            ArrayList<SubmitResultItem> result) {
        int total = total(info);
        for (CoinTask task : tasks) {
            task.task_status = 1;
            total += COINS_PER_TASK;
            SubmitResultItem item = new SubmitResultItem();
            item.orderId = info.accountId + "_" + task.task_type + "_" + System.currentTimeMillis();
            item.coinNum = COINS_PER_TASK;
            result.add(item);
        }
        totals.put(String.valueOf(info.accountId), total);
        coin.totalCoin = total;
        return 0;
    }

    private int total(CoinRequestInfo info) {
        Integer total = totals.get(String.valueOf(info.accountId));
        return total != null ? total : 0;
    }
}
