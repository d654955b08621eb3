/*
 * Reports whether the active network is connected, using the application context.
 */
package prilaren.com.pack.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import prilaren.com.pack.MyApplication;

/** Whether the device has a connected network. */
public class ConnectivityChecker {

    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) MyApplication.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager or no active network counts as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isConnected() {
        // Gives the same answer as isNetworkAvailable.
        return isNetworkAvailable();
    }
}
