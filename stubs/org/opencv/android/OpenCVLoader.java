// Stand-in for OpenCV's Android loader (Android-only): loads the native library that the
// org.openpnp OpenCV jar ships for this host.
package org.opencv.android;

import android.content.Context;
import android.util.Log;

public class OpenCVLoader {

    private static Boolean loaded;

    /** Loads the natives once; true when they are loaded. */
    public static synchronized boolean initDebug() {
        if (loaded == null) {
            try {
                nu.pattern.OpenCV.loadLocally();
                loaded = true;
            } catch (Throwable t) {
                Log.e("OpenCVLoader", "loading the OpenCV natives failed", t);
                loaded = false;
            }
        }
        return loaded;
    }

    /**
     * The version and context are ignored and the callback runs at once, while OpenCV first binds
     * its Manager service.
     */
    public static boolean initAsync(String version, Context context, LoaderCallbackInterface callback) {
        boolean ok = initDebug();
        callback.onManagerConnected(ok ? LoaderCallbackInterface.SUCCESS : LoaderCallbackInterface.INIT_FAILED);
        return ok;
    }
}
