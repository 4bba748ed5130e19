// Stand-in for the Tencent TMSDK coin module (com.tmsdk.module.coin), which no registry serves:
// the account a coin request is made for.
package com.tmsdk.module.coin;

public class CoinRequestInfo {
    public String accountId;
    public String loginKey;
}
