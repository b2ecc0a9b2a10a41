/*
 * Static UI helpers for toasts, the soft keyboard, immersive mode, a single shared loading dialog,
 * and converting a fen amount to yuan. Toasts and dialog dismissal go through
 * CommonTools.runOnUiThread, so both can be triggered from a worker thread.
 */
package com.rallalia.base.tools;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.rallalia.base.view.CustomDialogView;
import com.rallalia.base.view.LoadingDialog;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class Utils {
    /**
     * The one loading dialog these helpers track; showing a new one dismisses the old one first.
     */
    private static LoadingDialog mLoadingDialog;

    /**
     * A new dialog for the caller to fill and show.
     */
    public static CustomDialogView showCustomDialog(Activity activity) {
        return CustomDialogView.newInstance(activity);
    }

    public static void showToastTips(String msg) {
        // Uses the application context, so the toast does not need a live activity.
        CommonTools.runOnUiThread(() -> Toast.makeText(CommonTools.getContext(), msg, Toast.LENGTH_SHORT).show());
    }

    public static void showSoftInputFromWindow(EditText editText) {
        // The field is made focusable and given focus before showSoftInput, since the input method
        // acts on the focused view.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideInputManager(EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        editText.clearFocus();
    }

    /**
     * Immersive full screen: status and navigation bars hidden until swiped in.
     */
    public static void hideNavigationBar(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static void showLoadingDialog(Activity activity, String msg) {
        // Dismisses any earlier dialog first, so at most one is tracked and none is left open with
        // no reference to it.
        hideLoadingDialog();
        mLoadingDialog = new LoadingDialog(msg);
        mLoadingDialog.show(activity.getFragmentManager());
    }

    /**
     * May be called from any thread; the dialog is closed on the main thread.
     */
    public static void hideLoadingDialog() {
        // Reads and clears the field before posting, so a repeated call cannot dismiss the same
        // dialog twice, and a dialog shown right afterwards is not the one closed.
        final LoadingDialog dialog = mLoadingDialog;
        mLoadingDialog = null;
        if (dialog != null) {
            CommonTools.runOnUiThread(dialog::dismissDialog);
        }
    }

    /**
     * A fen amount as yuan with the given decimals ("600" gives "6.00"); null when it is not a
     * number.
     */
    public static String priceF2Y(String fen, int scale) {
        try {
            // Dividing by 100 only moves the decimal point, so it is exact. "1234" with scale 1
            // gives 12.34, rounded HALF_UP to "12.3"; "1235" gives "12.4".
            return new BigDecimal(fen).divide(new BigDecimal(100)).setScale(scale, RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
