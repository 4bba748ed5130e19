// Stand-in for the Tencent TMSDK coin module (com.tmsdk.module.coin), which no registry serves:
// hands out the module's managers (the only one is CoinManager).
package com.tmsdk.module.coin;

public final class ManagerCreator {

    private static final CoinManager COIN_MANAGER = new CoinManager();

    private ManagerCreator() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T getManager(Class<T> clazz) {
        if (clazz == CoinManager.class) {
            return (T) COIN_MANAGER;
        }
        return null;
    }
}
