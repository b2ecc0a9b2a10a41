/*
 * Unpacks the copied resource zip from the files directory into that same directory on a
 * background thread, reporting progress against the total uncompressed size. On success it deletes
 * the zip, loads the unpacked local version list into Constants.localMap, clears needToUpdate and
 * posts UNZIP_ASSETS to the UI thread; otherwise it posts ERROR. If the zip is missing, opening it
 * throws and the result is ERROR.
 */
package com.rallalia.base.ctrl;

import android.text.TextUtils;

import com.rallalia.base.activity.LoadingActivity;
import com.rallalia.base.common.Constants;
import com.rallalia.base.common.CtrlEnum;
import com.rallalia.base.tools.ClosableTools;
import com.rallalia.base.tools.CommonTools;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class ZipControl {
    private LoadingActivity activity;

    public ZipControl(LoadingActivity activity) {
        this.activity = activity;
    }

    public void tryUnZipAssets() {
        activity.initialProgress("开始解压资源: " + Constants.ZipPackName);
        new Thread(() -> unzipAssets()).start();
    }


    /**
     * Sums each entry's uncompressed size to use as the progress total; if the zip can't be opened
     * it returns 0.
     */
    private long getZipSize(String zipFile) {
        try (ZipFile f = new ZipFile(zipFile)) {
            long size=0;
            for (Enumeration<? extends ZipEntry> entries = f.entries(); entries.hasMoreElements();){
                size+=entries.nextElement().getSize();
            }
            return size;
        }catch(IOException e){
            return 0;
        }
    }

    public void unzipAssets() {
        String path = this.activity.getFilesDir().getAbsolutePath();
        String zipPath = path + File.separator + Constants.ZipPackName;
        long zipSize = getZipSize(zipPath);
        File zipFile = new File(zipPath);
        // The zip's parent is the files directory itself, given a trailing separator so entry
        // names can be appended directly.
        String saveDir = zipFile.getParent() + File.separator;

        FileInputStream fis = null;
        BufferedOutputStream bos = null;
        ZipInputStream bis = null;
        boolean isFinish = false;
        try {
            fis = new FileInputStream(zipFile.getAbsolutePath());
            bis = new ZipInputStream(new BufferedInputStream(fis));
            ZipEntry ze = null;
            long progress = 0;
            while ((ze = bis.getNextEntry()) != null) {
                byte[] buffer = new byte[2048];
                FileOutputStream fos;
                int count;
                String fileName = ze.getName();
                File entryFile = new File(saveDir + fileName);
                // Zip directory entries end in "/", which equals File.separator on Android; these
                // are only created, never written.
                if (fileName.endsWith(File.separator)) {
                    entryFile.mkdirs();
                    continue;
                }
                // Parent folders are made here too, since a file entry can come before its
                // directory entry, or without one.
                File entryDir = new File(entryFile.getParent());

                if (!entryDir.exists()) {
                    entryDir.mkdirs();
                }
                fos = new FileOutputStream(entryFile);
                bos = new BufferedOutputStream(fos, 2048);
                // progress counts bytes across all entries, so it reaches the summed total at the
                // end; for example, entries of 3000 and 1000 bytes finish at 4000 of 4000.
                while ((count = bis.read(buffer, 0, 2048)) != -1) {
                    bos.write(buffer, 0, count);
                    progress += count;
                    this.activity.onProgress(progress, zipSize);
                }
                bos.flush();
                bos.close();
                fos.close();
                // Set after any one file is written; a later failure clears it again.
                isFinish = true;
            }
            bis.close();
            fis.close();
        } catch (Exception e) {
            e.printStackTrace();
            isFinish = false;
        } finally {
            ClosableTools.close(bos);
            ClosableTools.close(fis);
            ClosableTools.close(bis);
        }
        // If the unzip failed or extracted no file, the error is reported and the zip kept.
        if (isFinish) {
            // The zip is removed only after a successful unpack, so after a failure it stays, and
            // CopyAssetsControl's exists check then skips the copy.
            zipFile.delete();
            readLocalResVersionList();
            Constants.needToUpdate = false;
            CommonTools.runOnUiThread(() -> {
                activity.onDone(CtrlEnum.UNZIP_ASSETS);
            });
        } else {
            CommonTools.runOnUiThread(() -> activity.onDone(CtrlEnum.ERROR));
        }
    }

    /**
     * Each non-empty line after the first has the form name,version; the name is mapped to the
     * version, so entries already in localMap are overwritten and a repeated name keeps its last
     * value. Errors are only printed, and whatever was read before the error stays in the map.
     */
    private void readLocalResVersionList() {
        String resVersionPath = this.activity.getFilesDir().getAbsolutePath() + File.separator + Constants.LOCAL_VERSION_PATH;
        File localFile = new File(resVersionPath);
        InputStreamReader isr = null;
        BufferedReader buffer = null;
        try {
            isr = new InputStreamReader(new FileInputStream(localFile), StandardCharsets.UTF_8);
            buffer = new BufferedReader(isr);
            // 第一行是版本号，跳过
            boolean cntVersion = true;
            String line = "";
            while ((line = buffer.readLine()) != null) {
                if (cntVersion) {
                    cntVersion = false;
                    continue;
                }
                if (TextUtils.isEmpty(line))
                    continue;
                String[] data = line.split(",");

                // A line without a second field, or with a non-numeric version, throws and stops
                // reading at that line.
                Constants.localMap.put(data[0], Integer.parseInt(data[1].trim()));
            }
            buffer.close();
            isr.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ClosableTools.close(buffer);
            ClosableTools.close(isr);
        }
    }


}
