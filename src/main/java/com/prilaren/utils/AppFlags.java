/*
 * Writes a debug log line only when MyApplication.DEBUG is on; otherwise the call does nothing.
 */
package com.prilaren.utils;

import android.util.Log;

import prilaren.com.pack.MyApplication;

/**
 * Debug-only logging of the segmentation timings.
 */
public class AppFlags {

    public static void log(String tag, String message) {
        if (MyApplication.DEBUG) Log.d(tag, message);
    }
}
