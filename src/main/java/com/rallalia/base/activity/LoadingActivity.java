/*
 * Drives the startup screen: shortly after creation it checks for storage write permission, then
 * either copies and unzips bundled resources on first run or reads the local version list, and in
 * both cases checks for resource updates before opening MainActivity. The copy, unzip and
 * update-check controls report back through the IProgress callbacks, and onDone chains the stages:
 * COPY_ASSETS starts the unzip, UNZIP_ASSETS records the version and starts the update check, and
 * CHECK_UPDATE either opens the main screen or offers a download. Progress text and bar are driven
 * by initialProgress and onProgress, and during a download by a main-looper handler. State shared
 * between stages lives in Constants and SharedPreferences. Network, permission and download
 * failures end in a dialog whose buttons exit the process.
 */
package com.rallalia.base.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallalia.base.R;
import com.rallalia.base.common.Constants;
import com.rallalia.base.common.CtrlEnum;
import com.rallalia.base.ctrl.CheckUpdateControl;
import com.rallalia.base.ctrl.CopyAssetsControl;
import com.rallalia.base.ctrl.IProgress;
import com.rallalia.base.ctrl.ZipControl;
import com.rallalia.base.download.DownloadThread;
import com.rallalia.base.tools.ClosableTools;
import com.rallalia.base.tools.CommonTools;
import com.rallalia.base.tools.NetTool;
import com.rallalia.base.tools.PermissionsLogUtils;
import com.rallalia.base.tools.PrintLog;
import com.rallalia.base.tools.SPUtil;
import com.rallalia.base.tools.SizeConverter;
import com.rallalia.base.tools.Utils;
import com.rallalia.base.view.MaskImage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import notchtools.geek.com.notchtools.NotchTools;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * Function: 加载界面
 */
@RuntimePermissions
public class LoadingActivity extends Activity implements IProgress {
    private static final String TAG = "LoadingActivity";

    /**
     * Mirrors the SP_INITIAL preference: false until the first copy and unzip have finished, at
     * which point the UNZIP_ASSETS branch of onDone stores true.
     */
    private boolean isInitialed = false;

    /**
     * Both controls are created lazily on first use and then reused; onDestroy nulls them.
     */
    private CheckUpdateControl checkUpdateControl = null;
    private ZipControl zipControl = null;

    /**
     * Last percentage shown by onProgress; it starts at 0, so a first report of 0% posts nothing.
     */
    private int curPercent;

    private FrameLayout loadProgress;
    private MaskImage mImgProBar;
    private ImageView mImgProBg;
    private ImageView mImgProBox;
    private TextView mTextView;

    private String desc;
    /**
     * Millisecond timestamp for the copy and unzip timing logs; it is set when copying starts and
     * reset when the unzip starts.
     */
    private long time = 0L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_activity_loading);

        // When the launcher starts the activity again while this instance is not the root of its
        // task, the existing task is kept and this extra instance closes before any view setup or
        // permission request.
        if (!isTaskRoot()) {
            Intent mainIntent = getIntent();
            String action = mainIntent.getAction();
            if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) &&
                    action != null && action.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }

        initLayoutView();

        // 适配刘海屏
        NotchTools.getFullScreenTools().showNavigation(false).fullScreenUseStatusForActivityOnCreate(this);

        // The permission check runs 500 ms after creation. If the permission is already held,
        // initialAssetsLocalRes runs at once; otherwise the answer arrives through
        // onRequestPermissionsResult.
        CommonTools.getHandler().postDelayed(() ->
                LoadingActivityPermissionsDispatcher.initialAssetsLocalResWithPermissionCheck(LoadingActivity.this), 500L);
    }

    /**
     * Skips silently once onDestroy has cleared loadProgress; INVISIBLE hides the bar but keeps
     * its layout space.
     */
    private void showProgressLayout(boolean visible) {
        CommonTools.runOnUiThread(() -> {
            if (loadProgress != null) {
                loadProgress.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    /**
     * 检查网络状态
     */
    private boolean checkNet() {
        if (NetTool.isAvailable(CommonTools.getContext())) {
            return true;
        }
        return false;
    }

    /**
     * 初始化本地资源：首次运行时复制并解压资源，否则读取本地版本表后检查更新
     */
    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void initialAssetsLocalRes() {
        // The flag is only stored after the unzip finishes, so a run interrupted during copy or
        // unzip copies and unzips again on the next launch.
        isInitialed = SPUtil.getBoolean(CommonTools.getContext(), Constants.SP_INITIAL, false);
        if (!isInitialed) {
            showProgressLayout(true);

            // Completion is reported as onDone(COPY_ASSETS), which starts the unzip.
            CopyAssetsControl copyAssetsControl = new CopyAssetsControl(this);
            time = System.currentTimeMillis();
            copyAssetsControl.tryToCopyZip();
        } else {
            final String localPath = getFilesDir().getAbsolutePath() + File.separator + Constants.LOCAL_VERSION_PATH;
            // The version list is read off the UI thread, and checkUpdate is queued only after the
            // read returns. So Constants.localMap is filled, or needToUpdate cleared on a read
            // failure, before the update check starts.
            new Thread(() -> {
                readLocalResVersionList(localPath);
                CommonTools.runOnUiThread(() -> {
                    showProgressLayout(true);
                    checkUpdate();
                });
            }).start();
        }
    }

    /**
     * 复制结束后，解压资源
     */
    private void unZipAssets() {
        if (null == zipControl) {
            zipControl = new ZipControl(this);
        }
        zipControl.tryUnZipAssets();
    }

    private void initLayoutView() {
        // Views are looked up by resource name through CommonTools.getId, not by R.id constants.
        loadProgress = findLayoutView("loadProgress");
        mImgProBar = findLayoutView("img_proBar");
        mTextView = findLayoutView("txtMsg");
        mImgProBg = findLayoutView("img_pro_bg");
        mImgProBox = findLayoutView("img_pro_box");

        resetImgLay();
    }

    private <T extends View> T findLayoutView(String viewName) {
        return findViewById(CommonTools.getId(viewName));
    }

    private void resetImgLay() {
        DisplayMetrics dm = new DisplayMetrics();//获取屏幕信息
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Integer division truncates before Math.round sees the value. For a 2340x1080 landscape
        // screen: width = 1080*550/672 = 883 and height = 2340*37/1120 = 77, and all three bar
        // images get that size.
        int width = dm.heightPixels * 550 / 672;
        int height = dm.widthPixels * 37 / 1120;


        FrameLayout.LayoutParams proBgLp = (FrameLayout.LayoutParams) mImgProBg.getLayoutParams();
        PrintLog.e(Constants.LOG_TAG, "mProgress_bg：" + mImgProBg.toString());
        PrintLog.e(Constants.LOG_TAG, "proBgLp：" + proBgLp.toString());
        proBgLp.width = Math.round(width);
        proBgLp.height = Math.round(height);
        mImgProBg.setLayoutParams(proBgLp);

        FrameLayout.LayoutParams proLayLp = (FrameLayout.LayoutParams) mImgProBox.getLayoutParams();
        proLayLp.width = Math.round(width);
        proLayLp.height = Math.round(height);
        mImgProBox.setLayoutParams(proLayLp);

        FrameLayout.LayoutParams proBarLp = (FrameLayout.LayoutParams) mImgProBar.getLayoutParams();
        proBarLp.width = Math.round(width);
        proBarLp.height = Math.round(height);
        mImgProBar.setLayoutParams(proBarLp);

        RelativeLayout.LayoutParams pLp = (RelativeLayout.LayoutParams) loadProgress.getLayoutParams();
        // For a 2340-pixel-wide screen: 2340*10/1120 = 20 pixels of bottom margin.
        pLp.bottomMargin = Math.round(dm.widthPixels * 10 / 1120);
        loadProgress.setLayoutParams(pLp);
    }

    /**
     * 检查更新
     */
    protected void checkUpdate() {
        // Without a network, the only button opens wireless settings and then exits the process;
        // the update check does not run.
        if (!checkNet()) {

            Utils.showCustomDialog(this)
                    .setDialogTitle(R.string.defTitle)
                    .setContentText(R.string.netTips)
                    .setShowOneButton()
                    .setBtnConfirmText(R.string.goSetting)
                    .setConfirmClickListener((dialog) -> {
                        dialog.dismiss();
                        NetTool.openWirelessSettings(LoadingActivity.this);
                        exitGame();
                    }).show();
            return;
        }

        // Uses the stored resource version, or Constants.curResVersion when none has been saved
        // yet.
        int version = SPUtil.getInt(CommonTools.getContext(), Constants.SP_VERSION, Constants.curResVersion);

        if (null == checkUpdateControl) {
            // Created only once, so the version passed here is the one read on the first call;
            // later calls reuse the same control.
            checkUpdateControl = new CheckUpdateControl(this, version);
        }

        checkUpdateControl.checkUpdate();
    }

    /**
     * Does nothing; failures that need a dialog come through onDone(CtrlEnum.ERROR).
     */
    @Override
    public void onError(CtrlEnum ctrlType, String message) {
    }

    @Override
    public void initialProgress(String desc) {
        // The label is stored so that later onProgress calls can put it in front of the
        // percentage.
        this.desc = desc;
        CommonTools.getHandler().post(() -> mTextView.setText(LoadingActivity.this.desc));
    }

    @Override
    public void onProgress(long cur, long total) {
        // A cur above total is clamped to total, so the value stays in 0..100. For example, cur 30
        // and total 120 gives 3000/120 = 25, and cur 150 and total 120 gives 100.
        int percent = (int) (((cur >= total ? total : cur) * 100 / total));
        // Repeated reports of the same percentage post no UI update.
        if (percent == curPercent) {
            return;
        }

        curPercent = percent;
        // The text is built now: the next step's initialProgress may change desc before this runs.
        final String text = LoadingActivity.this.desc + "(" + percent + "%)";
        CommonTools.getHandler().post(() -> {
            mTextView.setText(text);
            mImgProBar.setProgress(percent);
        });
    }

    @Override
    public void onDone(CtrlEnum ctrlEnum) {
        // Each stage's completion starts the next: copy leads to unzip, unzip to the update check,
        // and the update check to the main screen or the download offer.
        switch (ctrlEnum) {
            case COPY_ASSETS:
                // Elapsed time is logged in whole seconds, truncated.
                PrintLog.d(Constants.LOG_TAG, "资源copy time:" + ((System.currentTimeMillis() - time) / 1000) + "s");
                time = System.currentTimeMillis();
                // 资源解压到沙盒目录
                unZipAssets();
                break;
            case UNZIP_ASSETS:
                // 记录资源版本号
                SPUtil.putInt(CommonTools.getContext(), Constants.SP_VERSION, Constants.curResVersion);
                PrintLog.d(Constants.LOG_TAG, "资源解压完毕 time:" + (System.currentTimeMillis() - time) / 1000 + "s");
                // On first run the update check follows the unzip; otherwise the main screen opens
                // directly.
                if (!isInitialed) {
                    isInitialed = true;
                    SPUtil.putBoolean(CommonTools.getContext(), Constants.SP_INITIAL, true);
                    // 启动，解压之后进行下载对比
                    checkUpdate();
                } else {
                    toMainView();
                }
                break;
            case CHECK_UPDATE:
                // needToUpdate, fileList and fileLength are set outside this class. With nothing
                // to fetch, the download dialog is skipped.
                if (!Constants.needToUpdate || Constants.fileList.size() <= 0) {
                    toMainView();
                } else {
                    CommonTools.runOnUiThread(this::showUpdateResDialog);
                }
                break;
            case ERROR:
                // The dialog's only button exits the process, so startup cannot continue after an
                // error.
                CommonTools.runOnUiThread(() -> Utils.showCustomDialog(LoadingActivity.this)
                        .setContentText(R.string.crashError)
                        .setShowOneButton()
                        .setBtnConfirmText("退出游戏")
                        .setConfirmClickListener((dialog) -> {
                            dialog.dismiss();
                            LoadingActivity.this.exitGame();
                        }).show());
                break;
            default:
                break;
        }
    }

    private void showUpdateResDialog() {
        // 显示是否更新
        String size = SizeConverter.BTrim.convert(Constants.fileLength);
        String htmlText = String.format(getResources().getString(R.string.htmlUpdateTips), size);

        Utils.showCustomDialog(LoadingActivity.this)
                .setDialogTitle(R.string.defTitle)
                .setContentHtmlText(htmlText)
                .setBtnConfirmText("更新")
                .setConfirmClickListener((dialog) -> {
                    dialog.dismiss();
                    downloadAssets();
                })
                .setCancelClickListener((dialog) -> {
                    dialog.dismiss();
                    exitGame();
                }).show();
    }

    /**
     * 下载文件
     */
    private void downloadAssets() {
        final String totalSize = SizeConverter.BTrim.convert(Constants.fileLength);
        final String updateText = getResources().getString(R.string.updateMsg);
        // The handler is bound to the main looper, so handleMessage can update views directly
        // while DownloadThread works elsewhere.
        DownloadThread.download(Constants.fileList, Constants.downloadUrl, getFilesDir().getAbsolutePath(), new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                String cur;
                int percent;
                switch (msg.what) {
                    case DownloadThread.START:
                        mImgProBar.setProgress(0);
                        mTextView.setText(String.format(updateText, "0", totalSize, "开始"));
                        break;
                    case DownloadThread.PROGRESS:
                        // msg.obj holds the bytes received so far as a float. For example, 512000
                        // of a 2048000-byte fileLength gives 25%. updateText is formatted with
                        // current size, total size and a status word.
                        float curFloat = (float) msg.obj;
                        cur = SizeConverter.ArbitraryTrim.convert(curFloat);
                        percent = (int) (curFloat * 100 / Constants.fileLength);
                        mTextView.setText(String.format(updateText, cur, totalSize, "正在"));
                        mImgProBar.setProgress(percent);
                        break;
                    case DownloadThread.FINISH:
                        // SP记录版本号
                        SPUtil.putInt(CommonTools.getContext(), Constants.SP_VERSION, Constants.curResVersion);
                        // 进入游戏
                        toMainView();
                        break;
                    case DownloadThread.ERROR:
                        PrintLog.e(Constants.LOG_TAG, (String) msg.obj);
                        // needToUpdate is cleared before the ERROR stage shows its exit dialog.
                        Constants.needToUpdate = false;
                        // 下载异常，提示错误并退出
                        onDone(CtrlEnum.ERROR);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * The activity finishes right after starting MainActivity, so Back from the main screen does
     * not return here.
     */
    private void toMainView() {
        showProgressLayout(false);
        CommonTools.runOnUiThread(() -> {
            Intent intent = new Intent();
            intent.setClass(LoadingActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        });
    }

    /**
     * 读取版本表
     *
     * @param localPath 本地版本表的路径
     */
    private void readLocalResVersionList(String localPath) {
        // The file is UTF-8 text: a header row, then lines of "name,number". For example, "a.png,
        // 3" stores a.png -> 3 in Constants.localMap, and blank lines are skipped.
        File versionTxt = new File(localPath);
        PrintLog.d(Constants.LOG_TAG, "LocalResPath:" + localPath);

        InputStreamReader isr = null;
        BufferedReader br = null;

        try {
            isr = new InputStreamReader(new FileInputStream(versionTxt), StandardCharsets.UTF_8);
            br = new BufferedReader(isr);
            String readText;
            // Only the very first line is treated as the header, even if it is blank.
            boolean bIgnoreFirstRow = true;
            while ((readText = br.readLine()) != null) {
                // ignore first DataLine
                if (bIgnoreFirstRow) {
                    bIgnoreFirstRow = false;
                    continue;
                }

                if (TextUtils.isEmpty(readText)) {
                    continue;
                }

                String[] split = readText.split(",");
                // A line without a comma or with a non-numeric second field throws. Entries read
                // before that line stay in the map.
                Constants.localMap.put(split[0], Integer.parseInt(split[1].trim()));
            }
            br.close();
            isr.close();
        } catch (Exception e) {
            PrintLog.e(Constants.LOG_TAG, "读取文件报错" + localPath);
            e.printStackTrace();
            Constants.needToUpdate = false;
        } finally {
            // The streams are closed here as well, so they are released on the exception path too.
            ClosableTools.close(br);
            ClosableTools.close(isr);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            // Full-screen mode is applied again each time the window regains focus.
            NotchTools.getFullScreenTools().showNavigation(false).fullScreenUseStatusForOnWindowFocusChanged(this);
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @OnPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void onWriteDenied() {
        // 用户明确拒绝权限
        PrintLog.d(Constants.LOG_TAG, "LoadingActivity onWriteDenied 用户拒绝授权");
        // Both a plain denial and a "never ask again" denial lead to the same settings-or-exit
        // dialog.
        showDialog();
    }

    @OnNeverAskAgain(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void onWriteAskAgain() {
        // 用户勾选了不再询问并且拒绝授权
        PrintLog.d(Constants.LOG_TAG, "LoadingActivity onWriteAskAgain 用户勾选不在询问并且拒绝授权");
        showDialog();
    }


    public void exitGame() {
        PrintLog.d(Constants.LOG_TAG, "-->Game exit.");
        // After 500 ms it finishes the activity, kills the process with
        // CommonTools.getMainThreadId() and calls System.exit(0).
        CommonTools.getHandler().postDelayed(() -> {
            finish();
            android.os.Process.killProcess(CommonTools.getMainThreadId());
            System.exit(0);
        }, 500L);
    }

    /**
     * 显示前往应用设置Dialog
     */
    private void showDialog() {

        // Both buttons exit; the confirm button first opens the app's permission settings, so the
        // user must grant the permission there and relaunch.
        Utils.showCustomDialog(LoadingActivity.this)
                .setDialogTitle(R.string.permissionTitle)
                .setContentText(R.string.notifyMsg)
                .setBtnConfirmText(R.string.goSetting)
                .setConfirmClickListener((dialog) -> {
                    PermissionsLogUtils.toPermissionSetting(LoadingActivity.this);
                    dialog.dismiss();
                    exitGame();
                })
                .setCancelClickListener((dialog) -> {
                    dialog.dismiss();
                    exitGame();
                }).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Other keys and held-down Back repeats go to the default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK ||
                event.getRepeatCount() != 0) {
            return super.onKeyDown(keyCode, event);
        }

        // Only the cancel button, labelled exit, gets a listener that exits. Returning true keeps
        // Back from closing the activity.
        Utils.showCustomDialog(this)
                .setDialogTitle(R.string.exitGameTitle)
                .setContentText(R.string.exitGame)
                .setBtnConfirmText(R.string.runGame)
                .setBtnCancelText(R.string.exit)
                .setCancelClickListener((dialog) -> {
                    dialog.dismiss();
                    //退出游戏
                    LoadingActivity.this.exitGame();
                }).show();

        return true;
    }

    /**
     * NOTE: delegate the permission handling to generated method
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        PrintLog.d(Constants.LOG_TAG, "LoadingActivity onRequestPermissionsResult:");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dispatcher routes the answer to initialAssetsLocalRes, onWriteAskAgain or
        // onWriteDenied.
        LoadingActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode,
                grantResults);
    }


    @Override
    protected void onDestroy() {
        // Only references are dropped here; control or download callbacks already running are not
        // stopped.
        super.onDestroy();
        PrintLog.d(TAG, "onDestroy");
        if (null != loadProgress) {
            loadProgress = null;
        }

        if (null != checkUpdateControl) {
            checkUpdateControl = null;
        }

        if (null != zipControl) {
            zipControl = null;
        }

        desc = null;
    }
}
