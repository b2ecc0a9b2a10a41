/* Stand-in for the JYSL channel SDK (not served by any registry): only what this project calls. */
package com.obnetia.framework;

public class PrileLorConfig {
    public static String JYSL_GAMEID = "";
    public static String JYSL_PARTNERID = "";
    public static String JYSL_SEXISTUSER = "0";
    public static int is_Logo = 0;
    public static String sUid = "";
    public static String sAccount = "";
    public static String sNewUid = "";
    public static String sToken = "";
    public static String sUserName = "";
}
