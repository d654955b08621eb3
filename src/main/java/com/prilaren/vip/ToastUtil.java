/*
 * Shows a short toast using the application context, moving the call to the main thread when the
 * calling thread has no looper.
 */
package com.prilaren.vip;

import android.os.Looper;
import android.widget.Toast;

import com.prilaren.utils.AppContext;

public class ToastUtil {

    public static void showToast(final String message) {
        // A thread that has its own looper, even if it is not the main thread, shows the toast
        // directly without posting.
        if (Looper.myLooper() == null) {
            MainThread.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AppContext.context, message, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(AppContext.context, message, Toast.LENGTH_SHORT).show();
        }
    }
}
