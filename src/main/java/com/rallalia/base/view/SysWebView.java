/*
 * A WebView that hosts a game page. It covers itself with a splash image until loading reaches
 * full progress, keeps navigation on the game's own pages, hands other links to the system, and
 * exposes itself to page scripts as androidApk. Entering the game is a handshake over shared
 * Constants flags: loadGame stores the login response, and tryEnterApkGame calls the page's
 * enterApkGame only once both a jsInitialed call from the page and a logged-in state are present.
 * Script callbacks forward charge, role data, input and view requests to the hosting MainActivity.
 */
package com.rallalia.base.view;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obnetia.openapi.JyslSDK;
import com.rallalia.base.R;
import com.rallalia.base.activity.MainActivity;
import com.rallalia.base.common.Constants;
import com.rallalia.base.tools.CommonTools;
import com.rallalia.base.tools.NetTool;
import com.rallalia.base.tools.PrintLog;

public class SysWebView extends WebView {

    private MainActivity mActivity;
    private String mResponse;
    private ImageView mImageView;

    public SysWebView(Context context) {
        super(context);
        // The context must be a MainActivity; any other context fails this cast.
        mActivity = (MainActivity) context;
        setWebViewClient(client);
        addJavascriptInterface(this, "androidApk");
        setClickable(true);
        setWebContentsDebuggingEnabled(true);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        setBackgroundColor(0x00014E75);
        initUI();
        initWebViewSettings();
    }

    @SuppressLint("SetJavaScriptEnabled")
    public SysWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initUI() {
        if (mImageView == null) {
            mImageView = new ImageView(getContext());
        }
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mImageView.setImageResource(R.drawable.index_02);
        mImageView.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        // The splash is a child view that fills the web view; removeSplashView takes it away once
        // loading completes.
        addView(mImageView, params);
    }

    private void removeSplashView() {
        // Runs on the UI thread through CommonTools; nulling the field makes repeated calls, such
        // as a second progress of 100, do nothing.
        CommonTools.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mImageView != null) {
                    mImageView.setVisibility(View.INVISIBLE);
                    removeView(mImageView);
                    mImageView = null;
                }
            }
        });
    }

    private void initWebViewSettings() {
        WebSettings webSetting = getSettings();
        // 设置WebView属性，能够执行Javascript脚本
        webSetting.setJavaScriptEnabled(true);
        // 5.0以上开启混合模式加载
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webSetting.setUseWideViewPort(true);
        // 设置加载进来的页面自适应手机屏幕
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSetting.setAllowFileAccess(true);
        webSetting.setLoadsImagesAutomatically(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setSupportZoom(false);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setSupportMultipleWindows(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDatabaseEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setGeolocationEnabled(true);
        String appCacheDir = CommonTools.getContext().getDir("appcache", Context.MODE_PRIVATE).getPath();
        String databaseDir = CommonTools.getContext().getDir("databases", Context.MODE_PRIVATE).getPath();
        String geoDir = CommonTools.getContext().getDir("geolocation", Context.MODE_PRIVATE).getPath();
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setAppCachePath(appCacheDir);
        webSetting.setDatabasePath(databaseDir);
        webSetting.setGeolocationDatabasePath(geoDir);
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSetting.setBlockNetworkImage(false);
        try {
            // 设置支持file,content访问
            if (Build.VERSION.SDK_INT >= 16) {
                webSetting.setAllowFileAccessFromFileURLs(true);
                webSetting.setAllowUniversalAccessFromFileURLs(true);
                webSetting.setAllowContentAccess(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 设置WebChromeClient类
        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                // Progress can reach 100 more than once. The splash is removed only the first
                // time, while webViewLoadComplete is called each time unless a reload is pending.
                if (progress == 100) {
                    PrintLog.d(Constants.LOG_TAG, "onProgressChanged");
                    removeSplashView();
                    if (!Constants.isReload) {
                        mActivity.webViewLoadComplete();
                    }
                }

            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Confirming at once and returning true suppresses the alert dialog, so page
                // alerts never show or block.
                result.confirm();
                return true;
            }
        };
        setWebChromeClient(webChromeClient);
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Consuming long clicks suppresses the default text selection and context menu.
                return true;
            }
        });
    }

    private WebViewClient client = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only the game's own pages load here, beside the page bridge; others open outside.
            if (isGameUrl(url)) {
                view.loadUrl(url);
            } else {
                try {
                    mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    PrintLog.e(Constants.LOG_TAG, "no app opens url[ " + url + " ]");
                }
            }
            // Returning true in every branch means the WebView never loads a URL on its own; game
            // URLs go through the explicit loadUrl above.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            PrintLog.d(Constants.LOG_TAG, "onPageFinished: url[ " + url + " ]");
            // After jsReload, the page is given its game path again once the reloaded page
            // finishes, but only when the network is available. Without a network isReload stays
            // set, and the next finished page tries again.
            if (Constants.isReload && NetTool.isNetworkAvailable(mActivity)) {
                Constants.isReload = false;
                loadUrl("javascript:initialGamePath('" + Constants.defaultUrl + "')");
            }
        }
    };

    /**
     * A local file of this app, or a page of the game's login server, CDN or game client.
     */
    private boolean isGameUrl(String url) {
        // A file URL counts only if it lies inside this app's files directory; the trailing slash
        // stops a sibling directory with a longer name from matching.
        if (url.startsWith("file://" + getContext().getFilesDir().getAbsolutePath() + "/")) {
            return true;
        }
        Uri uri = Uri.parse(url);
        for (String own : new String[]{Constants.defaultUrl, Constants.downloadUrl, Constants.BASE_URL}) {
            Uri ownUri = Uri.parse(own);
            // Scheme and authority (host plus any port) must both equal those of one of the three
            // configured URLs. Paths are ignored, so a different path on the same host matches,
            // but another port, or http instead of https, does not.
            if (ownUri.getScheme().equals(uri.getScheme()) && ownUri.getAuthority().equals(uri.getAuthority())) {
                return true;
            }
        }
        return false;
    }

    public void loadDefault() {
        final String dirPath = getContext().getFilesDir().getAbsolutePath();
        // post defers the load to the view's thread, so this method may be called from any thread.
        post(new Runnable() {
            public void run() {

                // The page path and query come from URL_PARAMETER, with the notch height appended
                // as another parameter.
                loadUrl("file://" + dirPath + Constants.URL_PARAMETER + "&notchHeight=" + Constants.notchHeight);
            }
        });
    }

    public synchronized void loadGame(final String response) {
        // Escaped for the single-quoted string of the enterApkGame call.
        this.mResponse = CommonTools.escapeJsString(response);
        // initialGamePath is sent on every call, but enterApkGame is sent only if the page has
        // already reported jsInitialed; otherwise jsInitialed triggers it later.
        loadGameJs();
        tryEnterApkGame();
    }

    private void loadGameJs() {
        PrintLog.d(Constants.LOG_TAG, "javascript:initialGamePath url[ " + Constants.defaultUrl + " ]");
        post(new Runnable() {
            public void run() {
                loadUrl("javascript:initialGamePath('" + Constants.defaultUrl + "')");
            }
        });
    }

    private synchronized void tryEnterApkGame() {
        final String pkg = JyslSDK.getInstance().getGamePkg();
        // Both flags are needed, and jsIsInitial is cleared before posting, so one page
        // initialization yields at most one enterApkGame call.
        if (Constants.jsIsInitial && Constants.gameIsLogin) {
            Constants.jsIsInitial = false;
            PrintLog.d(Constants.LOG_TAG, "tryEnterApkGame[ " + "javascript:enterApkGame('" + mResponse + "','" + Constants.mChannelUid + "','" + Constants.GAME_ID + "','" + Constants.clientUserId + "','" + pkg + "')");
            post(new Runnable() {
                public void run() {
                    // mResponse is read when the runnable runs, so a newer loadGame before then
                    // sends the newer response; pkg is fixed at the time of the check.
                    loadUrl("javascript:enterApkGame('" + mResponse + "','" + Constants.mChannelUid + "','" + Constants.GAME_ID + "','" + Constants.clientUserId + "','" + pkg + "')");
                }
            });
        }
    }




    /****************************
     * 	JavaScriptInterface
     ****************************/
    @JavascriptInterface
    public void hideView() {
        mActivity.hideView();
    }

    /**
     * 注销
     */
    @JavascriptInterface
    public void logout() {
        PrintLog.d(Constants.LOG_TAG, "JS call Android method : logout()");
        // Clearing gameIsLogin makes tryEnterApkGame wait for a new login before entering the game
        // again.
        Constants.gameIsLogin = false;
        JyslSDK.getInstance().logout();
    }

    /**
     * 重新加载页面
     */
    @JavascriptInterface
    public void jsReload() {
        PrintLog.d(Constants.LOG_TAG, "JS call Android method : jsReload()");
        // The flag is set before the reload so that onPageFinished and onProgressChanged see it
        // for the reloaded page.
        Constants.isReload = true;
        // Script interface calls arrive off the UI thread, so the reload is posted to the view.
        post(new Runnable() {
            @Override
            public void run() {
                reload();
            }
        });
    }

    @JavascriptInterface
    public void jsInitialed() {
        PrintLog.d(Constants.LOG_TAG, "JS call Android method : jsInitialed()");
        Constants.jsIsInitial = true;
        // Whichever of loadGame and jsInitialed runs second completes the handshake.
        tryEnterApkGame();
    }

    /**
     * 充值
     */
    @JavascriptInterface
    public void jsCallCharge(String serverID, String serverName, String roleID, String roleName, String productID, String productName, String productCount, String userExpand, String roleLevel, String roleVip) {
        PrintLog.d(Constants.LOG_TAG, "JS call Android method : jsCallCharge()");
        // Every value arrives as a string from the page and is passed to MainActivity unchanged.
        mActivity.jsCallCharge(serverID, serverName, roleID, roleName, productID, productName, productCount, userExpand, roleLevel, roleVip);
    }

    /**
     * 提交角色信息
     */
    @JavascriptInterface
    public void jsSubmitRoleData(String roleID, String roleName, String roleLevel, String roleVip, String zoneID, String zoneName, String balance, String roleCTime, String dataType) {
        mActivity.jsSubmitRoleData(roleID, roleName, roleLevel, roleVip, zoneID, zoneName, balance, roleCTime, dataType);
    }

    /**
     * 聚焦输入框
     */
    @JavascriptInterface
    public void onClickEgretInput(String msg) {
        PrintLog.d(Constants.LOG_TAG, "JS call Android method : onClickEgretInput()");
        mActivity.onClickEgretInput(msg);
    }
}
