/*
 * Fetches the remote resource version list and works out which resource files need downloading.
 * checkUpdate starts an async request; a successful response is parsed on a new thread, which
 * compares the list's version with Constants.curResVersion, saves the list to SERVER_RES_LIST in
 * the files directory, and queues each file that localMap lacks or holds at a lower version. Each
 * path ends in one activity.onDone call, with CHECK_UPDATE or ERROR.
 */
package com.rallalia.base.ctrl;

import android.text.TextUtils;

import com.rallalia.base.activity.LoadingActivity;
import com.rallalia.base.common.Constants;
import com.rallalia.base.common.CtrlEnum;
import com.rallalia.base.http.RequestManager;
import com.rallalia.base.tools.ClosableTools;
import com.rallalia.base.tools.PrintLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import okhttp3.Response;

public class CheckUpdateControl {
    private LoadingActivity activity;
    private String verUrl;

    public CheckUpdateControl(LoadingActivity activity, int resVer) {
        this.activity = activity;
        // Sets the shared version that parseResponse compares the remote version against.
        Constants.curResVersion = resVer;
    }


    public void checkUpdate() {
        activity.initialProgress("正在检查资源更新");
        verUrl = Constants.downloadUrl + Constants.LOCAL_MINI_VERSION_PATH + "?v=" + System.currentTimeMillis();
        RequestManager.getAsync(verUrl, new RequestManager.IHttpReqCallback<Response>() {
            @Override
            public void onHttpSuccess(Response response) {
                // Parsing runs on its own thread, and onDone is then called from that thread.
                new Thread(() -> parseResponse(response)).start();
            }

            @Override
            public void onHttpFailure(String code) {
                PrintLog.e(Constants.LOG_TAG, "Response code:" + code);
                activity.onDone(CtrlEnum.ERROR);
            }

            @Override
            public void onHttpError(Exception e) {
                e.printStackTrace();
                activity.onDone(CtrlEnum.ERROR);
            }
        });
    }

    /**
     * mkdirs returns false when the directory already exists; createNewFile then finds the path
     * taken and returns false without throwing, so the absolute path is returned either way.
     */
    private String isExistDir(String saveDir) throws IOException {
        File downloadFile = new File(saveDir);
        boolean mkdirs = downloadFile.mkdirs();
        if (!mkdirs) {
            downloadFile.createNewFile();
        }
        return downloadFile.getAbsolutePath();
    }

    private void parseResponse(Response response) {
        String path = this.activity.getFilesDir().getAbsolutePath();
        BufferedReader reader = null;
        InputStream is = null;
        FileWriter writer = null;
        try {
            is = response.body().byteStream();
            reader = new BufferedReader(new InputStreamReader(is));
            // 第一行是远程资源版本号，其余行为 文件名,版本,大小
            boolean isVersionLine = true;
            String line = "";
            Constants.fileList.clear();
            while ((line = reader.readLine()) != null) {
                if (isVersionLine) {
                    isVersionLine = false;
                    // A non-numeric first line throws and ends in ERROR. Example: with local 4, a
                    // remote "5" goes on and stores 5; a remote "4" or lower reports CHECK_UPDATE
                    // at once, leaving needToUpdate unchanged and writing nothing.
                    int newVer = Integer.parseInt(line);
                    if (Constants.curResVersion >= newVer) {
                        activity.onDone(CtrlEnum.CHECK_UPDATE);
                        return;
                    }
                    Constants.curResVersion = newVer;
                    String saveDir = isExistDir(path);
                    // Created only after a newer version is seen, so every later line can be
                    // written through it.
                    writer = new FileWriter(new File(saveDir, Constants.SERVER_RES_LIST));
                    writer.write(line.trim() + System.getProperty("line.separator"));
                    continue;
                }
                if (TextUtils.isEmpty(line))
                    continue;

                writer.write(line.trim() + System.getProperty("line.separator"));

                // Each line is name,version,size; a line with fewer than three fields throws and
                // ends in ERROR.
                String[] data = line.split(",");
                if (!Constants.localMap.containsKey(data[0])) {
                    Constants.fileList.add(data[0]);
                    Constants.totalCount++;
                    Constants.fileLength += Float.parseFloat(data[2].trim());
                    Constants.localMap.put(data[0], Integer.valueOf(data[1].trim()));
                } else {
                    // Example: localMap holds a.js at 2 and the line is "a.js,3,1024", so a.js is
                    // queued, totalCount grows by 1, fileLength by 1024, and the map now holds 3.
                    // Because the map is updated here, a name repeated later in the list is queued
                    // again only at a still higher version.
                    if (Constants.localMap.get(data[0]) < Integer.valueOf(data[1].trim())) {
                        Constants.fileList.add(data[0]);
                        Constants.totalCount++;
                        Constants.fileLength += Float.parseFloat(data[2].trim());
                        Constants.localMap.put(data[0], Integer.valueOf(data[1].trim()));
                    }
                }
            }
            if (writer != null) {
                writer.flush();
                writer.close();
            }
            reader.close();
            is.close();
            // Reached only when the remote version was newer, even if no file line qualified.
            Constants.needToUpdate = true;
            activity.onDone(CtrlEnum.CHECK_UPDATE);
        } catch (Exception e) {
            e.printStackTrace();
            Constants.needToUpdate = false;
            activity.onDone(CtrlEnum.ERROR);
        } finally {
            ClosableTools.close(reader);
            ClosableTools.close(writer);
        }
    }

}
