/* Stand-in for the JYSL channel SDK (not served by any registry): only what this project calls. */
package com.prilelor.gameapi;

public class DcConfigManager {
    /**
     * Whether the account has passed the real-name (id number) check.
     */
    public static boolean idno_check = false;
}
