/*
 * An instance wrapper that gives callers expecting an object the screen width in pixels.
 */
package common.app.base.util;

/**
 * Instance-style access to the screen size; the values come from prilaren.com.pack.util.ScreenUtil.
 */
public class ScreenUtil {

    public static final ScreenUtil instance = new ScreenUtil();

    public int getScreenWidth() {
        return prilaren.com.pack.util.ScreenUtil.getWidthPixels();
    }
}
