package com.jalbero.base.utils;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 网络工具
 */
public class LYNetworkUtils {

    /**
     * 是否有正在使用的 VPN 网卡（tun / ppp）
     */
    public static boolean isVpnUsed() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Interfaces that are down or have no addresses are skipped, so an idle tun device
                // does not count.
                if (!networkInterface.isUp() || networkInterface.getInterfaceAddresses().isEmpty()) {
                    continue;
                }
                String name = networkInterface.getName();
                if (name.startsWith("tun") || name.startsWith("ppp")) {
                    return true;
                }
            }
        } catch (Exception ignored) {
        }
        // Any failure while listing interfaces reports no VPN.
        return false;
    }
}
