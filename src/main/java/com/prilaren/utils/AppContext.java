/*
 * A plain static field, null until assigned, read by helpers such as FileUtils.copyAssetFile.
 */
package com.prilaren.utils;

import android.content.Context;

/** The application context for the SDK classes; set by SdkInitializer.init. */
public class AppContext {
    public static Context context;
}
