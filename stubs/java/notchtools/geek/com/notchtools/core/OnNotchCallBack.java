/* Stand-in for NotchTools (notch and full-screen helper, not served by any registry): only what this project calls. */
package notchtools.geek.com.notchtools.core;

public interface OnNotchCallBack {
    void onNotchPropertyCallback(NotchProperty notchProperty);
}
