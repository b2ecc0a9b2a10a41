/*
 * Estimates the soft keyboard height as the part of the root view below the window's visible
 * frame. It recomputes on every global layout once start attaches the listener, and notifies the
 * observer only when the value changes. close detaches the listener and drops the observer.
 */
package com.rallalia.base.listener;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Works out the soft keyboard's height from the visible area of the activity's window and tells
 * the observer each time it changes.
 */
public class KeyboardHeightProvider implements ViewTreeObserver.OnGlobalLayoutListener {
    private final Activity activity;
    private KeyboardHeightObserver observer;
    private View rootView;
    private int lastHeight = 0;

    public KeyboardHeightProvider(Activity activity) {
        this.activity = activity;
    }

    public void start() {
        if (rootView == null) {
            rootView = activity.getWindow().getDecorView();
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
    }

    public void close() {
        if (rootView != null) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            rootView = null;
        }
        observer = null;
    }

    public void setKeyboardHeightObserver(KeyboardHeightObserver observer) {
        this.observer = observer;
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        // Root height 2000 and visible bottom 1200 give 800; a frame reaching below the root is
        // clamped to 0.
        int height = Math.max(0, rootView.getRootView().getHeight() - visible.bottom);
        // lastHeight survives close, so after a restart an unchanged height is not reported again.
        if (height != lastHeight) {
            lastHeight = height;
            if (observer != null) {
                observer.onKeyboardHeightChanged(height, activity.getResources().getConfiguration().orientation);
            }
        }
    }
}
