/* Stand-in for NotchTools (notch and full-screen helper, not served by any registry): only what this project calls. */
package notchtools.geek.com.notchtools.core;

public class NotchProperty {
    private int marginTop;

    public int getMarginTop() {
        return marginTop;
    }

    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
    }
}
