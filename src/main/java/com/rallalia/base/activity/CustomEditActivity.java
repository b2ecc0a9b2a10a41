/*
 * Shows a full-screen editor preloaded with the caller's "inputText" extra and returns the trimmed
 * text as extra "result" with result code 3 when confirm is pressed. KeyboardHeightProvider
 * reports keyboard height changes to this activity, which moves the edit layout's pivot to follow
 * the keyboard. The observer is detached in onPause and attached again in onResume. Confirm and
 * the edit text's back callback both hide the parent layout and finish 50 ms later with a fade.
 */
package com.rallalia.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.rallalia.base.R;
import com.rallalia.base.listener.KeyboardHeightObserver;
import com.rallalia.base.listener.KeyboardHeightProvider;
import com.rallalia.base.tools.CommonTools;
import com.rallalia.base.tools.PrintLog;
import com.rallalia.base.tools.Utils;
import com.rallalia.base.view.CustomEditText;

public class CustomEditActivity extends Activity implements KeyboardHeightObserver {

    private static final String TAG = "CustomEditActivity";

    private CustomEditText mEditText;
    private Button mBtnConfirm;
    private RelativeLayout mParentLayout;
    private KeyboardHeightProvider mKeyboardHeightProvider;
    private RelativeLayout mEditLayout;
    private static final int RESULT_CODE = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // API 19 and above get sticky immersive mode hiding status and navigation bars. Levels 12
        // to 18 take this branch, and level 11 and below set no flags.
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                    View.SYSTEM_UI_FLAG_IMMERSIVE |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        }

        setContentView(R.layout.module_activity_edit);

        // Must exist before initView, which registers this activity as its observer.
        mKeyboardHeightProvider = new KeyboardHeightProvider(this);

        // Order matters: initView binds mEditText before initData fills it and initEvent adds
        // listeners to it.
        initView();

        initData();

        initEvent();
    }

    protected void initView() {
        mEditText = findViewById(R.id.edit_input);
        mBtnConfirm = findViewById(R.id.btn_confirm);
        mParentLayout = findViewById(R.id.parent);
        mEditLayout = findViewById(R.id.edit_root_view);

        mKeyboardHeightProvider.setKeyboardHeightObserver(this);
        // Starting is posted so it runs only once the parent layout is attached and its message
        // queue is running.
        mParentLayout.post(new Runnable() {
            @Override
            public void run() {
                mKeyboardHeightProvider.start();
            }
        });
    }

    protected void initEvent() {

        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String text = mEditText.getText().toString().trim();
                Intent intent = new Intent();
                intent.putExtra("result", text);
                // Result code 3 is used in place of RESULT_OK, so callers must check for 3.
                setResult(RESULT_CODE, intent);

                // 隐藏布局后以透明度动画退出
                if (mParentLayout != null) {
                    mParentLayout.setVisibility(View.GONE);
                }
                // The layout is hidden first. Finishing is delayed 50 ms on CommonTools' handler.
                CommonTools.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                        // Called right after finish so the fade applies to this exit.
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                }, 50);
            }
        });

        // This path sets no result, so the caller receives the default RESULT_CANCELED.
        mEditText.setBackListener(new CustomEditText.BackListener() {
            @Override
            public void back(EditText view) {
                // 隐藏布局后以透明度动画退出
                if (mParentLayout != null) {
                    mParentLayout.setVisibility(View.GONE);
                }
                CommonTools.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                }, 50);
            }
        });
    }

    protected void initData() {
        // A missing extra gives null, which setText shows as empty. The cursor is then placed at
        // the end of the text.
        String text = getIntent().getStringExtra("inputText");
        if (mEditText != null) {
            mEditText.setText(text);
            mEditText.setSelection(mEditText.length());
        }
    }

    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {

        String keyboardOrientation = orientation == Configuration.ORIENTATION_PORTRAIT ? "portrait" : "landscape";
        PrintLog.i(TAG, "onKeyboardHeightChanged in pixels: " + height + " " + keyboardOrientation);

        // A height of 0 means the keyboard is hidden, and the pivot is left as is. Example: root
        // 1920, keyboard 800, edit layout 120 gives offset 1920 - 920 = 1000.
        if (height > 0) {
            int offset = getWindow().getDecorView().getRootView().getHeight() - (height + mEditLayout.getHeight());
            mEditLayout.setPivotY(offset);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Detached while paused so keyboard callbacks don't reach the paused activity.
        mKeyboardHeightProvider.setKeyboardHeightObserver(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mKeyboardHeightProvider.setKeyboardHeightObserver(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Fields are nulled after use, so the null checks keep a repeated or early teardown from
        // failing.
        if (mParentLayout != null) {
            mParentLayout.setVisibility(View.GONE);
            mParentLayout = null;
        }
        if (mKeyboardHeightProvider != null) {
            mKeyboardHeightProvider.close();
            mKeyboardHeightProvider = null;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // The navigation bar is hidden again each time the window regains focus.
        if (hasFocus) {
            Utils.hideNavigationBar(this);
        }
    }
}
