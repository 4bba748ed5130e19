// Stand-in for the Tencent TMSDK coin module (com.tmsdk.module.coin), which no registry serves:
// the outcome of one submitted task: its order id and the coins it gave.
package com.tmsdk.module.coin;

public class SubmitResultItem {
    public String orderId;
    public int coinNum;
}
