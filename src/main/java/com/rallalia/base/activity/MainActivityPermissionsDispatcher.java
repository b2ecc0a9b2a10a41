/*
 * Gates MainActivity.loginGame behind READ_PHONE_STATE. If the permission is held, loginGame is
 * called at once; otherwise a request with code 1 is made, and its result goes to loginGame,
 * onAskAgain or onDenied.
 */
package com.rallalia.base.activity;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class MainActivityPermissionsDispatcher {
    /**
     * The permission answer must carry this code to reach the branch below.
     */
    private static final int REQUEST_LOGINGAME = 1;

    private static final String[] PERMISSION_LOGINGAME = new String[]{"android.permission.READ_PHONE_STATE"};

    private MainActivityPermissionsDispatcher() {
    }

    static void loginGameWithPermissionCheck(MainActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_LOGINGAME)) {
            target.loginGame();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_LOGINGAME, REQUEST_LOGINGAME);
        }
    }

    static void onRequestPermissionsResult(MainActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_LOGINGAME:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.loginGame();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_LOGINGAME)) {
                    target.onAskAgain();
                } else {
                    target.onDenied();
                }
                break;
            default:
                // Answers carrying any other request code are ignored.
                break;
        }
    }
}
