package com.rallalia.base.listener;

/**
 * KeyboardHeightProvider calls this only when the height differs from the last one.
 */
public interface KeyboardHeightObserver {
    /**
     * @param height      the soft keyboard's height in pixels, 0 when it is closed
     * @param orientation the screen orientation (Configuration.ORIENTATION_*)
     */
    void onKeyboardHeightChanged(int height, int orientation);
}
