/*
 * Runs LoadingActivity's start-up against a GameServer whose CDN folder each test builds. cdn
 * writes a version list whose first line is the version and whose other lines read
 * name,version,size, and it creates the files the list names. laterRun marks the app as already
 * initialised and writes a local version list. launch records every text put into the message
 * view, and each test then runs the looper until MainActivity is the next started activity or a
 * dialog appears. Error, cancel and denial paths end by expecting System.exit while the looper
 * idles.
 */
package com.rallalia.base.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.TextView;

import com.rallalia.base.AppTestBase;
import com.rallalia.base.R;
import com.rallalia.base.common.Constants;
import com.rallalia.base.server.GameServer;
import com.rallalia.base.tools.SPUtil;
import com.rallalia.base.view.CustomDialogView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoadingActivityTest extends AppTestBase {
    /**
     * Each test gets a fresh folder, which is deleted afterwards, to hold its CDN files.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private LoadingActivity activity;
    /**
     * Keeps every text the message view has shown, in order, because the view itself holds only
     * the last one.
     */
    private final List<String> texts = new ArrayList<>();

    private LoadingActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        activity = Robolectric.buildActivity(LoadingActivity.class, intent).setup().get();
        TextView msg = activity.findViewById(R.id.txtMsg);
        msg.addTextChangedListener(new android.text.TextWatcher() {
            public void beforeTextChanged(CharSequence s, int a, int b, int c) {
            }

            public void onTextChanged(CharSequence s, int a, int b, int c) {
                texts.add(s.toString());
            }

            public void afterTextChanged(android.text.Editable s) {
            }
        });
        return activity;
    }

    private boolean mainStarted() {
        // peekNextStartedActivity does not consume the intent, so waitFor can poll this
        // repeatedly.
        Intent next = shadowOf(activity).peekNextStartedActivity();
        return next != null && MainActivity.class.getName().equals(next.getComponent().getClassName());
    }

    /** A CDN whose version list is the given text; listed files are made with their sizes. */
    private void cdn(String versionList, String... files) throws Exception {
        File root = folder.newFolder();
        // The list goes to localMini/versionList.txt under the root. The first-run test expects
        // the first request to be for that file under /cdn/.
        new File(root, "localMini").mkdirs();
        Files.write(new File(root, "localMini/versionList.txt").toPath(), versionList.getBytes(StandardCharsets.UTF_8));
        for (String name : files) {
            File f = new File(root, name);
            f.getParentFile().mkdirs();
            // Each file's body is "content of " plus its name, so its real size is the length of
            // that text, not the size written in the list.
            Files.write(f.toPath(), ("content of " + name).getBytes(StandardCharsets.UTF_8));
        }
        // Only downloadUrl is pointed at the new server.
        server.stop();
        server = new GameServer(root);
        Constants.downloadUrl = server.cdnUrl();
    }

    private void laterRun(String localList) throws Exception {
        // With SP_INITIAL set, the activity reads the local list instead of copying and unzipping
        // the bundled resources.
        SPUtil.putBoolean(app, Constants.SP_INITIAL, true);
        File list = new File(app.getFilesDir(), Constants.LOCAL_VERSION_PATH);
        list.getParentFile().mkdirs();
        Files.write(list.toPath(), localList.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void firstRunCopiesAndUnzipsTheBundledResourcesThenChecksForUpdates() throws Exception {
        grantAll();
        // The list has version 65 with one entry. After the first run the stored version is 65 and
        // the entry is in localMap.
        cdn("65\napk_9130.html,65,10\n");
        launch();
        waitFor(this::mainStarted);
        // Both progress texts must reach 100%, followed by the update-check text.
        assertTrue(texts.contains("正在初始化游戏资源(100%)"));
        assertTrue(texts.contains("开始解压资源: localRes.zip(100%)"));
        assertTrue(texts.contains("正在检查资源更新"));
        assertTrue(new File(app.getFilesDir(), "apk_9130.html").isFile());
        // The copied zip is deleted once it has been extracted.
        assertFalse(new File(app.getFilesDir(), Constants.ZipPackName).exists());
        assertEquals(Integer.valueOf(65), Constants.localMap.get("apk_9130.html"));
        assertTrue(SPUtil.getBoolean(app, Constants.SP_INITIAL, false));
        assertEquals(65, SPUtil.getInt(app, Constants.SP_VERSION, 0));
        assertTrue(server.requests.get(0).startsWith("/cdn/localMini/versionList.txt?v="));
    }

    @Test
    public void laterRunReadsTheLocalVersionListAndGoesStraightOnWhenNothingIsNewer() throws Exception {
        grantAll();
        // The local list contains a blank line and an entry with a space before its version. The
        // assertions expect the blank line to be skipped and " 7" to be read as 7.
        laterRun("65\napk_9130.html,65\n\njs/a.js, 7\n");
        // The server's 64 is lower than the local 65, so no server list is saved and no dialog
        // appears.
        cdn("64\napk_9130.html,64,10\n");
        launch();
        waitFor(this::mainStarted);
        assertEquals(Integer.valueOf(7), Constants.localMap.get("js/a.js"));
        assertFalse(new File(app.getFilesDir(), Constants.SERVER_RES_LIST).exists());
        assertNull(dialog());
    }

    @Test
    public void newerListQueuesNewAndRaisedFilesShowsTheSizeAndDownloadsOnConfirm() throws Exception {
        grantAll();
        laterRun("65\na.js,65\nb.js,65\nc.js,65\n");
        // Compared with the local list, a.js rises from 65 to 66 and d/e.js is new, so both are
        // queued; b.js (equal) and c.js (lower) are not. Their sizes give 1024 + 512 = 1536 bytes,
        // shown as 1.5KB.
        cdn("66\na.js,66,1024\nb.js,65,100\nc.js,64,100\nd/e.js,1,512\n", "a.js", "d/e.js");
        launch();
        waitFor(() -> dialog() != null);
        assertEquals(Arrays.asList("a.js", "d/e.js"), Constants.fileList);
        CustomDialogView dialog = dialog();
        assertTrue(text(dialog, R.id.dialog_content).contains("1.5KB"));
        // The server list is saved before the user confirms.
        assertTrue(new File(app.getFilesDir(), Constants.SERVER_RES_LIST).isFile());
        click(dialog, R.id.dialog_confirm);
        waitFor(this::mainStarted);
        assertEquals("content of d/e.js", new String(Files.readAllBytes(new File(app.getFilesDir(), "d/e.js").toPath()),
                StandardCharsets.UTF_8));
        // The starting text shows 0 of the total size.
        assertTrue(texts.contains("开始下载游戏资源 0/1.5KB"));
        assertTrue(texts.stream().anyMatch(t -> t.startsWith("正在下载游戏资源 ")));
        // After the downloads, the stored version becomes the server's 66.
        assertEquals(66, SPUtil.getInt(app, Constants.SP_VERSION, 0));
    }

    @Test
    public void updateDialogCancelExits() throws Exception {
        grantAll();
        // The local list holds only a version line, so every server entry counts as new.
        laterRun("65\n");
        cdn("66\na.js,66,10\n", "a.js");
        launch();
        waitFor(() -> dialog() != null);
        click(dialog(), R.id.dialog_cancel);
        expectExit(() -> idle(600));
    }

    @Test
    public void unreadableOrMalformedListOrFailedDownloadShowsTheErrorDialogThatExits() throws Exception {
        grantAll();
        laterRun("65\n");
        // In the null case the list cannot be fetched. In the other case it has an entry without
        // the comma-separated fields. Both cases must show the crash-error dialog.
        for (String list : new String[]{null, "66\nno-size-here\n"}) {
            if (list == null) {
                Constants.downloadUrl = server.baseUrl() + "none/";
            } else {
                cdn(list);
            }
            launch();
            waitFor(() -> dialog() != null);
            assertEquals(app.getString(R.string.crashError), text(dialog(), R.id.dialog_content));
            click(dialog(), R.id.dialog_confirm);
            expectExit(() -> idle(600));
        }

        // Clears the queue and size left by the loop, and sets the version the new list is
        // compared against.
        Constants.fileList.clear();
        Constants.fileLength = 0;
        Constants.curResVersion = 65;
        // missing.js is listed but never written to the CDN, so its download fails after the
        // update is confirmed.
        cdn("67\nmissing.js,67,10\n");
        launch();
        // Waits for the update dialog in particular, identified by its confirm label, and not just
        // any dialog.
        waitFor(() -> dialog() != null && "更新".equals(text(dialog(), R.id.dialog_confirm)));
        click(dialog(), R.id.dialog_confirm);
        waitFor(() -> dialog() != null && app.getString(R.string.crashError).equals(text(dialog(), R.id.dialog_content)));
        assertFalse(mainStarted());
    }

    @Test
    public void noNetworkAtTheUpdateCheckOffersSettingsThenExits() throws Exception {
        grantAll();
        laterRun("65\n");
        setNetwork(-1, 0);
        launch();
        waitFor(() -> dialog() != null);
        assertEquals(app.getString(R.string.netTips), text(dialog(), R.id.dialog_content));
        click(dialog(), R.id.dialog_confirm);
        // Confirming opens the wireless settings, and the exit follows.
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        expectExit(() -> idle(600));
    }

    @Test
    public void deniedStoragePermissionOpensTheAppSettingsEitherWay() throws Exception {
        // Both values of the rationale flag must lead to the same settings dialog.
        for (boolean rationale : new boolean[]{true, false}) {
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, rationale);
            launch();
            // The activity requests the storage permission while the looper idles. The denial is
            // then delivered to it by hand.
            idle(600);
            assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
            activity.onRequestPermissionsResult(0, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    new int[]{PackageManager.PERMISSION_DENIED});
            assertEquals(app.getString(R.string.permissionTitle), text(dialog(), R.id.dialog_title));
            click(dialog(), R.id.dialog_confirm);
            Intent settings = shadowOf(activity).getNextStartedActivity();
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
            // The settings intent points at the app's own package.
            assertEquals("package:com.rallalia.base", settings.getDataString());
            expectExit(() -> idle(600));
        }
    }

    @Test
    public void backKeyAsksBeforeExiting() throws Exception {
        // No permissions are granted here; the back-key dialog does not depend on them.
        laterRun("65\n");
        launch();
        // onKeyDown returning true means the back key was consumed, not passed on to finish the
        // activity.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        CustomDialogView dialog = dialog();
        assertEquals(app.getString(R.string.exitGameTitle), text(dialog, R.id.dialog_title));
        assertEquals(app.getString(R.string.runGame), text(dialog, R.id.dialog_confirm));
        // Confirming closes the dialog and keeps the activity running.
        click(dialog, R.id.dialog_confirm);
        assertFalse(dialog.isShowing());
        idle(600);
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Pressing back again and choosing cancel ends the process.
        click(dialog(), R.id.dialog_cancel);
        expectExit(() -> idle(600));
    }
}
