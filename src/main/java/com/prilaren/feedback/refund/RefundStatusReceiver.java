/*
 * Turns connectivity broadcasts into 1 or 0 for its listener, asking the system each time whether
 * the active network is connected instead of reading the intent.
 */
package com.prilaren.feedback.refund;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells its listener of connectivity changes: 1 when the device is connected, 0 when not.
 */
public class RefundStatusReceiver extends BroadcastReceiver {
    private final Context context;
    private final RefundStatusListener listener;

    public RefundStatusReceiver(Context context, RefundStatusListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onReceive(Context c, Intent intent) {
        // A missing connectivity service and the lack of an active network both give 0.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (listener != null) {
            listener.onStatusChanged(info != null && info.isConnected() ? 1 : 0);
        }
    }

    public interface RefundStatusListener {
        void onStatusChanged(int status);
    }
}
