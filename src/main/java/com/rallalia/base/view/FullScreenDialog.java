/*
 * Base DialogFragment for full-screen overlays: subclasses supply the content through provideView.
 * This class makes the dialog frameless and untitled, ignores back presses and outside touches,
 * and stretches the window to the display size in onStart. It also keeps an isShow flag that show
 * and both dismiss variants update, so isShowing reflects only calls made through those methods.
 */
package com.rallalia.base.view;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.rallalia.base.R;
import com.rallalia.base.tools.PrintLog;

public abstract class FullScreenDialog extends DialogFragment {

    private boolean isShow;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.CustomProgressDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consuming back means only code can close the dialog.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        View view = provideView(inflater, container, savedInstanceState);

        // A subclass may return null to fall back to the default DialogFragment view.
        if (view == null) {
            view = super.onCreateView(inflater, container, savedInstanceState);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            DisplayMetrics dm = new DisplayMetrics();
            // Width and height come from the activity's default display, so a 1080x1920 display
            // gives the window exactly that size; any failure is printed and the window keeps its
            // previous size.
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            getDialog().getWindow().setLayout(dm.widthPixels, dm.heightPixels);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void show(FragmentManager manager) {
        // The millisecond timestamp makes each tag distinct unless two calls land in the same
        // millisecond.
        String tag = "FRAGMENT_DIALOG_" + System.currentTimeMillis();
        show(manager, tag);
    }

    public abstract View provideView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        isShow = true;
        PrintLog.i(FullScreenDialog.class.getSimpleName(), "show");
    }

    @Override
    public void dismiss() {
        super.dismiss();
        isShow = false;
        PrintLog.i(FullScreenDialog.class.getSimpleName(), "dismiss");
    }

    @Override
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();
        isShow = false;
        PrintLog.i(FullScreenDialog.class.getSimpleName(), "dismissAllowingStateLoss");
    }

    /**
     * 判断对话是否正在显示
     */
    public boolean isShowing() {
        return isShow;
    }

}
