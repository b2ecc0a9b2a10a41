/*
 * Wraps the SDK's DcHttp requests, and builds the common device and game parameters. For each
 * request it supplies an HttpCallback that logs, shows or hides the progress bar, and forwards
 * results to a SuccessCallback or the SDK result callback. Session state lives in static
 * PrileLorConfig fields: authLogin fills sUid, sAccount, sNewUid, sToken and sUserName.
 * sendPlayInfo and sendArriveRole send nothing while sUserName is empty, and payOrderId needs a
 * non-empty sUid or it logs the user out. getNetType separately classifies the active connection
 * into the NET_TYPE codes.
 */
package com.obnetia.framework.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.obnetia.framework.PrileLorConfig;
import com.obnetia.framework.bean.DcPayParam;
import com.obnetia.framework.bean.DcRoleParam;
import com.obnetia.framework.utils.DeviceUtil;
import com.obnetia.openapi.JyslSDK;

import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DcHttpUtil {

    /**
     * Result sink for requests that report back to the caller: onSuccess gets the response object
     * and onFaile gets a message, which may be empty.
     */
    public static interface SuccessCallback {
        public void onSuccess(JSONObject json);
        public void onFaile(String s);
    }

    /**
     * Collects PlatformConfig game settings, device details and app version into one request
     * object. The second argument is stored as server_id and the third as role_level. Needs a
     * current activity from JyslSDK, since its package name is read directly. If a put throws
     * JSONException, the object is returned with the fields added so far.
     */
    public static JSONObject jsonParam(String version, String newuid, String role_name) {
        JSONObject paramObj = new JSONObject();
        try {
            paramObj.put("game_id", PlatformConfig.getInstance().getData("JYSL_GAMEID", ""));
            paramObj.put("partner_id", PlatformConfig.getInstance().getData("JYSL_PARTNERID", ""));
            // Missing config values default to an empty string, except ad_code and inter_mode,
            // which default to "0".
            paramObj.put("ad_code", PlatformConfig.getInstance().getData("AK_CHANNEL_ID", "0"));
            paramObj.put("game_pkg", PlatformConfig.getInstance().getData("JYSL_GAME_PKG", ""));
            /* 设备参数 */
            paramObj.put("uuid", DcDeviceUtil.getImei());
            paramObj.put("idfv", "");
            paramObj.put("dname", DcDeviceUtil.getDeviceName());
            paramObj.put("oneuuid",DcDeviceUtil.getOneDeviceId());
            paramObj.put("inter_mode",PlatformConfig.getInstance().getData("AK_INTER_MODE","0"));
            paramObj.put("mac",DcDeviceUtil.getMac(JyslSDK.getInstance().getActivity()));
            paramObj.put("device", "1");

            paramObj.put("server_id", newuid);
            paramObj.put("role_level", role_name);
            paramObj.put("net_type", DeviceUtil.getNetWork(JyslSDK.getInstance().getActivity()));
            paramObj.put("os_ver", Build.VERSION.RELEASE);
            paramObj.put("existuser",PrileLorConfig.JYSL_SEXISTUSER);
            paramObj.put("sdk_ver","5.4.1");
            paramObj.put("vCode",DcDeviceUtil.getVersionCode());
            paramObj.put("vName",DcDeviceUtil.getVersionName());

            // Install flag read from the private PrileLorData preferences under PrileLorInstall;
            // "1" is used when nothing is stored.
            String iFirstInstall= SharePreferencesHelper.getInstance().getCommonPreferences(JyslSDK.getInstance().getActivity(),
                    Context.MODE_PRIVATE,
                    "PrileLorData",
                    "PrileLorInstall",
                    "1") ;
            paramObj.put("install",iFirstInstall);
            paramObj.put("package", JyslSDK.getInstance().getActivity().getPackageName());
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return paramObj;
    }

    /**
     * Runs the SDK init request. On success it sets the logo mode from the response, then passes
     * the whole response to callback. On failure it passes an empty message. callback may be null.
     */
    public static void init(final SuccessCallback callback) {
        DcHttp.SdkInit(new DcHttp.HttpCallback() {
            @Override
            public void onSuccess(JSONObject json) {

                // optString gives "" for a missing key. So a response without sdk_help, or with
                // any value other than "0" or "1", leaves is_Logo unchanged; "0" sets 2 and "1"
                // sets 1.
                String sdk_help=json.optString("sdk_help");
                if (sdk_help.equals("0")){
                    PrileLorConfig.is_Logo=2;
                }else if (sdk_help.equals("1")){
                    PrileLorConfig.is_Logo=1;
                }
                if (callback != null) {
                    callback.onSuccess(json);
                }

                DcLogUtil.d("init Success : game_id = "
                                + PrileLorConfig.JYSL_GAMEID + " partner_id = "
                                + PrileLorConfig.JYSL_PARTNERID);
            }

            @Override
            public void onSuccess(JSONArray jsonArray) {

            }

            @Override
            public void onFail(JSONObject json) {
                if (callback != null) {
                    callback.onFaile("");
                }
                JSONObject object=new JSONObject();
                try {
                    object.put("msg" , "初始化失败");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                DcLogUtil.d("init Fail : game_id = "
                        + PrileLorConfig.JYSL_GAMEID + " partner_id = "
                        + PrileLorConfig.JYSL_PARTNERID);
            }

            @Override
            public void onMessage(String s) {
                // Server messages during init are shown to the user as a toast on the current
                // activity.
                ToastUtil.showToast(JyslSDK.getInstance().getActivity(), s);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Reports a role event of the given type with the logged-in user and param's role and server.
     * The role level is sent as text, so level 35 becomes "35". Only successes and messages are
     * logged; failures are ignored.
     */
    public static void sendPlayInfo(final DcRoleParam param, final String type) {
        // Nothing is sent until a login has set sUserName. authLogin stores optString("username"),
        // so a login response without a username also stops this from sending.
        if(PrileLorConfig.sUserName.equals("")){return;}
        String user_id = "";
        String user_name = "";
        try {
            user_id = PrileLorConfig.sNewUid;
            user_name = PrileLorConfig.sUserName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        DcHttp.SdkLog(type, user_id, user_name,
                param.getRoleId(), param.getRoleLevel() + "", param.getRoleName(),
                param.getServerId(), param.getServerName(),
                new DcHttp.HttpCallback() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        DcLogUtil.d(type + "Send playInfo" + param.toString());
                    }

                    @Override
                    public void onSuccess(JSONArray jsonArray) {

                    }

                    @Override
                    public void onFail(JSONObject json) {
                        /**
                         * Re，默认就好，空处理
                         */
                    }

                    @Override
                    public void onMessage(String msg) {
                        DcLogUtil.d(msg);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Reports that the role page was reached, as an "event" of kind arrive_role_page. It uses the
     * same logged-in check as sendPlayInfo.
     */
    public static void sendArriveRole() {
        if(PrileLorConfig.sUserName.equals("")){return;}
        String user_id = "";
        String user_name = "";
        try {
            user_id = PrileLorConfig.sNewUid;
            user_name = PrileLorConfig.sUserName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        DcHttp.SdkArriveRoleLog("event", "arrive_role_page", user_id, user_name, new DcHttp.HttpCallback() {

            @Override
            public void onSuccess(JSONObject json) {
                DcLogUtil.d("Send ArriveRole" + json.toString());
            }

            @Override
            public void onSuccess(JSONArray jsonArray) {

            }

            @Override
            public void onFail(JSONObject json) {
                /**
                 * Re，默认就好，空处理
                 */
            }

            @Override
            public void onMessage(String msg) {
                DcLogUtil.d(msg);
            }

            @Override
            public void onComplete() {

            }
        });
    }


    /**
     * Sends a named event. DcHttp.SdkEventLog takes type before event, the reverse of this
     * method's order, so sendEvent("pay_make_order_error", "event", "", "") passes "event" first.
     * Failures are ignored.
     */
    public static void sendEvent(final String event, final String type, final String ext1, final String ext2) {
        DcHttp.SdkEventLog(type, event, ext1, ext2,
                new DcHttp.HttpCallback() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        DcLogUtil.d(type + " Send event " + event);
                    }

                    @Override
                    public void onSuccess(JSONArray jsonArray) {


                    }

                    @Override
                    public void onFail(JSONObject json) {
                        /**
                         * Re，默认就好，空处理
                         */
                    }

                    @Override
                    public void onMessage(String msg) {
                        DcLogUtil.d(msg);
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }



    /**
     * Same shape as sendEvent, sent through the crash log request, with type again passed before
     * event.
     */
    public static void sendCrashEvent(final String event, final String type, final String ext1, final String ext2) {
        DcHttp.SdkCrashEventLog(type, event, ext1, ext2,
                new DcHttp.HttpCallback() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        DcLogUtil.d(type + " Send crash event " + event);
                    }

                    @Override
                    public void onSuccess(JSONArray jsonArray) {

                    }

                    @Override
                    public void onFail(JSONObject json) {
                        /**
                         * Re，默认就好，空处理
                         */
                    }

                    @Override
                    public void onMessage(String msg) {
                        DcLogUtil.d(msg);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Forwards push parameters, token, device id and role to DcHttp.SdkPush. uts is used only as
     * the prefix of the log lines, and every outcome, including failure and completion, is only
     * logged.
     */
    public static void sendPushEvent(final String uts , SortedMap<String, String> sdkParam,String token,String devices_id ,DcRoleParam param ) {
        DcHttp.SdkPush( sdkParam,token, devices_id,param,
                new DcHttp.HttpCallback() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        DcLogUtil.d(uts + " SdkPush onSuccess + " + json );
                    }

                    @Override
                    public void onSuccess(JSONArray jsonArray) {

                    }

                    @Override
                    public void onFail(JSONObject json) {
                        DcLogUtil.d(uts + " SdkPush onFail + " + json );
                    }

                    @Override
                    public void onMessage(String msg) {
                        DcLogUtil.d(uts + " SdkPush onMessage + " + msg );
                    }

                    @Override
                    public void onComplete() {
                        DcLogUtil.d(uts + " SdkPush onComplete + "  );
                    }
                });
    }


    /**
     * Like sendPushEvent, but sends through SdkPushSign with key in place of the device id; uts
     * again only tags the logs.
     */
    public static void sendPushTokenEvent(final String uts , SortedMap<String, String> sdkParam,String token,String key ,DcRoleParam param ) {
        DcHttp.SdkPushSign( sdkParam,token, key,param,
                new DcHttp.HttpCallback() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        DcLogUtil.d(uts + " SdkPushSign onSuccess + " + json );
                    }

                    @Override
                    public void onSuccess(JSONArray jsonArray) {

                    }

                    @Override
                    public void onFail(JSONObject json) {
                        DcLogUtil.d(uts + " SdkPushSign onFail + " + json );
                    }

                    @Override
                    public void onMessage(String msg) {
                        DcLogUtil.d(uts + " SdkPushSign onMessage + " + msg );
                    }

                    @Override
                    public void onComplete() {
                        DcLogUtil.d(uts + " SdkPushSign onComplete"  );
                    }
                });
    }

    /**
     * Sends the create-box request; every callback only logs.
     */
    public static void sendCreateBoxEvent() {
        DcHttp.sendCreateBoxHasInstall(new DcHttp.HttpCallback() {

                    @Override
                    public void onSuccess(JSONObject json) {
                        DcLogUtil.d( "create box onSuccess + " + json );
                    }

                    @Override
                    public void onSuccess(JSONArray jsonArray) {

                    }

                    @Override
                    public void onFail(JSONObject json) {
                        DcLogUtil.d(" create box onFail + " + json );
                    }

                    @Override
                    public void onMessage(String msg) {
                        DcLogUtil.d( " create box onMessage + " + msg );
                    }

                    @Override
                    public void onComplete() {
                        DcLogUtil.d(" create box onComplete + "  );
                    }
                });
    }
    /**
     * Passes openid, template_id and scene to the WeChat official account message request and logs
     * each outcome.
     */
    public static void sendWeiXin(final String openid,final String template_id,final String scene) {
        DcHttp.sendWeiXinOfficeAccountMsg(openid , template_id,scene,
                new DcHttp.HttpCallback() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        DcLogUtil.d("订阅成功:" + json );
                    }

                    @Override
                    public void onSuccess(JSONArray jsonArray) {

                    }

                    @Override
                    public void onFail(JSONObject json) {
                        DcLogUtil.d("订阅失败:" + json );
                    }

                    @Override
                    public void onMessage(String msg) {
                        DcLogUtil.d("订阅失败 info:" + msg );
                    }

                    @Override
                    public void onComplete() {
                        DcLogUtil.d("订阅完成 onComplete"  );
                    }
                });
    }



    /**
     * Logs in with loginParam, showing the progress bar until onComplete hides it. On success it
     * stores the session in PrileLorConfig, calls callback and then reports result code 3. On
     * failure it passes the response's msg, or "", to callback. A server message instead reports
     * result code 4.
     */
    public static void authLogin(SortedMap<String, String> loginParam,
                                 final SuccessCallback callback) {
        ProgressBarUtil.showProgressBar (JyslSDK.getInstance ().getActivity ());
        DcHttp.SdkAuthLogin(loginParam, new DcHttp.HttpCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                try {
                    // user_id fills sUid, sAccount and sNewUid alike. getString throws when
                    // user_id or token is missing, and the catch below then skips every later
                    // step.
                    PrileLorConfig.sUid = data.getString("user_id");
                    PrileLorConfig.sAccount = data.getString("user_id");
                    PrileLorConfig.sNewUid = data.getString("user_id");
                    PrileLorConfig.sToken = data.getString("token");
                    PrileLorConfig.sUserName = data.optString("username");
                    // Unlike onFail, this call has no null check, so callers must pass a callback.
                    // The session fields are already set when it runs.
                    callback.onSuccess(data);
                    JSONObject userInfo = new JSONObject();
                    userInfo.put("uid", data.getString("user_id"));
                    userInfo.put("userid", data.getString("user_id"));
                    userInfo.put("account", data.getString("user_id"));
                    userInfo.put("token", data.getString("token"));
                    Map<String,String > extraMap = new HashMap<String,String >();
                    // openid is required. If it is missing, getString throws after
                    // callback.onSuccess has run, so result code 3 and the MessageService
                    // connection are skipped.
                    extraMap.put("openid", data.getString("openid"));
                    userInfo.put("extra", new JSONObject(extraMap));
                    // Result code 3 carries uid, userid, account and token, where all but token
                    // equal user_id, plus an extra object holding openid.
                    JyslSDK.getInstance().getResultCallback().onResult(3, userInfo);
                    MessageService.getConnet(JyslSDK.getInstance().getActivity());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(JSONArray jsonArray) {

            }

            @Override
            public void onFail(JSONObject json) {
                if (callback != null) {
                    // A null json, or a json without msg, gives "".
                    callback.onFaile(json != null ?
                            (json.has("msg")?json.optString("msg"):"") : "");
                }
            }

            @Override
            public void onMessage(String msg) {
                // Any message during login is reported as a login failure with result code 4,
                // carrying a fixed msg whatever the text was.
                JSONObject object = StringUtil.toJSON("{msg:'登录失败'}");
                JyslSDK.getInstance().getResultCallback().onResult(4, object);
            }

            @Override
            public void onComplete() {
                ProgressBarUtil.hideProgressBar (JyslSDK.getInstance ().getActivity ());
            }
        });
    }

    /**
     * callback must be non-null. A null failure payload is reported as an empty failure.
     */
    public static void SdkParentOrderId(SortedMap<String, String> sdkParam, DcPayParam payParam, final SuccessCallback callback) {
        // The progress bar stays up until onComplete hides it.
        ProgressBarUtil.showProgressBar (JyslSDK.getInstance ().getActivity ());
        DcHttp.SdkPartneridOrderId(sdkParam,payParam,new DcHttp.HttpCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                callback.onSuccess(json);
            }

            @Override
            public void onSuccess(JSONArray jsonArray) {

            }

            @Override
            public void onFail(JSONObject json) {
                if (json!=null){
                    callback.onFaile(json.toString());
                    // The failure response is also printed to standard output.
                    System.out.println( json.toString());
                } else {
                    callback.onFaile("");
                }
            }

            @Override
            public void onMessage(String msg) {
                if (msg!=null){
                    System.out.println( msg);
                }
            }

            @Override
            public void onComplete() {
                ProgressBarUtil.hideProgressBar (JyslSDK.getInstance ().getActivity ());

            }
        });
    }
    /**
     * Same flow as SdkParentOrderId, but for the payment request with the given OrderId. callback
     * gets the response on success, and on failure the failure JSON as text, or "" when it is
     * null. callback must be non-null.
     */
    public static void SdkParentPay(SortedMap<String, String> sdkParam, String OrderId, final SuccessCallback callback) {
        ProgressBarUtil.showProgressBar (JyslSDK.getInstance ().getActivity ());
        DcHttp.SdkPartneridPay(sdkParam,OrderId,new DcHttp.HttpCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                callback.onSuccess(json);
            }

            @Override
            public void onSuccess(JSONArray jsonArray) {

            }

            @Override
            public void onFail(JSONObject json) {
                if (json!=null){
                    callback.onFaile(json.toString());
                    System.out.println( json.toString());
                } else {
                    callback.onFaile("");
                }
            }

            @Override
            public void onMessage(String msg) {
                if (msg!=null){
                    System.out.println( msg);
                }
            }

            @Override
            public void onComplete() {
                ProgressBarUtil.hideProgressBar (JyslSDK.getInstance ().getActivity ());

            }
        });
    }
    /**
     * Creates a pay order for the logged-in user. With no sUid it shows a re-login toast when an
     * activity exists, calls logout and sends nothing, so callback is never called. Otherwise it
     * sends the product, role and server fields of param with the price as text, and an empty
     * string as the second argument.
     */
    public static void payOrderId(final Context context, String server , DcPayParam param,
                                  final SuccessCallback callback) {
        if (PrileLorConfig.sUid == null || TextUtils.isEmpty(PrileLorConfig.sUid)) {
            if (JyslSDK.getInstance ().getActivity ()!=null){
                Toast.makeText (JyslSDK.getInstance ().getActivity (), "支付状态异常请重新登录!", Toast.LENGTH_SHORT).show ();
            }
            JyslSDK.getInstance ().logout ();
        }else {
            ProgressBarUtil.showProgressBar (JyslSDK.getInstance ().getActivity ());

            DcHttp.SdkPayOrder(PrileLorConfig.sUid, "", param.getProductId(), param.getProductName(), param.getProductDesc(),
                    param.getPrice() + "", param.getRoleId(), param.getRoleName(), param.getCpBill(), param.getExtension(),
                    param.getServerId(), param.getServerName(), new DcHttp.HttpCallback() {
                        @Override
                        public void onSuccess(JSONObject json) {
                            if (callback != null)
                                callback.onSuccess(json);
                        }

                        @Override
                        public void onSuccess(JSONArray jsonArray) {

                        }

                        @Override
                        public void onFail(JSONObject json) {
                            // A failed order is first reported as the pay_make_order_error event,
                            // then as result code 11 with the order details.
                            DcHttpUtil.sendEvent("pay_make_order_error", "event", "", "");

                            JSONObject js = new JSONObject();

                            try {
                                js.put("uid", PrileLorConfig.sUid);
                                js.put("account", PrileLorConfig.sAccount);
                                js.put("cpOrderNo", param.getCpBill());
                                js.put("orderNo", param.getOrderID());
                                // amount carries the price as text, while price below is cast to
                                // int, which drops any fraction. If getPrice returns 6.5, amount
                                // is "6.5" and price is 6. cpOrderNo and cpBill both hold
                                // getCpBill.
                                js.put("amount", param.getPrice() + "");
                                js.put("extension", param.getExtension());
                                js.put("cpBill", param.getCpBill());
                                js.put("productId", param.getProductId());
                                js.put("productName", param.getProductName());
                                js.put("price", (int) param.getPrice());
                                js.put("payType", param.getPayType());

                            } catch (JSONException e2) {
                                e2.printStackTrace();
                            }
                            JyslSDK.getInstance().getResultCallback().onResult(11, js);

                            if (callback != null) {
                                // Runs after result code 11 has already been sent.
                                callback.onFaile(json != null ? json.toString() : "");
                            }
                        }

                        @Override
                        public void onMessage(String msg) {
                            // Messages go to a toast on the context passed in, not on the SDK
                            // activity.
                            ToastUtil.showToast(context, msg);
                        }

                        @Override
                        public void onComplete() {
                            ProgressBarUtil.hideProgressBar (JyslSDK.getInstance ().getActivity ());

                        }
                    });
        }
    }

    /**
     * Codes returned by getNetType: 0 when no network is active, 1 for Wi-Fi, 2 to 4 for 2G to 4G
     * mobile, and 5 for any other connection.
     */
    private static final int NET_TYPE_WIFI = 1;
    private static final int NET_TYPE_2G = 2;
    private static final int NET_TYPE_3G = 3;
    private static final int NET_TYPE_4G = 4;
    private static final int NET_TYPE_OTHER = 5;
    private static final int NET_TYPE_UNKNOW = 0;

    /**
     * Maps the active connection to a NET_TYPE code. It uses ConnectivityManager's network type
     * and, for mobile, the TelephonyManager subtype.
     */
    @SuppressLint ("ServiceCast")
    public static int getNetType(Context mContext) {
        int netType =NET_TYPE_UNKNOW;
        ConnectivityManager connectionManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectionManager.getActiveNetworkInfo();
        // When no network is active, getActiveNetworkInfo returns null and the result is 0.
        if(networkInfo==null){
            return netType;
        }

        if(networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            netType = NET_TYPE_WIFI;
        }else if(networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            switch (networkInfo.getSubtype())   {
                case TelephonyManager.NETWORK_TYPE_LTE:
                    netType = NET_TYPE_4G;
                    break;

                // UMTS, the HSPA variants, EVDO and eHRPD count as 3G.
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:

                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    netType = NET_TYPE_3G;
                    break;

                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    netType = NET_TYPE_2G;
                    break;
                // Subtypes not listed, such as NETWORK_TYPE_NR, fall here. The subtype name then
                // decides: TD-SCDMA, WCDMA or CDMA2000 give 3G, and anything else gives OTHER, so
                // a 5G link reports 5.
                default:
                    String subtypeName = networkInfo.getSubtypeName();
                    if (subtypeName.equalsIgnoreCase("TD-SCDMA")
                            || subtypeName.equalsIgnoreCase("WCDMA")
                            || subtypeName.equalsIgnoreCase("CDMA2000")) {
                        netType = NET_TYPE_3G;
                    }else{
                        netType = NET_TYPE_OTHER;
                    }
                    break;
            }
        }else{
            // Connections that are neither Wi-Fi nor mobile, such as Ethernet, also give
            // NET_TYPE_OTHER.
            netType = NET_TYPE_OTHER;
        }
        return netType;
    }
}
