/*
 * An EditText that passes back-key presses it sees before the input method handles them to an
 * optional BackListener.
 */
package com.rallalia.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class CustomEditText extends EditText {

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only ACTION_UP triggers the callback, so one press calls back once rather than for
            // both the down and the up event.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (listener != null) {
                    listener.back(CustomEditText.this);
                }
            }
        }
        // Returning false lets the IME still process the key, so the keyboard hides as usual.
        return false;
    }

    public interface BackListener {
        void back(EditText editText);
    }

    private BackListener listener;
    public void setBackListener(BackListener listener) {
        this.listener = listener;
    }
}
