/*
 * Global values shared by the loading and update classes: fixed names, paths and IDs, plus mutable
 * statics that carry state between steps. CheckUpdateControl fills fileList, totalCount,
 * fileLength and localMap from the remote version list and raises curResVersion. ZipControl loads
 * localMap from the unpacked local list and clears needToUpdate. Each step reads whatever the
 * previous step left in these fields.
 */
package com.rallalia.base.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Constants {
    public static String LOG_TAG = "YMZ----->";
    /**
     * 渠道id
     */
    public static final String CHANNEL_UID = "9130"; //渠道id
    public static String mChannelUid;
    public static final String ZipPackName = "localRes.zip";
    /**
     * 服务器列表，装着每个文件夹或文件的名字及长度
     */
    public static final String SERVER_RES_LIST = "ServerResList.txt";
    public static final String LOCAL_RES_VERSION = "apkversion.txt";
    public static String tag = "'x'";
    /**
     * 资源总大小
     */
    public static float fileLength = 0.0f;
    public static int totalCount = 0;
    public static String notchHeight;
    /**
     * 所有需要更新的文件的list
     */
    public static List<String> fileList = new ArrayList<>();
    /**
     * Maps a resource file name to its known version; the update check raises an entry as soon as
     * it queues a newer copy.
     */
    public static Map<String, Integer> localMap = new HashMap<>();
    public static boolean sdkIsLogin = false;
    public static boolean gameIsLogin = false;
    public static boolean isReload = false;
    public static boolean isLogout = false;
    public static boolean firstReady = false;
    public static boolean jsIsInitial = false;
    public static String uid;
    public static String clientUserId;
    public static String tokenId;
    public static final String FIRST = "FIRST";
    public static final String LOCAL_URL = "file:///android_asset";
    public static final String LOCAL_VERSION_PATH = "local/versionList.txt";
    /**
     * Appended to downloadUrl with a "?v=" timestamp, so each check requests a different URL.
     */
    public static final String LOCAL_MINI_VERSION_PATH = "localMini/versionList.txt";
    public static final String URL_PARAMETER = "/apk_9130.html?code=1&channelType=apk";
    public static String BASE_URL;
    public static String defaultUrl;
    public static int localResVersion = 0;
    /**
     * Set from the CheckUpdateControl constructor argument and replaced by the remote version when
     * that is higher.
     */
    public static int curResVersion = 1;
    public static boolean needToUpdate = false;
    public static final String LOGIN_PATH = "yiwanH5/login";
    public static final String CHARGE_PATH = "yiwanH5/charge";
    public static String downloadUrl;
    public static String PKG_TYPE;
    public static String APK_MARK;
    public static final String GAME_ID = "119";
    public static int apkVersion = 1;
    public static final String SP_VERSION = "sp_version";
    public static final String SP_INITIAL = "sp_initial";
}
