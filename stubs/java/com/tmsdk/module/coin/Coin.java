// Stand-in for the Tencent TMSDK coin module (com.tmsdk.module.coin), which no registry serves:
// an account's coin total, filled by CoinManager.
package com.tmsdk.module.coin;

public class Coin {
    public int totalCoin;
}
