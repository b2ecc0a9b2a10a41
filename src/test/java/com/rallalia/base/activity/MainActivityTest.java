/*
 * Tests MainActivity's web page bridge, its SDK result handling, the server login and the
 * lifecycle calls. launch wraps the result callback that onCreate installs, so each code and its
 * JSON is recorded in codes and results before reaching the app's own handler. fromPage calls
 * SysWebView's page-facing methods from a separate thread, as the page would. What the activity
 * sends to the page is read from the web view's last loaded URL, and what it sends to the SDK from
 * the "JyslSDK" log tag. leave removes every launched activity from NetWorkMonitorManager after
 * each test.
 */
package com.rallalia.base.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.obnetia.framework.callback.DcResultCallback;
import com.obnetia.openapi.JyslSDK;
import com.rallalia.base.AppTestBase;
import com.rallalia.base.R;
import com.rallalia.base.common.Constants;
import com.rallalia.base.net.NetWorkMonitorManager;
import com.rallalia.base.server.GameServer;
import com.rallalia.base.view.SysWebView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestBase {
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    /**
     * Holds every activity this test created, so leave can unregister all of them.
     */
    private final List<MainActivity> launched = new ArrayList<>();
    private SysWebView web;
    /**
     * codes and results are filled together, so the same index refers to the same SDK result.
     */
    private final List<Integer> codes = new ArrayList<>();
    private final List<JSONObject> results = new ArrayList<>();

    /** Starts the main screen and records the SDK's result codes on their way to it. */
    private void launch() {
        launch(null);
    }

    /** As launch(), running the given step right after onCreate, before the looper runs. */
    private void launch(Runnable afterCreate) {
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityPostCreated(Activity activity, Bundle state) {
                // Unregisters itself on first use, so only the first activity created after launch
                // is wrapped.
                app.unregisterActivityLifecycleCallbacks(this);
                // Captures the app's own callback before replacing it, so the wrapper can forward
                // to it.
                DcResultCallback appCallback = JyslSDK.getInstance().getResultCallback();
                JyslSDK.getInstance().setResultCallback((code, data) -> {
                    codes.add(code);
                    results.add(data);
                    // Forwarding keeps the app's behaviour unchanged; the test only observes it.
                    appCallback.onResult(code, data);
                });
                if (afterCreate != null) {
                    afterCreate.run();
                }
            }

            public void onActivityCreated(Activity activity, Bundle state) {
            }

            public void onActivityStarted(Activity activity) {
            }

            public void onActivityResumed(Activity activity) {
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivityStopped(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            }

            public void onActivityDestroyed(Activity activity) {
            }
        });
        // setup() runs create, start, resume and visible before this returns.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        launched.add(main);
        // Assumes the SysWebView is the first child of content_view.
        web = (SysWebView) ((FrameLayout) main.findViewById(R.id.content_view)).getChildAt(0);
    }

    @After
    public void leave() {
        launched.forEach(NetWorkMonitorManager.getInstance()::unregister);
    }

    private void launchAndLogin() throws Exception {
        grantAll();
        launch();
        // The login chain is complete when the activity sends initialGamePath to the page.
        waitFor(() -> url().startsWith("javascript:initialGamePath"));
    }

    private String url() {
        String url = shadowOf(web).getLastLoadedUrl();
        // Returns "" before any load, so callers can use startsWith without a null check.
        return url == null ? "" : url;
    }

    /** Makes a page call as the web view does, on a thread of its own; its failure fails the test. */
    private static void fromPage(Runnable call) throws Exception {
        FutureTask<Void> task = new FutureTask<>(call, null);
        new Thread(task).start();
        // get() blocks until the call ends, and rethrows its exception wrapped in
        // ExecutionException, which fails the test.
        task.get();
    }

    private static List<String> sdkLog() {
        return ShadowLog.getLogsForTag("JyslSDK").stream().map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void webViewLoadsTheLocalPageOverTheSplashAndShowsReloginAtFullProgress() {
        launch();
        // A file URL to apk_9130.html in the files dir, with code, channelType and notchHeight
        // query parameters. Only the prefix is checked.
        String page = "file://" + app.getFilesDir().getAbsolutePath() + "/apk_9130.html?code=1&channelType=apk&notchHeight=";
        assertTrue(url(), url().startsWith(page));
        // A splash view sits inside the web view until the page reports 100% progress.
        assertEquals(1, web.getChildCount());
        View button = main.findViewById(R.id.btn_reLogin);
        assertEquals(View.INVISIBLE, button.getVisibility());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(0, web.getChildCount());
        assertEquals(View.VISIBLE, button.getVisibility());

        WebViewClient client = shadowOf(web).getWebViewClient();
        String game = Constants.defaultUrl + "game/index.html";
        // A URL under defaultUrl is loaded in the web view itself. An outside URL is not loaded;
        // it is handed to an ACTION_VIEW intent. Both calls return true.
        assertTrue(client.shouldOverrideUrlLoading(web, game));
        assertEquals(game, url());
        assertTrue(client.shouldOverrideUrlLoading(web, "https://outside.example/page"));
        assertEquals(game, url());
        Intent outside = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://outside.example/page", outside.getDataString());
    }

    @Test
    public void sdkLoginThenServerLoginSendsTheGamePathAndEntersOnceThePageIsReady() throws Exception {
        launchAndLogin();
        // The game path is the CDN URL followed by "game/".
        assertEquals("javascript:initialGamePath('" + server.cdnUrl() + "game/')", url());
        String login = server.requests.stream().filter(r -> r.contains("yiwanH5/login")).findFirst().get();
        // The login query carries the SDK's user id, token and uid, as stored in Constants.
        assertEquals("//yiwanH5/login?channelUID=9130&gameid=119&userid=" + Constants.clientUserId + "&token="
                + Constants.tokenId + "&uid=" + Constants.uid, login);
        assertTrue(Constants.sdkIsLogin && Constants.gameIsLogin);

        // Once the page reports that its script is ready, the activity sends enterApkGame with the
        // login JSON, channel id, game id and user id.
        fromPage(web::jsInitialed);
        idle(10);
        assertTrue(url(), url().startsWith("javascript:enterApkGame('{"));
        assertTrue(url(), url().contains("\"imei\":\"" + Constants.clientUserId + "\""));
        assertTrue(url(), url().endsWith("','9130','119','" + Constants.clientUserId + "','rallalia_h5_9130')"));
        Constants.jsIsInitial = true;
        // Before the JSON is placed in the single-quoted script argument, each quote becomes \'
        // and each backslash is doubled. For example, it's \"x\" becomes it\'s \\"x\\".
        web.loadGame("{\"name\":\"it's \\\"x\\\"\"}");
        idle(10);
        assertTrue(url(), url().startsWith("javascript:enterApkGame('{\"name\":\"it\\'s \\\\\"x\\\\\"\"}','9130'"));

        main.findViewById(R.id.btn_reLogin).performClick();
        idle(10);
        // Re-login while the SDK is logged in shows a toast and starts nothing.
        assertEquals("请勿重复登录", ShadowToast.getTextOfLatestToast());
        // Result code 4 clears sdkIsLogin, so the next button press logs in again.
        JyslSDK.getInstance().getResultCallback().onResult(4, new JSONObject());
        assertFalse(Constants.sdkIsLogin);
        main.findViewById(R.id.btn_reLogin).performClick();
        // Passes once code 3 has been seen exactly once.
        waitFor(() -> Collections.frequency(codes, 3) == 1);
    }

    @Test
    public void serverLoginFailureErrorOrBadReplyShowsTheErrorDialogThatExits() throws Exception {
        grantAll();
        // This second server answers the login path with JSON that lacks the fields a good reply
        // needs.
        File cdn = Files.createTempDirectory("cdn").toFile();
        new File(cdn, "yiwanH5").mkdirs();
        Files.write(new File(cdn, "yiwanH5/login").toPath(), "{\"msg\":\"no client\"}".getBytes(StandardCharsets.UTF_8));
        GameServer other = new GameServer(cdn);
        // The three bases give an unserved path, a refused connection and a bad reply. Each must
        // show the HTTP error dialog and leave the SDK logged out.
        for (String base : new String[]{server.baseUrl() + "missing", "http://127.0.0.1:1/", other.cdnUrl()}) {
            Constants.BASE_URL = base;
            launch();
            waitFor(() -> dialog() != null);
            assertEquals(app.getString(R.string.httpError), text(dialog(), R.id.dialog_content));
            assertFalse(Constants.sdkIsLogin);
            click(dialog(), R.id.dialog_confirm);
            expectExit(() -> idle(600));
        }
        other.stop();
    }

    @Test
    public void failedSdkInitIsRetriedOnlyUntilItSucceeds() throws Exception {
        // Reports a failed init (code 2) right after onCreate, so the activity has to initialise
        // the SDK again.
        launch(() -> JyslSDK.getInstance().getResultCallback().onResult(2, new JSONObject()));
        waitFor(() -> Collections.frequency(codes, 1) == 2);
        // A failure reported after init has succeeded must not start a further init; the count of
        // code 1 stays at 2.
        JyslSDK.getInstance().getResultCallback().onResult(2, new JSONObject());
        idle(100);
        assertEquals(2, Collections.frequency(codes, 1));
    }

    @Test
    public void pageChargeOrdersFromTheServerThenPaysThroughTheSdkWhichAnswersUnpaid() throws Exception {
        launchAndLogin();
        // The money argument is 600, which the unpaid result reports as amount "6.0".
        fromPage(() -> web.jsCallCharge("s1", "Server 1", "r9", "Hero", "p6", "Gem pack", "600", "gem_60 gems", "12", "3"));
        waitFor(() -> codes.contains(11));
        JSONObject unpaid = results.get(codes.indexOf(11));
        assertEquals("6.0", unpaid.getString("amount"));
        assertEquals("p6", unpaid.getString("productId"));
        // cpBill begins with "R", the server id and an underscore.
        assertTrue(unpaid.getString("cpBill").startsWith("Rs1_"));
        // The order request sends the raw money and the URL-encoded server name ("Server+1")
        // before anything is paid.
        assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("//yiwanH5/charge?money=600&openid="
                + Constants.clientUserId + "&channelUID=9130&serverID=s1&serverName=Server+1&roleId=r9")));
        // Code 11 arrives but code 9 never does.
        assertFalse(codes.contains(9));
    }

    @Test
    public void pageRoleDataIsReportedToTheSdkByDataType() throws Exception {
        launchAndLogin();
        for (String type : new String[]{"1", "2", "3", "4", "5", "6"}) {
            fromPage(() -> web.jsSubmitRoleData("r9", "Hero", "12", "2", "s1", "Server 1", "500", "100", type));
        }
        idle(10);
        // Keeps the text before "Send " in each SDK log line, which names the report type.
        List<String> reports = sdkLog().stream().filter(m -> m.contains("Send ")).map(m -> m.substring(0, m.indexOf("Send ")))
                .collect(Collectors.toList());
        // Only four reports come out, in order, with the fourth having an empty name, so two of
        // the six types send nothing.
        assertEquals(java.util.Arrays.asList("create_role", "enter_game", "role_up_level", ""), reports);
        // The report carries the role's fields, with the level as a number and the create time as
        // given.
        assertTrue(sdkLog().stream().anyMatch(m -> m.contains("roleId='r9', roleName='Hero', roleLevel=12, serverId='s1', serverName='Server 1', roleCreateTime='100'")));
    }

    @Test
    public void pageInputOpensTheBarAndSendsEscapedTextOnDoneOrKeyboardClose() throws Exception {
        launch();
        fromPage(() -> web.onClickEgretInput("it's"));
        idle(10);
        EditText edit = main.findViewById(R.id.edit_input);
        View bar = main.findViewById(R.id.edit_root_view);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("it's", edit.getText().toString());
        InputMethodManager imm = (InputMethodManager) main.getSystemService(MainActivity.INPUT_METHOD_SERVICE);
        // The input bar opens filled with the page's text, and the soft keyboard is shown.
        assertTrue(shadowOf(imm).isSoftInputVisible());
        // On Done the text is trimmed, then quotes and backslashes are escaped: " a'b\c " becomes
        // a\'b\\c.
        edit.setText(" a'b\\c ");
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("javascript:androidSendText2Egret('a\\'b\\\\c')", url());
        assertEquals(View.INVISIBLE, bar.getVisibility());

        fromPage(() -> web.onClickEgretInput("x"));
        idle(10);
        // A keyboard height of 300 leaves the bar open. Height 0, a closed keyboard, sends the
        // text and hides the bar.
        main.onKeyboardHeightChanged(300, Configuration.ORIENTATION_LANDSCAPE);
        assertEquals(View.VISIBLE, bar.getVisibility());
        main.onKeyboardHeightChanged(0, Configuration.ORIENTATION_LANDSCAPE);
        assertEquals("javascript:androidSendText2Egret('x')", url());
        assertEquals(View.INVISIBLE, bar.getVisibility());
    }

    @Test
    public void pageLogoutReloadsAndLogsInAgainReloadResendsThePathHideViewHides() throws Exception {
        launchAndLogin();
        fromPage(web::logout);
        // Logout clears both login flags, and SDK code 7 is recorded before fromPage returns.
        assertFalse(Constants.gameIsLogin || Constants.sdkIsLogin);
        assertEquals(7, (int) codes.get(codes.size() - 1));
        idle(10);
        // The web view reloads once, after which the login runs again up to code 3.
        assertEquals(1, shadowOf(web).getReloadInvocations());
        waitFor(() -> codes.get(codes.size() - 1) == 3 && Constants.gameIsLogin);

        fromPage(web::jsReload);
        idle(10);
        assertEquals(2, shadowOf(web).getReloadInvocations());
        // jsReload triggers a second reload. When the reloaded page finishes, the game path is
        // sent again and isReload is cleared.
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        web.loadUrl("about:blank"); // the reloaded page, whose load ends in onPageFinished
        idle(10);
        assertEquals("javascript:initialGamePath('" + server.cdnUrl() + "game/')", url());
        assertFalse(Constants.isReload);

        // Load completion shows the re-login button, and the page's hideView hides it again.
        main.webViewLoadComplete();
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_reLogin).getVisibility());
        fromPage(web::hideView);
        idle(10);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.btn_reLogin).getVisibility());
    }

    @Test
    public void networkChangeToastsItsNameAndResendsThePathAfterAReload() {
        launch();
        setNetwork(ConnectivityManager.TYPE_WIFI, 0);
        Constants.isReload = true;
        // A connectivity broadcast for Wi-Fi shows a toast naming the network. With isReload set,
        // it sends defaultUrl itself (without "game/") as the path and clears the flag.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(10);
        assertEquals("已连接到WIFI网络", ShadowToast.getTextOfLatestToast());
        assertEquals("javascript:initialGamePath('" + Constants.defaultUrl + "')", url());
        assertFalse(Constants.isReload);
    }

    @Test
    public void lifecycleReachesThePageOnceLoggedInAndEveryCallReachesTheSdk() {
        launch();
        controller.pause();
        // Before game login, pausing sends nothing to the page.
        assertFalse(url().startsWith("javascript:"));
        Constants.gameIsLogin = true;
        controller.resume();
        assertEquals("javascript:onJavaResume()", url());
        // Runs every remaining lifecycle call so that each one reaches the SDK.
        controller.pause().saveInstanceState(new Bundle()).stop().restart().start().resume();
        controller.newIntent(new Intent());
        controller.configurationChange(new Configuration());
        main.onActivityResult(1, Activity.RESULT_OK, null);
        controller.pause();
        assertEquals("javascript:onJavaPause()", url());
        // Destroying the activity ends in System.exit.
        expectExit(() -> controller.stop().destroy());
        for (String call : new String[]{"onCreate", "onStart", "onResume", "onPause", "onSaveInstanceState", "onStop",
                "onRestart", "onNewIntent", "onConfigurationChanged", "onActivityResult", "onDestroy"}) {
            // Each call is logged as "JyslSDK " followed by the method name.
            assertTrue(call, sdkLog().contains("JyslSDK " + call));
        }
    }
}
