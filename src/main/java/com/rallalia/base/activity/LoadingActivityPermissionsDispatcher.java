/*
 * Runs LoadingActivity.initialAssetsLocalRes only while WRITE_EXTERNAL_STORAGE is held. The check
 * method either calls it at once or asks the system for the permission. The result handler then
 * sends the answer to initialAssetsLocalRes, onWriteAskAgain or onWriteDenied.
 */
package com.rallalia.base.activity;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class LoadingActivityPermissionsDispatcher {
    /**
     * Request code that ties the system's permission answer back to this check in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_INITIALASSETSLOCALRES = 0;

    private static final String[] PERMISSION_INITIALASSETSLOCALRES = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};

    private LoadingActivityPermissionsDispatcher() {
    }

    static void initialAssetsLocalResWithPermissionCheck(LoadingActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_INITIALASSETSLOCALRES)) {
            target.initialAssetsLocalRes();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_INITIALASSETSLOCALRES, REQUEST_INITIALASSETSLOCALRES);
        }
    }

    static void onRequestPermissionsResult(LoadingActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_INITIALASSETSLOCALRES:
                // Granted runs the initialization. After a denial, a false rationale answer from
                // Android means the user chose not to be asked again, which goes to
                // onWriteAskAgain; otherwise onWriteDenied runs.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.initialAssetsLocalRes();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_INITIALASSETSLOCALRES)) {
                    target.onWriteAskAgain();
                } else {
                    target.onWriteDenied();
                }
                break;
            // Answers carrying any other request code are ignored.
            default:
                break;
        }
    }
}
