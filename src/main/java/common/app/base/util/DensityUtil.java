/*
 * A single shared converter from dp to pixels, reachable under two field names.
 */
package common.app.base.util;

import prilaren.com.pack.MyApplication;

/**
 * Converts density-independent pixels to pixels with the application's display density. Callers
 * reach the one instance as either {@code instance} or {@code INSTANCE}.
 */
public class DensityUtil {

    public static final DensityUtil instance = new DensityUtil();
    public static final DensityUtil INSTANCE = instance;

    public int dpToPx(float dp) {
        float density = MyApplication.appContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 12 dp at density 2.625 is
        // 31.5, which gives 32.
        return (int) (dp * density + 0.5f);
    }
}
