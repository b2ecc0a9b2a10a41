/*
 * Tests ZipControl.unzipAssets and DownloadThread.download directly, without the rest of the
 * start-up. The unzip tests write their own zip under ZipPackName in the files dir and report to a
 * LoadingActivity that has only been created, with no active network. The download tests run
 * against GameServer's default CDN and collect every message the download posts to a main-looper
 * handler, then read them in order: 201 first, a final code of 203 or higher last.
 */
package com.rallalia.base.ctrl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.rallalia.base.AppTestBase;
import com.rallalia.base.R;
import com.rallalia.base.activity.LoadingActivity;
import com.rallalia.base.common.Constants;
import com.rallalia.base.download.DownloadThread;
import com.rallalia.base.server.GameServer;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ResourceFilesTest extends AppTestBase {
    /**
     * Holds copies of the messages, because the looper recycles the originals after handling them.
     */
    private final List<Message> messages = new ArrayList<>();

    private List<Integer> download(String... files) throws Exception {
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain(msg) copies what and obj before the original is recycled.
                messages.add(Message.obtain(msg));
            }
        };
        DownloadThread.download(Arrays.asList(files), Constants.downloadUrl, app.getFilesDir().getPath(), handler);
        // Codes 203 and up end a download, so the wait stops at the first of them.
        waitFor(() -> !messages.isEmpty() && messages.get(messages.size() - 1).what >= 203);
        List<Integer> whats = new ArrayList<>();
        messages.forEach(m -> whats.add(m.what));
        return whats;
    }

    @Test
    public void unzipExtractsNestedFoldersAndReadsTheLocalVersionList() throws Exception {
        setNetwork(-1, 0);
        // The activity is only created, with no network; it serves as the context ZipControl
        // reports errors to.
        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).create().get();
        File zip = new File(app.getFilesDir(), Constants.ZipPackName);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // The entries are the version list at local/versionList.txt, a data-less directory
            // entry "a/", and a.js nested two levels down. Folder a/b is never listed, so
            // extraction has to create it.
            for (String[] entry : new String[][]{{"local/versionList.txt", "70\na/b/c.js,3\n"}, {"a/", null},
                    {"a/b/c.js", "var c;"}}) {
                out.putNextEntry(new ZipEntry(entry[0]));
                if (entry[1] != null) {
                    out.write(entry[1].getBytes(StandardCharsets.UTF_8));
                }
            }
        }
        new ZipControl(activity).unzipAssets();
        assertEquals("var c;", new String(Files.readAllBytes(new File(app.getFilesDir(), "a/b/c.js").toPath()),
                StandardCharsets.UTF_8));
        // The zip is deleted after a complete extraction, and the version list read from it fills
        // localMap.
        assertFalse(zip.exists());
        assertEquals(Integer.valueOf(3), Constants.localMap.get("a/b/c.js"));
    }

    @Test
    public void unzipOfAMissingOrCutZipReportsTheErrorAndKeepsTheZip() throws Exception {
        setNetwork(-1, 0);
        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).create().get();
        // No zip exists yet, which must produce the crash-error dialog.
        new ZipControl(activity).unzipAssets();
        assertEquals(app.getString(R.string.crashError), text(dialog(), R.id.dialog_content));
        // Dismissed so that the next check finds the new dialog and not this one.
        dialog().dismiss();

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] noise = new byte[8192];
        // The fixed seed makes the noise repeatable. Random bytes hardly compress, so the entry's
        // data is long enough to cut.
        new Random(1).nextBytes(noise);
        int cut;
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry("local/versionList.txt"));
            out.write("70\na.js,3\n".getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("a.js"));
            out.flush();
            // The cut falls 100 bytes after the point flushed once the second entry's header was
            // written, which is inside a.js's data.
            cut = bytes.size() + 100;
            out.write(noise);
        }
        File zip = new File(app.getFilesDir(), Constants.ZipPackName);
        // The file ends partway through an entry and has no central directory.
        Files.write(zip.toPath(), Arrays.copyOf(bytes.toByteArray(), cut));
        new ZipControl(activity).unzipAssets();
        assertEquals(app.getString(R.string.crashError), text(dialog(), R.id.dialog_content));
        // After a failed extraction the zip stays in place, and no version list has been read.
        assertTrue(zip.exists());
        assertTrue(Constants.localMap.isEmpty());
    }

    @Test
    public void downloadReportsStartBytesAndDoneOrStopsAtTheFirstFailingFile() throws Exception {
        assertEquals(203, (int) download("apk_9130.html", "game/main.js").get(messages.size() - 1));
        // 201 is the first message; the second-to-last message carries the byte total as a float.
        assertEquals(201, messages.get(0).what);
        // The expected total is the sum of both source files' lengths in the default CDN folder.
        long size = new File(GameServer.DEFAULT_CDN, "apk_9130.html").length() + new File(GameServer.DEFAULT_CDN, "game/main.js").length();
        assertEquals((float) size, (float) messages.get(messages.size() - 2).obj, 0f);
        assertTrue(new File(app.getFilesDir(), "game/main.js").isFile());

        messages.clear();
        // The second of three files is missing, so the last message is 204 with its obj starting
        // with that name, 203 never appears, and no file by that name is left behind.
        List<Integer> whats = download("game/index.html", "missing.js", "apk_9130.html");
        assertEquals(204, (int) whats.get(whats.size() - 1));
        assertTrue((String) messages.get(messages.size() - 1).obj, ((String) messages.get(messages.size() - 1).obj).startsWith("missing.js"));
        assertFalse(whats.contains(203));
        assertFalse(new File(app.getFilesDir(), "missing.js").exists());
    }
}
