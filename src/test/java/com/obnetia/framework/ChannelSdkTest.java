/*
 * Robolectric tests, built on AppTestBase's app, idle and setNetwork, covering channel plugin
 * dispatch, SDK initialisation with its result codes, and how DcHttpUtil.getNetType classifies the
 * active network.
 */
package com.obnetia.framework;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.obnetia.framework.plugin.DcChannel;
import com.obnetia.framework.plugin.DcUtils;
import com.obnetia.framework.plugin.IChannelPlugin;
import com.obnetia.framework.util.DcHttpUtil;
import com.obnetia.framework.bean.DcPayParam;
import com.obnetia.openapi.JyslSDK;
import com.prilelor.gameapi.DcConfigManager;
import com.rallalia.base.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ChannelSdkTest extends AppTestBase {

    @Test
    public void dcChannelCallsThePluginNamedByChanneljarByMethodName() {
        DcChannel.getInstance().init();
        // The expected JSON has isTruename 0 while DcConfigManager.idno_check is false.
        assertEquals("{state:1,data:{isTruename:0,truename:'',idno:''}}", DcChannel.getInstance().invokeMethod("realName", "x"));
        DcConfigManager.idno_check = true;
        // The flag is static, so finally restores it for later tests; with the flag set,
        // operatMethod reports isTruename 1.
        try {
            assertEquals("{state:1,data:{isTruename:1,truename:'',idno:''}}", DcChannel.getInstance().operatMethod("realName", "x"));
        } finally {
            DcConfigManager.idno_check = false;
        }
        // A wrong argument type, an unknown method name and an instance that was never initialised
        // each return null.
        assertNull(DcChannel.getInstance().invokeMethod("realName", 5));
        assertNull(DcChannel.getInstance().invokeMethod("noSuchMethod"));
        assertNull(new DcChannel().invokeMethod("realName", "x"));

        // Rewrites the package's CHANNELJAR meta-data, so a fresh DcChannel picks ArrayPlugin by
        // class name on init.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("CHANNELJAR", ArrayPlugin.class.getName());
        DcChannel channel = new DcChannel();
        channel.init();
        // Checks that array arguments reach the plugin method: 2 bytes and 1 boolean come back as
        // "2/1".
        assertEquals("2/1", channel.invokeMethod("sizes", new byte[2], new boolean[1]));
    }

    public static class ArrayPlugin implements IChannelPlugin {
        public String sizes(byte[] bytes, boolean[] flags) {
            return bytes.length + "/" + flags.length;
        }
    }

    @Test
    public void sdkInitAnswersThroughTheServerStandInAndUtilsPluginShowsLimitTips() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> codes = new ArrayList<>();
        JyslSDK.getInstance().setResultCallback((code, data) -> codes.add(code));
        JyslSDK.getInstance().init(activity);
        // No result arrives during init itself; after idle(10) the single code 1 has been
        // delivered.
        assertEquals("[]", codes.toString());
        idle(10);
        assertEquals("[1]", codes.toString());
        assertEquals("119", PrileLorConfig.JYSL_GAMEID);

        DcUtils.getInstance().showAccountLimitsTips(true);
        idle(10);
        // The limit text is checked only after idling, since the toast does not appear during the
        // call.
        assertEquals("账号已受限，请注意游戏时间", ShadowToast.getTextOfLatestToast());

        // With an empty second argument, the payment call shows its error toast at once and adds
        // result code 7.
        DcHttpUtil.payOrderId(activity, "", new DcPayParam(), null);
        assertEquals("支付状态异常请重新登录!", ShadowToast.getTextOfLatestToast());
        assertEquals("[1, 7]", codes.toString());
    }

    @Test
    public void getNetTypeClassifiesTheActiveNetwork() {
        // Each row holds the connectivity type, the mobile subtype and the expected code, for
        // example WiFi 1, LTE 4, EDGE 2 and Ethernet 5.
        int[][] cases = {
                {ConnectivityManager.TYPE_WIFI, 0, 1},
                {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, 4},
                {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSPAP, 3},
                {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, 2},
                {ConnectivityManager.TYPE_ETHERNET, 0, 5},
        };
        for (int[] c : cases) {
            setNetwork(c[0], c[1]);
            assertEquals(c[2], DcHttpUtil.getNetType(app));
        }
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        setNetwork(ConnectivityManager.TYPE_MOBILE, 0);
        // Both calls use the numeric NR subtype but expect 3 for the name "WCDMA" and 5 for "NR",
        // so the subtype name changes the result.
        shadowOf(cm).setActiveNetworkInfo(withSubtype(cm, "WCDMA"));
        assertEquals(3, DcHttpUtil.getNetType(app));
        shadowOf(cm).setActiveNetworkInfo(withSubtype(cm, "NR"));
        assertEquals(5, DcHttpUtil.getNetType(app));
        // setNetwork(-1, 0) is expected to give 0, the no-network code.
        setNetwork(-1, 0);
        assertEquals(0, DcHttpUtil.getNetType(app));
    }

    private static NetworkInfo withSubtype(ConnectivityManager cm, String name) {
        NetworkInfo info = cm.getActiveNetworkInfo();
        info.setSubtype(TelephonyManager.NETWORK_TYPE_NR, name);
        return info;
    }
}
