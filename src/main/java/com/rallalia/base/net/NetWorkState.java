package com.rallalia.base.net;

/**
 * Network states in the order of DcHttpUtil.getNetType's codes (0 none, 1 WiFi, 2-4 mobile,
 * 5 other).
 */
public enum NetWorkState {
    /**
     * Order matters: the ordinal is the getNetType code.
     */
    NETWORK_NO,
    NETWORK_WIFI,
    NETWORK_2G,
    NETWORK_3G,
    NETWORK_4G,
    NETWORK_UNKNOWN
}
