/*
 * Prepares each Robolectric test and tidies up after it. Before each test it starts a GameServer
 * on the default CDN folder, points the app's static Constants URLs at it, and resets the static
 * download and login state that would otherwise carry over from earlier tests in the same JVM.
 * After each test it waits for the request client's running calls to reach zero before stopping
 * the server. Subclasses use the helpers to grant permissions, set the active network, run the
 * main looper with waitFor or idle, read the latest dialog, and turn a System.exit into a caught
 * exception.
 */
package com.rallalia.base;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.obnetia.framework.PrileLorConfig;
import com.rallalia.base.common.Constants;
import com.rallalia.base.http.RequestManager;
import com.rallalia.base.server.GameServer;
import com.rallalia.base.view.CustomDialogView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;

import java.security.Permission;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up: the game server/CDN stand-in, the app's static state reset, and helpers to run
 * the main looper while background threads work.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Application app;
    protected GameServer server;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Each test gets its own server, which stopServer stops, so no test sees another test's
        // requests.
        server = new GameServer(GameServer.DEFAULT_CDN);
        Constants.BASE_URL = server.baseUrl();
        Constants.downloadUrl = server.cdnUrl();
        Constants.defaultUrl = server.cdnUrl();
        // Resets the current resource version to the build's bundled version, because update
        // checks compare against this value.
        Constants.curResVersion = BuildConfig.CURRENT_RES_VERSION;
        // These are static, so anything a previous test queued, mapped or flagged is still there
        // unless it is cleared here.
        Constants.fileList.clear();
        Constants.localMap.clear();
        Constants.fileLength = 0;
        Constants.needToUpdate = Constants.sdkIsLogin = Constants.gameIsLogin = false;
        Constants.isReload = Constants.jsIsInitial = false;
        // The assignment chain sets both fields to the empty string.
        PrileLorConfig.sUid = PrileLorConfig.sUserName = "";
    }

    @After
    public void stopServer() throws Exception {
        // Waits for in-flight requests to finish so the server is not stopped under one. The 1 s
        // idle then runs the callbacks those calls posted to the main looper.
        waitFor(() -> RequestManager.getClient().dispatcher().runningCallsCount() == 0);
        idle(1000);
        server.stop();
    }

    protected void grant(String... permissions) {
        shadowOf(app).grantPermissions(permissions);
    }

    protected void grantAll() {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    protected void setNetwork(int type, int subtype) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
        // A negative type leaves no active network (null NetworkInfo), as setNetwork(-1, 0) does.
        // Any other type gives a connected network of that type and subtype.
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED));
    }

    /** Runs the main looper (its clock 20 ms a turn) until the condition holds; 20 s at most. */
    protected void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline uses the wall clock, because the looper clock is moved forward by hand
        // inside the loop. A condition that already holds returns at once without running the
        // looper.
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Idling before and after the 20 ms advance runs the tasks already due, then the
            // delayed ones that have just come due.
            shadowOf(Looper.getMainLooper()).idle();
            ShadowSystemClock.advanceBy(Duration.ofMillis(20));
            shadowOf(Looper.getMainLooper()).idle();
            // The real sleep gives background threads time to post before the next check.
            Thread.sleep(5);
        }
    }

    protected void idle(long millis) {
        // Moves the looper clock forward by millis and runs every task that falls due within that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static CustomDialogView dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null when the latest dialog is another type or has been dismissed, so tests can
        // poll dialog() != null.
        return dialog instanceof CustomDialogView && dialog.isShowing() ? (CustomDialogView) dialog : null;
    }

    protected static String text(Dialog dialog, int id) {
        // The view with this id must exist in the dialog and be a TextView, or this call throws.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    protected static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    /** Runs the action and expects it to reach System.exit, which is stopped there. */
    protected static void expectExit(Runnable action) {
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Allows every other permission check, so the test keeps running normally while this
            // manager is installed.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // Throws instead of letting the process exit; the exception unwinds out of
                // action.run().
                throw new ExitStopped();
            }
        });
        try {
            action.run();
            // This line is reached only when the action returns without attempting an exit.
            fail("System.exit was not reached");
        } catch (ExitStopped expected) {
            // the app asked to end the process
        } finally {
            // Restored in finally, so the previous manager returns whether the exit was stopped,
            // fail() threw, or the action threw something else.
            System.setSecurityManager(previous);
        }
    }

    /**
     * A dedicated subclass means only this signal is caught; any other SecurityException still
     * fails the test.
     */
    private static class ExitStopped extends SecurityException {
    }
}
