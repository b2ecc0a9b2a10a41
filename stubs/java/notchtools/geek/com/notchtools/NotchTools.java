/* Stand-in for NotchTools (notch and full-screen helper, not served by any registry): only what this project calls. */
package notchtools.geek.com.notchtools;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import notchtools.geek.com.notchtools.core.NotchProperty;
import notchtools.geek.com.notchtools.core.OnNotchCallBack;

/**
 * Full screen drawn into the display cutout, with the navigation bar shown or hidden as asked.
 */
public class NotchTools {
    private static final NotchTools INSTANCE = new NotchTools();
    private boolean showNavigation = true;

    public static NotchTools getFullScreenTools() {
        return INSTANCE;
    }

    public NotchTools showNavigation(boolean show) {
        this.showNavigation = show;
        return this;
    }

    public void fullScreenUseStatusForActivityOnCreate(Activity activity) {
        fullScreenUseStatusForActivityOnCreate(activity, null);
    }

    /**
     * Applies the full-screen flags; once the window is attached, the callback gets the notch
     * height as its top margin.
     */
    public void fullScreenUseStatusForActivityOnCreate(Activity activity, final OnNotchCallBack callBack) {
        final Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(params);
        }
        applySystemUi(window);
        if (callBack != null) {
            window.getDecorView().post(() -> {
                NotchProperty property = new NotchProperty();
                property.setMarginTop(getNotchHeight(window));
                callBack.onNotchPropertyCallback(property);
            });
        }
    }

    public void fullScreenUseStatusForOnWindowFocusChanged(Activity activity) {
        applySystemUi(activity.getWindow());
    }

    /**
     * The depth of the display cutout on its deepest side, 0 when there is none.
     */
    public int getNotchHeight(Window window) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return 0;
        }
        WindowInsets insets = window.getDecorView().getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        if (cutout == null) {
            return 0;
        }
        return Math.max(Math.max(cutout.getSafeInsetTop(), cutout.getSafeInsetBottom()),
                Math.max(cutout.getSafeInsetLeft(), cutout.getSafeInsetRight()));
    }

    private void applySystemUi(Window window) {
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        if (!showNavigation) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }
}
