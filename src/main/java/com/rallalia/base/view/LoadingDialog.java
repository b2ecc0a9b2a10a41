/*
 * A full-screen loading overlay that shows the message passed to its constructor and hides the
 * system bars while it is visible.
 */
package com.rallalia.base.view;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.rallalia.base.R;

@SuppressLint("ValidFragment")
public class LoadingDialog extends FullScreenDialog {

    private String msg;
    private TextView mTvMessage;

    public LoadingDialog(String msg) {
        this.msg = msg;
    }

    @Override
    public View provideView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.module_dialog_loading, container, false);
        mTvMessage = view.findViewById(R.id.tv_load_dialog);
        // The text is set only if the layout contains tv_load_dialog.
        if (mTvMessage != null) {
            mTvMessage.setText(msg);
        }
        // getDialog() already exists at this point, because FullScreenDialog configures it before
        // calling provideView.
        hideBottomUIMenu();
        return view;
    }

    public void hideBottomUIMenu() {
        // Before API 19 only the navigation bar is hidden; from 19 the window also goes
        // fullscreen, and IMMERSIVE_STICKY lets the bars reappear briefly on a swipe and hide
        // again.
        if (Build.VERSION.SDK_INT < 19) { // lower api
            getDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getDialog().getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
                    View.SYSTEM_UI_FLAG_FULLSCREEN | // hide status bar
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }

    }

    /**
     * 销毁fragment
     */
    public void dismissDialog() {
        // From API 12 the state-loss variant is used, so dismissing after the host has saved its
        // state does not throw; both paths reset FullScreenDialog's isShow flag.
        if(Build.VERSION.SDK_INT >=  Build.VERSION_CODES.HONEYCOMB_MR1){
            dismissAllowingStateLoss();
        } else {
            dismiss();
        }
    }

}
