/*
 * Launches the app from its launcher activity under Robolectric against a local GameServer, then
 * pumps the main looper and follows activity starts until 4 seconds pass with nothing new printed,
 * or 90 seconds in all. It prints each resumed activity, changes to the txtMsg text, each newly
 * shown dialog with its visible texts, new toasts and every URL a web view loads. When a dialog's
 * confirm button reads 更新, it clicks that button. Constants.BASE_URL and downloadUrl are set
 * before launch so the app's requests reach the server.
 */
package com.rallalia.base;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.rallalia.base.common.Constants;
import com.rallalia.base.server.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: launches the app under Robolectric, its Android host, as a user would, and prints what
 * the screens show. Run by name only (README); the test command does not pick it up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppStart.PrintingWebView.class)
public class AppStart {
    /**
     * Dialogs already printed, so each one is reported only once.
     */
    private final Set<Dialog> seenDialogs = new HashSet<>();
    private final List<String> printed = new ArrayList<>();
    /**
     * The last resumed activity; observe reads its views and the loop asks it for newly started
     * activities.
     */
    private Activity current;
    private String lastLoading = "";
    private int toasts;
    /**
     * Wall-clock time of the last print; the loop stops after 4 seconds without a new one.
     */
    private long lastChange;

    @Test
    public void run() throws Exception {
        GameServer server = new GameServer(GameServer.DEFAULT_CDN);
        Application app = RuntimeEnvironment.getApplication();
        Constants.BASE_URL = server.baseUrl();
        Constants.downloadUrl = server.cdnUrl();
        print("server stand-in: " + server.baseUrl() + " (CDN " + server.cdnUrl() + ")");
        // Granted up front so permission checks, such as READ_PHONE_STATE in NetTool.getPhoneIMEI,
        // pass.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) {
            }

            public void onActivityStarted(Activity a) {
            }

            public void onActivityResumed(Activity a) {
                current = a;
                print("activity open: " + a.getClass().getSimpleName());
            }

            public void onActivityPaused(Activity a) {
            }

            public void onActivityStopped(Activity a) {
            }

            public void onActivitySaveInstanceState(Activity a, Bundle b) {
            }

            public void onActivityDestroyed(Activity a) {
            }
        });

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, "com.rallalia.base.activity.LoadingActivity");
        // setup takes the activity through create, start and resume, so the lifecycle callback
        // records it as current.
        Robolectric.buildActivity(com.rallalia.base.activity.LoadingActivity.class, launcher).setup();

        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 90_000;
        lastChange = System.currentTimeMillis();
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - lastChange < 4_000) {
            // Runs queued main-thread tasks one at a time and inspects the screen after each one,
            // so short-lived text and dialogs are caught.
            while (!looper.isIdle()) {
                looper.runOneTask();
                observe();
            }
            observe();
            // Moves the emulated clock forward 50 ms so that delayed posts become due on a later
            // pass.
            ShadowSystemClock.advanceBy(Duration.ofMillis(50));
            // Started activities are not launched automatically here, so the loop takes the next
            // intent and builds that activity itself, and it then becomes current.
            Intent next = current == null ? null : shadowOf(current).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                print("start activity: " + next.getComponent().getShortClassName());
                Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
            }
            // A real sleep gives other threads, such as download or HTTP callbacks, time to post
            // their work.
            Thread.sleep(20);
        }
        print("the app rests");
        server.stop();
    }

    private void print(String line) {
        printed.add(line);
        lastChange = System.currentTimeMillis();
        System.out.println("[start] " + line);
    }

    private void observe() {
        if (current == null) {
            return;
        }
        // The id is looked up by name because not every activity has a txtMsg view; getIdentifier
        // returns 0 when none exists.
        int id = current.getResources().getIdentifier("txtMsg", "id", current.getPackageName());
        TextView loading = id == 0 ? null : current.findViewById(id);
        if (loading != null && !loading.getText().toString().equals(lastLoading)) {
            lastLoading = loading.getText().toString();
            print("loading text: " + lastLoading);
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Set.add returns false for a dialog already seen, so only new ones are printed.
            if (dialog.isShowing() && seenDialogs.add(dialog)) {
                List<String> texts = new ArrayList<>();
                collect(dialog.getWindow().getDecorView(), texts);
                print("dialog " + dialog.getClass().getSimpleName() + ": " + texts);
                View confirm = dialog.findViewById(R.id.dialog_confirm);
                // Only a confirm button labelled 更新 is pressed; other dialogs are printed and left
                // open.
                if (confirm instanceof TextView && "更新".contentEquals(((TextView) confirm).getText())) {
                    print("press: 更新");
                    confirm.performClick();
                }
            }
        }
        // Compares the running toast count with the last one seen; two toasts between checks print
        // only the latest text, once.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            print("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** Robolectric's web view runs no page; this one also prints each URL it is asked to load. */
    @Implements(WebView.class)
    public static class PrintingWebView extends ShadowWebView {
        @Implementation
        @Override
        protected void loadUrl(String url) {
            // Calls the shadow's own loadUrl first, so its record of the loaded URL stays intact.
            super.loadUrl(url);
            System.out.println("[start] web view loads: " + url);
        }
    }

    private static void collect(View view, List<String> texts) {
        // Hidden views and their children are skipped, so only visible text is collected, in tree
        // order.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

}
