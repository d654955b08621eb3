/*
 * Holds two static Android permission helpers: one requests a single runtime permission, and the
 * other reports whether the app may draw overlays. The overlay check chooses its method by API
 * level: reflection on AppOpsManager for 19 to 22, Settings.canDrawOverlays alone for 23 to 25,
 * and both the app-op mode and Settings.canDrawOverlays from 26 on.
 */
package com.prilaren.utils;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class PermissionChecker {


    /**
     * Wraps the permission in a one-element array; the null check is on AppContext.context, not on
     * activity.
     */
    public static void requestPermission(Activity activity, String permission, int requestCode) {
        if (AppContext.context == null) {
            return;
        }
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }

    @SuppressWarnings("unchecked")
    public static boolean hasOverlayPermission(Context context) {


        // Below API 19 the check always reports true.
        if (Build.VERSION.SDK_INT < 19) {
            return true;
        }

        if (Build.VERSION.SDK_INT < 23) {
            // Before API 23, query AppOpsManager through reflection
            try {
                // Any reflective failure, such as a missing field or method, lands in the catch
                // and yields false.
                Class appOpsClass;
                Class contextClass = Class.forName("android.content.Context");
                Field APP_OPS_SERVICE = contextClass.getDeclaredField("APP_OPS_SERVICE");
                APP_OPS_SERVICE.setAccessible(true);
                // APP_OPS_SERVICE is static, so the object passed to get is ignored; a non-String
                // value gives false.
                Object value = APP_OPS_SERVICE.get(contextClass);
                if (!(value instanceof String)) {
                    return false;
                }
                String str_value = (String) value;
                Method getSystemService = contextClass.getMethod("getSystemService", String.class);
                Object o = getSystemService.invoke(context, str_value);

                appOpsClass = Class.forName("android.app.AppOpsManager");
                Field MODE_ALLOWED = appOpsClass.getDeclaredField("MODE_ALLOWED");
                MODE_ALLOWED.setAccessible(true);
                Method checkOp = appOpsClass.getMethod("checkOp", int.class, int.class, String.class);
                int  int_value = (int) MODE_ALLOWED.getInt(appOpsClass);

                // The op result must equal the reflectively read MODE_ALLOWED exactly for the
                // method to return true.
                Object result = checkOp.invoke(o, 24, Binder.getCallingUid(), context.getPackageName());

                return (int) result == int_value;
            } catch (Exception ex) {
                return false;
            }




        } else if (Build.VERSION.SDK_INT >= 26) {
            // A missing AppOpsManager service yields false.
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            if (appOpsManager == null) {
                return false;
            }
            int opstr = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW,
                    Process.myUid(), context.getPackageName());
            // The method returns false only when overlays are not allowed by Settings and the mode
            // is neither MODE_IGNORED nor MODE_ALLOWED; e.g. MODE_DEFAULT with canDrawOverlays
            // false gives false, while MODE_IGNORED gives true.
            if (!Settings.canDrawOverlays(context) && opstr != AppOpsManager.MODE_IGNORED && opstr
                    != AppOpsManager.MODE_ALLOWED) {
                return false;
            }
            return true;
        } else {
            return Settings.canDrawOverlays(context);
        }
    }


}
