/* Stand-in for the JYSL channel SDK's server (not served by any registry): each call is answered
 * in-process, on the main thread after the call returns, with JSON built from its own arguments.
 * Billing answers unpaid: every order and pay call fails. */
package com.obnetia.framework.util;

import android.os.Handler;
import android.os.Looper;

import com.obnetia.framework.PrileLorConfig;
import com.obnetia.framework.bean.DcPayParam;
import com.obnetia.framework.bean.DcRoleParam;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.SortedMap;
import java.util.UUID;

public class DcHttp {

    public interface HttpCallback {
        void onSuccess(JSONObject json);

        void onSuccess(JSONArray jsonArray);

        void onFail(JSONObject json);

        void onMessage(String msg);

        void onComplete();
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static JSONObject json(Object... keyValues) {
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i < keyValues.length; i += 2) {
                object.put((String) keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return object;
    }

    /**
     * Answers on the main thread: success or failure, then the message (if any), then complete.
     */
    private static void answer(final HttpCallback callback, final boolean ok, final JSONObject data, final String msg) {
        MAIN.post(() -> {
            if (ok) {
                callback.onSuccess(data);
            } else {
                callback.onFail(data);
            }
            if (msg != null) {
                callback.onMessage(msg);
            }
            callback.onComplete();
        });
    }

    private static void echo(HttpCallback callback, Object... keyValues) {
        answer(callback, true, json(keyValues), null);
    }

    private static void unpaid(HttpCallback callback, Object... keyValues) {
        JSONObject data = json(keyValues);
        try {
            data.put("msg", "未支付");
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        answer(callback, false, data, null);
    }

    public static void SdkInit(HttpCallback callback) {
        String gameId = PlatformConfig.getInstance().getData("JYSL_GAMEID", "");
        String partnerId = PlatformConfig.getInstance().getData("JYSL_PARTNERID", "");
        if (gameId.isEmpty() || partnerId.isEmpty()) {
            answer(callback, false, json("msg", "初始化失败"), null);
            return;
        }
        PrileLorConfig.JYSL_GAMEID = gameId;
        PrileLorConfig.JYSL_PARTNERID = partnerId;
        echo(callback, "game_id", gameId, "partner_id", partnerId);
    }

    /**
     * A guest account from the login parameters: the user id and token are derived from its name.
     */
    public static void SdkAuthLogin(SortedMap<String, String> loginParam, HttpCallback callback) {
        String name = loginParam.get("uname");
        if (name == null || name.isEmpty()) {
            answer(callback, false, json("msg", "登录失败"), "登录失败");
            return;
        }
        String userId = String.valueOf(name.hashCode() & 0x7fffffff);
        String token = UUID.nameUUIDFromBytes(loginParam.toString().getBytes()).toString().replace("-", "");
        echo(callback, "user_id", userId, "token", token, "openid", "o_" + userId, "username", name);
    }

    public static void SdkLog(String type, String userId, String userName, String roleId, String roleLevel,
                              String roleName, String serverId, String serverName, HttpCallback callback) {
        echo(callback, "type", type, "user_id", userId, "user_name", userName, "role_id", roleId,
                "role_level", roleLevel, "role_name", roleName, "server_id", serverId, "server_name", serverName);
    }

    public static void SdkArriveRoleLog(String type, String event, String userId, String userName, HttpCallback callback) {
        echo(callback, "type", type, "event", event, "user_id", userId, "user_name", userName);
    }

    public static void SdkEventLog(String type, String event, String ext1, String ext2, HttpCallback callback) {
        echo(callback, "type", type, "event", event, "ext1", ext1, "ext2", ext2);
    }

    public static void SdkCrashEventLog(String type, String event, String ext1, String ext2, HttpCallback callback) {
        echo(callback, "type", type, "event", event, "ext1", ext1, "ext2", ext2);
    }

    public static void SdkPush(SortedMap<String, String> sdkParam, String token, String devicesId, DcRoleParam param,
                               HttpCallback callback) {
        echo(callback, "params", new JSONObject((Map<?, ?>) sdkParam), "token", token, "devices_id", devicesId,
                "role", String.valueOf(param));
    }

    public static void SdkPushSign(SortedMap<String, String> sdkParam, String token, String key, DcRoleParam param,
                                   HttpCallback callback) {
        echo(callback, "params", new JSONObject((Map<?, ?>) sdkParam), "token", token, "key", key,
                "role", String.valueOf(param));
    }

    public static void sendCreateBoxHasInstall(HttpCallback callback) {
        echo(callback, "user_id", PrileLorConfig.sUid);
    }

    public static void sendWeiXinOfficeAccountMsg(String openid, String templateId, String scene, HttpCallback callback) {
        echo(callback, "openid", openid, "template_id", templateId, "scene", scene);
    }

    public static void SdkPartneridOrderId(SortedMap<String, String> sdkParam, DcPayParam payParam, HttpCallback callback) {
        unpaid(callback, "cp_bill", payParam.getCpBill(), "product_id", payParam.getProductId());
    }

    public static void SdkPartneridPay(SortedMap<String, String> sdkParam, String orderId, HttpCallback callback) {
        unpaid(callback, "order_id", orderId);
    }

    public static void SdkPayOrder(String uid, String orderId, String productId, String productName, String productDesc,
                                   String price, String roleId, String roleName, String cpBill, String extension,
                                   String serverId, String serverName, HttpCallback callback) {
        unpaid(callback, "user_id", uid, "product_id", productId, "product_name", productName, "money", price,
                "role_id", roleId, "cp_bill", cpBill, "server_id", serverId);
    }
}
