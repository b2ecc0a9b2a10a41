/*
 * Runs the game page in a full-screen SysWebView and connects it to the JyslSDK account and
 * payment SDK and to the game server. onCreate builds the views, wires the input listeners and
 * starts the SDK. The SDK result callback then drives login, which sends a server login query
 * whose JSON reply goes to the page through loadGame. The page calls back into jsCallCharge,
 * jsSubmitRoleData and onClickEgretInput, and typed text returns to the page through a JavaScript
 * call. Credentials, login flags and the game URL are shared through static Constants fields, and
 * lifecycle events are passed on to the SDK, the WebView and the network monitor.
 */
package com.rallalia.base.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Process;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnetia.framework.bean.DcPayParam;
import com.obnetia.framework.callback.DcResultCallback;
import com.obnetia.openapi.JyslSDK;
import com.rallalia.base.MyApplication;
import com.rallalia.base.R;
import com.rallalia.base.bean.RoleInfo;
import com.rallalia.base.bean.SubmitGameRoleInfoUtils;
import com.rallalia.base.common.Constants;
import com.rallalia.base.http.HttpParam;
import com.rallalia.base.http.RequestManager;
import com.rallalia.base.listener.IMainActivity;
import com.rallalia.base.listener.KeyboardHeightObserver;
import com.rallalia.base.listener.KeyboardHeightProvider;
import com.rallalia.base.net.NetWorkMonitorManager;
import com.rallalia.base.net.NetWorkState;
import com.rallalia.base.tools.CommonTools;
import com.rallalia.base.tools.NetTool;
import com.rallalia.base.tools.PrintLog;
import com.rallalia.base.tools.Utils;
import com.rallalia.base.view.CustomEditText;
import com.rallalia.base.view.SysWebView;

import java.util.Objects;

import notchtools.geek.com.notchtools.NotchTools;
import notchtools.geek.com.notchtools.core.NotchProperty;
import notchtools.geek.com.notchtools.core.OnNotchCallBack;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

import static com.rallalia.base.common.Constants.LOG_TAG;

/**
 * The PermissionsDispatcher library builds MainActivityPermissionsDispatcher from the permission
 * annotations below. loginGameWithPermissionCheck and onRequestPermissionsResult go through that
 * class.
 */
@RuntimePermissions
public class MainActivity extends Activity implements IMainActivity, KeyboardHeightObserver, OnNotchCallBack {
    /**
     * Set to this in onCreate, so the lambdas and anonymous callbacks below can pass the activity
     * on.
     */
    private MainActivity mActivity;
    private FrameLayout mContentView;
    private SysWebView mWebView;
    private KeyboardHeightProvider mKeyboardHeightProvider;
    private CustomEditText mEditText;
    private RelativeLayout mEditLayout;
    private Button mButton;
    /**
     * Set only when the SDK callback reports code 1. It gates the reLogin button and stops code 2
     * from starting init again.
     */
    private boolean isInitSuccess = false;
    /**
     * Kept current by onKeyboardHeightChanged (true when the height is above 0). hideSoftInput
     * reads it to choose between closing the keyboard and just hiding the overlay.
     */
    private boolean isKbShow = false;
    /**
     * Created on the first jsSubmitRoleData call and reused after that, with every field
     * overwritten each time.
     */
    private RoleInfo mInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_layout);
        mActivity = this;
        // initView must run before initEvent, because the listeners are attached to the views it
        // looks up.
        initView();
        initEvent();
        initSDK(savedInstanceState);
        // Passes this as the OnNotchCallBack, so onNotchPropertyCallback below receives the notch
        // size.
        NotchTools.getFullScreenTools().showNavigation(false).fullScreenUseStatusForActivityOnCreate(this, this);
    }

    @Override
    public void onNotchPropertyCallback(NotchProperty notchProperty) {
        // This height is only logged. The margin below uses notchProperty.getMarginTop() instead.
        int notchHeight = NotchTools.getFullScreenTools().getNotchHeight(getWindow());
        PrintLog.d(LOG_TAG, "notchHeight ------> : " + notchHeight);
        int realNotchHeight = notchProperty.getMarginTop();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mEditText.getLayoutParams();
        // Adds to the current left margin rather than setting it. With a margin of 20 and a notch
        // of 80 the text field ends at 100, and a second callback would push it to 180.
        layoutParams.leftMargin += realNotchHeight;
        // Stored as text, so a notch of 80 becomes "80".
        Constants.notchHeight = realNotchHeight + "";
        mEditText.setLayoutParams(layoutParams);
    }

    private void initEvent() {
        mEditText.setOnClickListener(v -> Utils.showSoftInputFromWindow(mEditText));

        // Back pressed inside the field hides the overlay before the keyboard closes.
        // onKeyboardHeightChanged then finds the overlay invisible and sends nothing, so back
        // discards the text.
        mEditText.setBackListener(view -> {
            if (mEditLayout != null) {
                mEditLayout.setVisibility(View.INVISIBLE);
            }
            Utils.hideInputManager(mEditText);
        });

        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL covers the Enter key, and IME_ACTION_DONE covers the keyboard's done
                // action. Both send the text.
                if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE) {
                    String text = mEditText.getText().toString().trim();
                    if (TextUtils.isEmpty(text)) text = "";
                    // The text is placed inside a single-quoted JavaScript string, so it must be
                    // escaped first. An unescaped apostrophe would end the literal early.
                    text = CommonTools.escapeJsString(text);
                    mWebView.loadUrl("javascript:androidSendText2Egret('" + text + "')");
                    if (mEditLayout != null) {
                        mEditLayout.setVisibility(View.INVISIBLE);
                    }
                    Utils.hideNavigationBar(mActivity);
                    Utils.hideInputManager(mEditText);
                }
                // Returns true for every action id, so the field never handles an editor action
                // itself, even ones that send nothing.
                return true;
            }
        });

        // The button does nothing until SDK init has succeeded. After a login it shows a toast
        // instead of starting a second login.
        mButton.setOnClickListener(v -> {
            if (isInitSuccess) {
                if (Constants.sdkIsLogin) {
                    Utils.showToastTips("请勿重复登录");
                } else {
                    JyslSDK.getInstance().login();
                }
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            // Checked only on ACTION_DOWN, so one tap is tested once and moves are ignored. Any
            // exception is caught here, so the event still reaches super and the views.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                View v = getCurrentFocus();
                if (isShouldHideInput(v, ev)) {
                    hideSoftInput(v.getWindowToken());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Hit-tests the tap against the focused EditText's bounds in window coordinates. A field at
     * left 100 with width 200 counts x values strictly between 100 and 300 as inside, so a tap
     * exactly on an edge counts as outside. Returns false when nothing has focus or the focus is
     * not an EditText.
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    private void hideSoftInput(IBinder token) {
        // The keyboard is closed only when the height tracker says it is open. When it is already
        // closed, a visible overlay is simply hidden, with no text sent.
        if (token != null && isKbShow) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }

        if (!isKbShow) {
            if (mEditLayout != null && mEditLayout.getVisibility() == View.VISIBLE) {
                mEditLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void initView() {
        mContentView = findViewById(R.id.content_view);
        mEditText = findViewById(R.id.edit_input);
        mEditLayout = findViewById(R.id.edit_root_view);
        mButton = findViewById(R.id.btn_reLogin);
        mKeyboardHeightProvider = new KeyboardHeightProvider(this);
        // Posting the start call to the content view runs it from the main thread's queue after
        // onCreate has returned, rather than during it.
        mContentView.post(new Runnable() {
            @Override
            public void run() {
                mKeyboardHeightProvider.start();
            }
        });
        initWebView();
    }

    private void initWebView() {
        // The WebView is built in code and added to fill the content frame. loadDefault runs
        // before login, and loadGame replaces it once the server replies.
        mWebView = new SysWebView(mActivity);
        mWebView.loadDefault();
        mContentView.addView(mWebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        //设置屏幕常亮
        mContentView.setKeepScreenOn(true);
    }

    /**
     * Wrapped in runOnUiThread, so callers on any thread may use it. webViewLoadComplete below
     * changes the same button without that wrapping, so it must be called on the UI thread.
     */
    public void hideView() {
        CommonTools.runOnUiThread(() -> {
            if (mButton != null && mButton.isShown()) {
                mButton.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void initSDK(Bundle savedInstanceState) {
        // The callback field below must be set before init, since init reports its result through
        // it.
        JyslSDK.getInstance().setResultCallback(resultCallback);
        JyslSDK.getInstance().init(this);
        JyslSDK.getInstance().onCreate(savedInstanceState);
    }

    public void webViewLoadComplete() {
        if (mButton != null && !mButton.isShown()) {
            mButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * message is a string resource id. The dialog has a single button and no listener is set here.
     */
    public void showChargeAlert(final int message) {
        CommonTools.runOnUiThread(() -> Utils.showCustomDialog(this)
                .setDialogTitle(R.string.chargeTitle)
                .setContentText(message)
                .setShowOneButton()
                .show());
    }

    /**
     * The single button is labelled as exiting and calls exitGame, so this dialog offers no way to
     * stay in the game.
     */
    public void showErrorAlert(final int message) {
        CommonTools.runOnUiThread(() -> Utils.showCustomDialog(this)
                .setDialogTitle(R.string.errorTitle)
                .setContentText(message)
                .setBtnConfirmText("退出游戏")
                .setShowOneButton()
                .setConfirmClickListener((dialog -> exitGame()))
                .show());
    }

    public void exitGame() {
        PrintLog.d(LOG_TAG, "-->Game exit.");
        // After a 500 ms delay the activity finishes, and then the process is killed and the VM
        // exits. No code after this call can count on the activity staying alive.
        CommonTools.getHandler().postDelayed(() -> {
            finish();
            Process.killProcess(CommonTools.getMainThreadId());
            System.exit(0);
        }, 500);
    }

    /**
     * The server login query is built from the saved SDK credentials. On failure, error or an
     * unreadable reply, sdkIsLogin is reset so the reLogin button can try again, and the error
     * dialog offers only a way to exit.
     */
    @NeedsPermission(Manifest.permission.READ_PHONE_STATE)
    public void loginGame() {
        // Each of the three callbacks below hides this dialog, so it never stays on screen after a
        // reply or a failure.
        Utils.showLoadingDialog(this, "正在进入游戏");
        HttpParam param = new HttpParam();
        param.addParam("channelUID", Constants.mChannelUid);
        param.addParam("gameid", Constants.GAME_ID);
        param.addParam("userid", Constants.clientUserId);
        param.addParam("token", Constants.tokenId);
        param.addParam("uid", Constants.uid);
        // Builds BASE_URL, a slash, LOGIN_PATH, then ? and the encoded query from the credentials
        // that SDK callback code 3 stored.
        String url = String.format("%s/%s?%s", Constants.BASE_URL, Constants.LOGIN_PATH, param.getQueryString());
        RequestManager.getAsync(url, new RequestManager.IHttpReqCallback<Response>() {
            @Override
            public void onHttpFailure(String errorMsg) {
                PrintLog.e(LOG_TAG, "errorMsg:" + errorMsg);
                Constants.sdkIsLogin = false;
                Utils.hideLoadingDialog();
                showErrorAlert(R.string.httpError);
            }

            @Override
            public void onHttpSuccess(Response data) {
                Utils.hideLoadingDialog();
                try {
                    // The okhttp body can be read only once, so the string is parsed straight into
                    // the object.
                    JSONObject jsonObject = new JSONObject(data.body().string());
                    String clientUrl = jsonObject.getString("clientUrl");
                    // Keeps clientUrl up to and including its last slash, so "a/b/index.html"
                    // becomes "a/b/". When there is no slash, lastIndexOf returns -1 and the
                    // result is "".
                    Constants.defaultUrl = clientUrl.substring(0, clientUrl.lastIndexOf("/") + 1);
                    // Set before loadGame. From here on, onResume and onPause send onJavaResume
                    // and onJavaPause to the page.
                    Constants.gameIsLogin = true;
                    // The reply is enriched with two server endpoints, and its clientUrl is
                    // replaced by the trimmed base before the whole object goes to the page.
                    jsonObject.put("placardURL", Constants.BASE_URL + "dot/channelNotice.do?");
                    jsonObject.put("servers", Constants.BASE_URL + "yiwanH5/servers?");
                    jsonObject.put("clientUrl", Constants.defaultUrl);
                    String imei = NetTool.getPhoneIMEI(CommonTools.getContext());
                    // TextUtils.isEmpty is true for both null and "", and either case falls back
                    // to the SDK user id.
                    jsonObject.put("imei", TextUtils.isEmpty(imei) ? Constants.clientUserId : imei);
                    mWebView.loadGame(jsonObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    PrintLog.e(LOG_TAG, e.getMessage());
                    Constants.sdkIsLogin = false;
                    showErrorAlert(R.string.httpError);
                }

            }

            @Override
            public void onHttpError(Exception e) {
                PrintLog.e(LOG_TAG, "errorMsg:" + e);
                Constants.sdkIsLogin = false;
                Utils.hideLoadingDialog();
                showErrorAlert(R.string.httpError);
            }
        });
    }

    public void reload() {
        CommonTools.runOnUiThread(() -> {
            // The null check covers calls that arrive after onDestroy has cleared mWebView.
            if (mWebView != null) mWebView.reload();
        });
    }

    /**
     * The amount sent to the server is productCount. The server reply is then turned into the SDK
     * payment by gamePay. A failure is logged and shown in the charge dialog.
     */
    public void jsCallCharge(String serverID, String serverName, String roleID, String roleName, String productID, String productName, String productCount, String userExpand, String roleLevel, String roleVip) {
        HttpParam param = new HttpParam();
        param.addParam("money", productCount);
        param.addParam("openid", Constants.clientUserId);
        param.addParam("channelUID", Constants.mChannelUid);
        param.addParam("serverID", serverID);
        param.addParam("serverName", serverName);
        param.addParam("roleId", roleID);
        param.addParam("roleName", roleName);
        param.addParam("itemId", productID);
        param.addParam("itemName", productName);
        param.addParam("itemDesc", userExpand);
        param.addParam("roleLevel", roleLevel);
        param.addParam("roleVip", roleVip);
        // Same URL shape as the login query, built with CHARGE_PATH. The page's productCount is
        // sent as money.
        String url = String.format("%s/%s?%s", Constants.BASE_URL, Constants.CHARGE_PATH, param.getQueryString());
        RequestManager.getAsync(url, new RequestManager.IHttpReqCallback<Response>() {
            @Override
            public void onHttpFailure(String errorMsg) {
                PrintLog.e(LOG_TAG, errorMsg);
                showChargeAlert(R.string.httpError);
            }

            @Override
            public void onHttpSuccess(Response data) {
                try {
                    // The reply must hold every field gamePay reads. A missing field makes it
                    // throw, and the catch below shows the charge dialog.
                    JSONObject jsonObject = new JSONObject(data.body().string());
                    gamePay(jsonObject);
                } catch (Exception e) {
                    PrintLog.e(LOG_TAG, "errorMsg:" + e.getMessage());
                    e.printStackTrace();
                    showChargeAlert(R.string.httpError);
                }
            }

            @Override
            public void onHttpError(Exception e) {
                PrintLog.e(LOG_TAG, "errorMsg:" + e);
                showChargeAlert(R.string.httpError);
            }
        });
    }

    /**
     * 开始游戏支付，唤起支付页面
     *
     * @throws Exception 异常
     */
    private void gamePay(JSONObject jsonObject) throws Exception {
        // itemDesc must contain an underscore, because the part after the first one becomes the
        // product description. Without one, split[1] throws, and the caller shows the error.
        String[] split = jsonObject.getString("itemDesc").split("_");
        // The money field goes through Utils.priceF2Y with a scale of 2 before it becomes the
        // float price. If that call returns null, requireNonNull throws, and the caller shows the
        // error.
        float price = Float.valueOf(Objects.requireNonNull(Utils.priceF2Y(jsonObject.getString("money"), 2)));
        // getInt accepts a JSON number or a numeric string. Any other value throws, and the charge
        // then fails in the caller.
        int roleLevel = jsonObject.getInt("roleLevel");
        String orderNo = jsonObject.getString("orderNo");
        DcPayParam dcPayParam = new DcPayParam();
        dcPayParam.setCpBill(jsonObject.getString("orderNo"));
        dcPayParam.setProductId(jsonObject.getString("itemId"));
        dcPayParam.setProductName(jsonObject.getString("itemName"));
        // split[1] is the text between the first and second underscores. "a_Gem pack" gives "Gem
        // pack", but "a_b_c" gives only "b".
        dcPayParam.setProductDesc(split[1]);
        dcPayParam.setServerId(jsonObject.getString("serverID"));
        dcPayParam.setServerName(jsonObject.getString("serverName"));
        dcPayParam.setRoleId(jsonObject.getString("roleId"));
        dcPayParam.setRoleName(jsonObject.getString("roleName"));
        dcPayParam.setRoleLevel(roleLevel);
        dcPayParam.setPrice(price);
        // The server's orderNo is used both as the bill number and as the extension.
        dcPayParam.setExtension(orderNo);
        // The pay result comes back through resultCallback as code 9, 11 or 13, and each of those
        // is only logged.
        JyslSDK.getInstance().pay(dcPayParam);
    }

    public void jsSubmitRoleData(String roleID, String roleName, String roleLevel, String roleVip, String zoneID, String zoneName, String balance, String roleCTime, String dataType) {
        if (mInfo == null) {
            mInfo = new RoleInfo();
        }
        mInfo.setServerId(zoneID);
        mInfo.setServerName(zoneName);
        mInfo.setPlayerId(roleID);
        mInfo.setPlayerName(roleName);
        mInfo.setRoleLevel(roleLevel);
        // The page sends no server time; balance has no field here.
        mInfo.setCurServerTime(null);
        mInfo.setVipLevel(roleVip);
        mInfo.setDataType(dataType);
        mInfo.setCreateRoleTime(roleCTime);
        // The info is submitted first and then kept through setRoleInfo. Both calls receive the
        // same mInfo object, which the next call overwrites.
        SubmitGameRoleInfoUtils.submit(this, mInfo);
        SubmitGameRoleInfoUtils.setRoleInfo(mInfo);
    }

    /**
     * 初始化SDK的回调，注意：请在调用初始化之前设置此回调
     */
    private DcResultCallback resultCallback = new DcResultCallback() {
        @Override
        public void onResult(int resultCode, JSONObject data) {
            // Codes not listed here, such as 5, 6, 10 and 12, are ignored.
            switch (resultCode) {
                case 1:
                    PrintLog.d(LOG_TAG, "初始化成功");
                    //登陆
                    JyslSDK.getInstance().login();
                    isInitSuccess = true;
                    break;
                case 2:
                    PrintLog.e(LOG_TAG, "初始化失败");
                    // Once init has succeeded, a later failure code starts no new init. Before
                    // that, each failure code starts one more.
                    if (!isInitSuccess) {
                        //再次初始化
                        JyslSDK.getInstance().init(mActivity);
                    }
                    break;
                case 3:
                    // The flag is set and the button hidden before the credentials are read from
                    // data.
                    Constants.sdkIsLogin = true;
                    mButton.setVisibility(View.INVISIBLE);
                    PrintLog.d(LOG_TAG, "登录成功");
                    //登陆成功后，服务器验证
                    try {
                        // These three values feed the query that loginGame builds.
                        Constants.clientUserId = data.getString("userid");
                        Constants.tokenId = data.getString("token");
                        Constants.uid = data.getString("uid");
                        // loginGame runs once the phone-state permission is granted. onDenied and
                        // onAskAgain also call it, so the server login goes ahead either way.
                        MainActivityPermissionsDispatcher.loginGameWithPermissionCheck(MainActivity.this);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 4:
                    PrintLog.e(LOG_TAG, "登录失败");
                    Constants.sdkIsLogin = false;
                    break;
                case 7:
                    PrintLog.d(LOG_TAG, "注销成功");
                    Constants.sdkIsLogin = false;
                    // After a logout the page reloads, and 500 ms later the SDK login is shown
                    // again.
                    reload();
                    CommonTools.getHandler().postDelayed(() -> JyslSDK.getInstance().login(), 500);
                    break;
                case 8:
                    PrintLog.e(LOG_TAG, "注销失败");
                    break;
                case 9:
                    try {
                        // optInt returns 0 when state is missing, so this case only logs and does
                        // not throw on that field.
                        int state = data.optInt("state");
                        PrintLog.d(LOG_TAG, "state:" + state);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    PrintLog.d(LOG_TAG, "支付成功:" + data.toString());
                    break;
                case 11:
                    PrintLog.d(LOG_TAG, "支付失败:" + data.toString());
                    break;
                case 13:
                    PrintLog.d(LOG_TAG, "支付取消:" + data.toString());
                    break;
                case 14:
                    PrintLog.d(LOG_TAG, "未登录情况下回调关闭退出游戏框:");
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 means a held back key opens only one dialog. Returning true stops
        // the default back action from finishing the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            PrintLog.d(LOG_TAG, "-->main onKeyDown");
            Utils.showCustomDialog(this)
                    .setDialogTitle(R.string.exitGameTitle)
                    .setBtnCancelText(R.string.exit)
                    .setContentText(R.string.exitGame)
                    .setBtnConfirmText(R.string.runGame)
                    .setCancelClickListener((dialog -> {
                        dialog.dismiss();
                        exitGame();
                    }))
                    .show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        // This and the lifecycle overrides below pass each event on to the SDK singleton, which
        // needs every one of them.
        super.onStart();
        PrintLog.d(LOG_TAG, "-->main onStart");
        JyslSDK.getInstance().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PrintLog.d(LOG_TAG, "-->main onResume");
        if (mWebView != null) {
            mWebView.onResume();
            // Pause and resume are reported to the page only after the server login, since that is
            // when gameIsLogin becomes true.
            if (Constants.gameIsLogin)
                mWebView.loadUrl("javascript:onJavaResume()");
        }
        JyslSDK.getInstance().onResume();
        // The keyboard observer and the network registration are paired with their removal in
        // onPause, so callbacks arrive only while the activity is in the foreground.
        mKeyboardHeightProvider.setKeyboardHeightObserver(this);
        NetWorkMonitorManager.getInstance().register(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        PrintLog.d(LOG_TAG, "-->main onPause");
        if (mWebView != null) {
            mWebView.onPause();
            if (Constants.gameIsLogin)
                mWebView.loadUrl("javascript:onJavaPause()");
        }
        JyslSDK.getInstance().onPause();
        mKeyboardHeightProvider.setKeyboardHeightObserver(null);
        NetWorkMonitorManager.getInstance().unregister(this);

    }

    @Override
    protected void onStop() {
        super.onStop();
        PrintLog.d(LOG_TAG, "-->main onStop");
        JyslSDK.getInstance().onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        PrintLog.d(LOG_TAG, "-->main onRestart");
        JyslSDK.getInstance().onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PrintLog.d(LOG_TAG, "-->main onDestroy");
        JyslSDK.getInstance().onDestroy();
        if (mWebView != null) {
            // The clients are detached before destroy, and then the view is removed and both
            // fields are set to null so late callbacks see null.
            mWebView.setWebChromeClient(null);
            mWebView.setWebViewClient(null);
            mWebView.destroy();
            mContentView.removeView(mWebView);
            mWebView = null;
            mContentView = null;
        }
        mKeyboardHeightProvider.close();
        // The process is killed at the end of every destroy, so nothing after this line runs.
        Process.killProcess(MyApplication.getMainThreadId());
        System.exit(0);
    }

    public void onNetWorkStateChange(NetWorkState netWorkState) {
        // The switch uses the enum's name. The four connected types share one action: a toast,
        // then a single initialGamePath call when a reload is pending, the page script has not
        // started and the network is available.
        switch (netWorkState.name()) {
            case "NETWORK_NO":
                PrintLog.d(LOG_TAG, "onNetWorkStateChange >>> :" + netWorkState.name());
                break;
            case "NETWORK_2G":
                PrintLog.d(LOG_TAG, "onNetWorkStateChange >>> :" + netWorkState.name());
                Utils.showToastTips("已连接到" + NetTool.getNetWorkTypeName(mActivity) + "网络");
                if (Constants.isReload && !Constants.jsIsInitial && NetTool.isNetworkAvailable(mActivity)) {
                    // isReload is cleared before the call is queued, so later connection changes
                    // do not repeat it.
                    Constants.isReload = false;
                    CommonTools.runOnUiThread(() -> mWebView.loadUrl("javascript:initialGamePath('" + Constants.defaultUrl + "')"));
                }
                break;
            case "NETWORK_3G":
                PrintLog.d(LOG_TAG, "onNetWorkStateChange >>> :" + netWorkState.name());
                Utils.showToastTips("已连接到" + NetTool.getNetWorkTypeName(mActivity) + "网络");
                if (Constants.isReload && !Constants.jsIsInitial && NetTool.isNetworkAvailable(mActivity)) {
                    Constants.isReload = false;
                    CommonTools.runOnUiThread(() -> mWebView.loadUrl("javascript:initialGamePath('" + Constants.defaultUrl + "')"));
                }
                break;
            case "NETWORK_4G":
                PrintLog.d(LOG_TAG, "onNetWorkStateChange >>> :" + netWorkState.name());
                Utils.showToastTips("已连接到" + NetTool.getNetWorkTypeName(mActivity) + "网络");
                if (Constants.isReload && !Constants.jsIsInitial && NetTool.isNetworkAvailable(mActivity)) {
                    Constants.isReload = false;
                    CommonTools.runOnUiThread(() -> mWebView.loadUrl("javascript:initialGamePath('" + Constants.defaultUrl + "')"));
                }
                break;
            case "NETWORK_WIFI":
                PrintLog.d(LOG_TAG, "onNetWorkStateChange >>> :" + netWorkState.name());
                Utils.showToastTips("已连接到" + NetTool.getNetWorkTypeName(mActivity) + "网络");
                if (Constants.isReload && !Constants.jsIsInitial && NetTool.isNetworkAvailable(mActivity)) {
                    Constants.isReload = false;
                    CommonTools.runOnUiThread(() -> mWebView.loadUrl("javascript:initialGamePath('" + Constants.defaultUrl + "')"));
                }
                break;
            case "NETWORK_UNKNOWN":
                PrintLog.d(LOG_TAG, "onNetWorkStateChange >>> :" + netWorkState.name());
                break;
            default:
                PrintLog.e(LOG_TAG, "onNetWorkStateChange >>> :未知错误");
                break;
        }
    }

    @Override
    public void onClickEgretInput(final String msg) {
        // Shows the overlay filled with the page's text and puts the cursor at the end.
        // callOnClick then runs the click listener from initEvent, which opens the keyboard.
        CommonTools.runOnUiThread(() -> {
            mEditLayout.setVisibility(View.VISIBLE);
            mEditText.setText(msg);
            mEditText.setSelection(mEditText.length());
            mEditText.callOnClick();
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        PrintLog.d(LOG_TAG, "-->main onActivityResult");
        JyslSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PrintLog.d(LOG_TAG, "-->main onNewIntent");
        JyslSDK.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        JyslSDK.getInstance().onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        JyslSDK.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            NotchTools.getFullScreenTools().showNavigation(false).fullScreenUseStatusForOnWindowFocusChanged(this);
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        PrintLog.i(LOG_TAG, "onKeyboardHeightChanged in pixels: " + height);
        // Any height above 0 counts as the keyboard being open.
        isKbShow = height > 0;
        View rootView = getWindow().getDecorView().getRootView();
        // Places the overlay just above the keyboard. A root of 1080, an overlay of 100 and a
        // keyboard of 400 give y = 580. With the keyboard closed it gives 980, the bottom edge.
        int offsetY = rootView.getHeight() - (mEditLayout.getHeight() + height);
        mEditLayout.setY(offsetY);
        // When the keyboard closes while the overlay is still visible, the text is sent the same
        // way as the done action. Closing the keyboard through any path other than the back
        // listener therefore commits the input.
        if (height <= 0) {
            if (mEditLayout.getVisibility() == View.VISIBLE) {
                mEditLayout.setVisibility(View.INVISIBLE);
                Utils.hideNavigationBar(this);
                String text = mEditText.getText().toString().trim();
                if (TextUtils.isEmpty(text)) text = "";
                text = CommonTools.escapeJsString(text);
                mWebView.loadUrl("javascript:androidSendText2Egret('" + text + "')");
            }
        }
    }

    @OnPermissionDenied(Manifest.permission.READ_PHONE_STATE)
    public void onDenied() {
        PrintLog.d(LOG_TAG, "MainActivity onDenied");
        // The server login still runs without the permission. The IMEI fallback in the login reply
        // then uses the SDK user id instead.
        loginGame();
    }

    @OnNeverAskAgain(Manifest.permission.READ_PHONE_STATE)
    public void onAskAgain() {
        PrintLog.d(LOG_TAG, "MainActivity onAskAgain");
        loginGame();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PrintLog.d(LOG_TAG, "MainActivity onRequestPermissionsResult");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the grant results to the PermissionsDispatcher class, which then calls loginGame,
        // onDenied or onAskAgain.
        MainActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
