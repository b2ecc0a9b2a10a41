/*
 * Fetches each named file from baseUrl on one new background thread and writes it under saveDir at
 * the same relative name, one file after another. It reports through the Handler: START once,
 * PROGRESS after every chunk read, then either FINISH after the last file or a single ERROR that
 * stops the run. The caller's list is copied first, so later changes to that list do not affect a
 * running download.
 */
package com.rallalia.base.download;

import android.os.Handler;

import com.rallalia.base.http.RequestManager;
import com.rallalia.base.tools.ClosableTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the queued resource files one after another on a background thread.
 * Messages: 201 started, 202 with all bytes so far (Float), 203 all done, 204 with the error
 * (String) after which nothing more is fetched.
 */
public class DownloadThread {
    public static final int START = 201;
    public static final int PROGRESS = 202;
    public static final int FINISH = 203;
    public static final int ERROR = 204;

    public static void download(List<String> files, final String baseUrl, final String saveDir, final Handler handler) {
        final List<String> names = new ArrayList<>(files);
        new Thread(() -> {
            handler.obtainMessage(START).sendToTarget();
            // A float so it can travel boxed as the message object. It is never reset between
            // files, so PROGRESS for the second file continues from the first file's size.
            float loaded = 0;
            for (String name : names) {
                Response response = null;
                InputStream is = null;
                OutputStream os = null;
                try {
                    // The name is appended to baseUrl as it is, so any path separator has to come
                    // from baseUrl or from the name.
                    Request request = new Request.Builder().url(baseUrl + name).build();
                    response = RequestManager.getClient().newCall(request).execute();
                    if (!response.isSuccessful()) {
                        handler.obtainMessage(ERROR, name + ": HTTP " + response.code()).sendToTarget();
                        // Returning ends the whole thread, so later files are skipped and FINISH
                        // is never sent; the finally block still closes the response.
                        return;
                    }
                    File target = new File(saveDir, name);
                    // Creates any missing subfolders for a name that holds a path, such as
                    // "a/b.png".
                    target.getParentFile().mkdirs();
                    is = response.body().byteStream();
                    os = new FileOutputStream(target);
                    byte[] buffer = new byte[8192];
                    int count;
                    while ((count = is.read(buffer)) != -1) {
                        os.write(buffer, 0, count);
                        loaded += count;
                        // Sends one message per read, for example reads of 8192, 8192 and 3616
                        // bytes send the totals 8192, 16384 and 20000.
                        handler.obtainMessage(PROGRESS, loaded).sendToTarget();
                    }
                } catch (Exception e) {
                    // Any failure, including a failed write, becomes the ERROR text: the file
                    // name, a colon and the exception's toString.
                    handler.obtainMessage(ERROR, name + ": " + e).sendToTarget();
                    return;
                } finally {
                    // Each close ignores null, so a failure before the streams were opened still
                    // cleans up whatever exists.
                    ClosableTools.close(os);
                    ClosableTools.close(is);
                    ClosableTools.close(response);
                }
            }
            handler.obtainMessage(FINISH).sendToTarget();
        }).start();
    }
}
