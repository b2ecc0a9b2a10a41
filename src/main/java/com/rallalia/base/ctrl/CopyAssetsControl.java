/*
 * Copies the bundled resource zip from the APK assets into the app's files directory on a
 * background thread, reporting byte progress. It ends in one onDone call: COPY_ASSETS when the zip
 * is already there or the copy completes, and ERROR when the copy fails.
 */
package com.rallalia.base.ctrl;

import com.rallalia.base.activity.LoadingActivity;
import com.rallalia.base.common.Constants;
import com.rallalia.base.common.CtrlEnum;
import com.rallalia.base.tools.ClosableTools;
import com.rallalia.base.tools.PrintLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class CopyAssetsControl {
    private LoadingActivity activity;

    public CopyAssetsControl(LoadingActivity activity) {
        this.activity = activity;
    }

    public void tryToCopyZip() {
        activity.initialProgress("正在初始化游戏资源");
        new Thread(() -> copyZipToDir()).start();
    }

    private void copyZipToDir() {
        String path = this.activity.getFilesDir().getAbsolutePath();
        File targetFile = new File(path);
        if (!targetFile.exists()) {
            targetFile.mkdirs();
        }
        String targetPath = path + File.separator + Constants.ZipPackName;
        File localZipFile = new File(targetPath);
        // The copy is written beside the zip and renamed once whole, so an existing zip is a
        // complete copy.
        File partFile = new File(targetPath + ".part");
        if (localZipFile.exists()) {
            callMain(CtrlEnum.COPY_ASSETS);
            return;
        }
        InputStream is = null;
        OutputStream os = null;
        try {
            is = this.activity.getAssets().open(Constants.ZipPackName);
            // available() serves only as the progress total; the copy loop doesn't depend on it,
            // so a low estimate affects just the progress ratio.
            int totalLen = is.available();
            os = new FileOutputStream(partFile);
            int len = -1;
            byte[] buf = new byte[2048];
            int progress = 0;
            // read returns -1 at the end of the stream, which stops the loop.
            while ((len = is.read(buf)) > 0) {
                os.write(buf, 0, len);
                progress += len;
                this.activity.onProgress(progress, totalLen);
            }
            os.flush();
            os.close();
            is.close();
            partFile.renameTo(localZipFile);
        } catch (Exception e) {
            e.printStackTrace();
            PrintLog.e(Constants.LOG_TAG, "文件复制失败");
            // Removing the partial file means a later attempt starts the copy from scratch.
            partFile.delete();
            callMain(CtrlEnum.ERROR);
            return;
        } finally {
            ClosableTools.close(os);
            ClosableTools.close(is);
        }
        callMain(CtrlEnum.COPY_ASSETS);
    }

    /**
     * Calls onDone directly, so it runs on the copy thread rather than the UI thread.
     */
    private void callMain(CtrlEnum ce) {
        activity.onDone(ce);
    }

}
