/*
 * Looks up the installed package's version code through the application context.
 */
package core.app.base.util;

import android.content.pm.PackageManager;

import prilaren.com.pack.MyApplication;

/**
 * The running app's version code (0 when the package lookup fails).
 */
public class AppInfo {

    private static final AppInfo instance = new AppInfo();

    public static AppInfo getInstance() {
        return instance;
    }

    public int getVersionCode() {
        try {
            // Flags 0 asks for the basic package info, which includes the version code.
            return MyApplication.appContext.getPackageManager()
                    .getPackageInfo(MyApplication.appContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
