/*
 * Supplies screen-size and density helpers based on the application context from MyApplication,
 * keeping most results in static fields where 0 or null means not yet measured. getScreenHeight
 * chooses between the display-metrics height and the real display height according to
 * isLongScreen's aspect-ratio test. Real heights are cached separately for portrait and for other
 * orientations. Once set, cached values are kept for the life of the process.
 */
package prilaren.com.pack.util;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import prilaren.com.pack.MyApplication;

public class ScreenUtil {
    /**
     * 0 marks an unmeasured value, so a measured 0 is simply measured again on the next call.
     */
    private static int screenWidthPx, screenHeightPx, statusBarHeightPx, realScreenHeightPx;
    private static volatile boolean longScreenChecked;
    private static volatile boolean longScreen;
    /**
     * Read once when the class loads, so MyApplication.appContext must be set before this class is
     * first used.
     */
    private static final Context appContext = MyApplication.appContext;

    // Cached real display sizes, indexed by portrait (0) / other orientation (1)
    @NonNull
    private volatile static Point[] realSizeCache = new Point[2];

    public static int dpToPx(float dp){
        // Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 2.75 is 27.5,
        // plus 0.5 gives 28.
        return (int)(dp * appContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int spToPx(float sp) {
        return (int)(sp * appContext.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int getScreenHeight(){
        // Long screens use the real display size, which includes the system bars, instead of the
        // metrics height.
        if(realScreenHeightPx == 0)
            if (!isLongScreen()){
                realScreenHeightPx = getMetricsHeight();
            }else {
                realScreenHeightPx = getRealHeight(appContext);
            }
        return realScreenHeightPx;
    }

    public static int getMetricsHeight(){
        if(screenHeightPx == 0)
            screenHeightPx = getDisplayMetrics2().heightPixels;
        return screenHeightPx;
    }

    /**
     * When no WindowManager is available, the metrics keep their default zero sizes.
     */
    public static DisplayMetrics getDisplayMetrics2(){
        WindowManager wm = (WindowManager)appContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        if(wm != null)
            wm.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    public static int getHeightPixels(@Nullable Context context) {
        if (context != null) {
            return context.getResources().getDisplayMetrics().heightPixels;
        }
        return 0;
    }

    public static int getRealHeight(@Nullable Context context) {
        // Display.getRealSize needs API 17, so older devices get the metrics height.
        if (Build.VERSION.SDK_INT < 17) {
            return getHeightPixels(context);
        }
        // A null context falls back to the application context's orientation.
        int orientation = context != null ? context.getResources().getConfiguration().orientation : appContext.getResources().getConfiguration().orientation;

        int index;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            index = 0;
        } else {
            index = 1;
        }
        // One cached point per orientation: portrait uses index 0, and landscape or undefined uses
        // index 1. Each is measured once.
        if (realSizeCache[index] == null) {
            WindowManager wm = null;
            if (context != null) {
                wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            } else {
                wm = (WindowManager)appContext.getSystemService(Context.WINDOW_SERVICE);
            }
            // Nothing is cached on this path, and a null context here yields 0.
            if (wm == null) {
                return getHeightPixels(context);
            }

            Display display = wm.getDefaultDisplay();
            Point point = new Point();
            display.getRealSize(point);
            realSizeCache[index] = point;
        }
        return realSizeCache[index].y;
    }

    public static boolean isLongScreen(){
        if(longScreenChecked)
            return longScreen;
        // The flag is set before measuring, so even a missing WindowManager fixes the answer as
        // false for good.
        longScreenChecked = true;
        longScreen = false;

        //API21以下不做处理
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        else{
            WindowManager wm = (WindowManager)appContext.getSystemService(Context.WINDOW_SERVICE);
            if(wm != null) {
                Display display = wm.getDefaultDisplay();
                Point point = new Point();
                display.getRealSize(point);
                int w = point.x;
                int h = point.y;
                float min,max;

                if(w < h){
                    min = w;
                    max = h;
                }
                else{
                    min = h;
                    max = w;
                }
                // Compares long side over short side: 1080x2340 gives about 2.17 and counts as
                // long, while 1080x1920 gives about 1.78 and does not.
                if((max / min) >= 2.1f)
                    longScreen = true;
            }
        }
        return longScreen;
    }

    public static int getWidthPixels(){
        if(screenWidthPx == 0)
            screenWidthPx = getDisplayMetrics2().widthPixels;
        return screenWidthPx;
    }

    public static int getStatusBarHeight() {
        if (statusBarHeightPx == 0) {

            // 获得状态栏高度
            int resourceId = appContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
            // getIdentifier returns 0 when the platform dimension is not found. The fallback then
            // reads the id by reflection, and any failure leaves 0, so the lookup is tried again
            // on the next call.
            if (resourceId > 0) {
                statusBarHeightPx = appContext.getResources().getDimensionPixelSize(resourceId);
            }
            else {
                try {
                    final Class<?> clazz = Class.forName("com.android.internal.R$dimen");
                    final Object object = clazz.newInstance();
                    final int height = Integer.parseInt(clazz.getField("status_bar_height")
                            .get(object).toString());
                    if(height > 0)
                        statusBarHeightPx = appContext.getResources().getDimensionPixelSize(height);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return statusBarHeightPx;
    }
}
