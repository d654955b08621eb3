/*
 * Checks and requests runtime permissions, reports the outcome through a single
 * PermissionCallback, and shows tip and settings dialogs. The storage permission set is chosen
 * when the class loads: media read permissions from API 33, and legacy read/write storage before
 * that. Below API 33, checks also read the app-op mode from permissionOpNames, so an op set to
 * ignored counts as denied even when the permission is granted. requestPermissions either reports
 * success at once or starts the system request with a shared request code and shows a tip for the
 * missing permissions. The host must pass the system result to onPermissionResult, which reports
 * it and closes the tip.
 */
package prilaren.com.pack.util;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.view.View;

import androidx.annotation.RequiresApi;
import androidx.annotation.StringRes;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.cerdillac.phototool.cn.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import prilaren.com.pack.dialog.ErrorTipsDialog;
import prilaren.com.pack.dialog.NoPermissionErrorDialog;
import prilaren.com.pack.dialog.PermissionTipDialog;

/**
 * Handles android permissions and also provides dialogs.
 */

public class PermissionHelper {

    /**
     * Shared by every instance; onPermissionResult ignores results carrying any other code, so it
     * answers only requests started by requestPermissions.
     */
    private static int requestCode = 10;

    public static final String[] legacyStoragePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    public static final String[] mediaPermissions = {
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO
    };

    /**
     * Chosen once at class load from the device's API level, so callers get the media pair on API
     * 33 and above and the legacy pair below.
     */
    public static final String[] requiredPermissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? mediaPermissions : legacyStoragePermissions;

    // Maps runtime permissions to their app-op names
    public static final Map<String, String> permissionOpNames = new HashMap<>();
    static {
        // Below API 23 neither branch runs, so the map stays empty, every lookup returns null and
        // the app-op checks are skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionOpNames.put(Manifest.permission.READ_MEDIA_IMAGES, "android:read_media_images");
            permissionOpNames.put(Manifest.permission.READ_MEDIA_VIDEO, "android:read_media_video");
            permissionOpNames.put(Manifest.permission.CAMERA, AppOpsManager.OPSTR_CAMERA);
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionOpNames.put(Manifest.permission.READ_EXTERNAL_STORAGE, AppOpsManager.OPSTR_READ_EXTERNAL_STORAGE);
            permissionOpNames.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, AppOpsManager.OPSTR_WRITE_EXTERNAL_STORAGE);
            permissionOpNames.put(Manifest.permission.CAMERA, AppOpsManager.OPSTR_CAMERA);
        }
    }

    /**
     * May be null; every report checks it before calling.
     */
    private PermissionCallback callback;
    private Context context;
    private Activity activity;
    private Fragment fragment;
    private PermissionTipDialog tipDialog;

    public PermissionHelper(Activity activity) {
        this(activity, null);
    }

    public PermissionHelper(Activity activity, PermissionCallback callback) {
        this.activity = activity;
        this.context = activity;
        this.callback = callback;
    }

    /**
     * The context comes from fragment.getContext(), so the fragment must already be attached when
     * this helper is built.
     */
    public PermissionHelper(Fragment fragment, PermissionCallback callback) {
        this.fragment = fragment;
        this.context = fragment.getContext();
        this.callback = callback;
    }

    /**
     * tipType 1 selects the take-photo texts; any other value keeps the storage texts. The app
     * name is formatted into the message, and the dialog is kept in tipDialog so dismissTip can
     * close it later.
     */
    private void showPermissionTip(Context context, int tipType) {
        String title = context.getString(R.string.dialog_permission_sdcard_tip_title);
        String message = String.format(context.getString(R.string.dialog_permission_sdcard_tip_message), context.getString(R.string.app_name));
        if (tipType == 1){
            title = context.getString(R.string.dialog_permission_take_photo_tip_title);
            message = String.format(context.getString(R.string.dialog_permission_take_photo_tip_message), context.getString(R.string.app_name));
        }
        PermissionTipDialog permissionTipDialog = new PermissionTipDialog(context);
        permissionTipDialog.setTitle(title);
        permissionTipDialog.setMessage(message);
        tipDialog = permissionTipDialog;
        tipDialog.show();
    }

    /**
     * Storage wins over camera: a list holding both WRITE_EXTERNAL_STORAGE and CAMERA gets tip 0.
     * A list with none of the three shows no tip.
     */
    private void showRationaleTip(List<String> permissions) {
        if (permissions == null || permissions.size() == 0)
            return;
        int tipType = -1;
        if (permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))
            tipType = 0;
        else if (permissions.contains(Manifest.permission.READ_MEDIA_IMAGES))
            tipType = 0;
        else if (permissions.contains(Manifest.permission.CAMERA))
            tipType = 1;
        if (tipType != -1)
            showPermissionTip(context, tipType);
    }

    public boolean hasPermissions(String[] permissions, boolean reportToCallback) {
        boolean hasPermission = true;
        // checkSelfPermission returns 0 for granted and a negative value for denied, so the sum is
        // 0 only when every permission is granted; an empty array also yields true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            int val = 0;
            for (String perm : permissions) {
                val += ContextCompat.checkSelfPermission(context, perm);
            }
            return val == PackageManager.PERMISSION_GRANTED;
        }else {
            for (String permission : permissions) {
                // MODE_IGNORED counts as denied even when the permission itself is granted. This
                // is the only path that reports false to the callback, and only when
                // reportToCallback is set. Permissions without an op name skip this check.
                AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                String op = permissionOpNames.get(permission);
                if (appOps != null && op != null
                        && appOps.checkOp(op, Process.myUid(), context.getPackageName()) == AppOpsManager.MODE_IGNORED) {
                    hasPermission = false;
                    if (callback != null && reportToCallback) {
                        callback.onResult(false);
                    }
                    break;
                }
                // Stops at the first missing permission; an empty array leaves the result true.
                hasPermission = hasPermission && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
                if (!hasPermission) {
                    break;
                }
            }

            return hasPermission;
        }
    }

    /**
     * permissionList ends up holding only the permissions not yet granted and decides which tip
     * appears, while the system request still receives the full array.
     */
    public void requestPermissions(String[] permissions) {
        List<String> permissionList = new ArrayList<>(Arrays.asList(permissions));
        boolean hasPermission = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                permissionList.remove(permission);
            }
            // Same app-op test as in hasPermissions, applied only below API 33.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                String op = permissionOpNames.get(permission);
                if (appOps != null && op != null && appOps.checkOp(op, Process.myUid(), context.getPackageName()) == AppOpsManager.MODE_IGNORED) {
                    hasPermission = false;
                    break;
                }
            }
            hasPermission = hasPermission && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
            if (!hasPermission) {
                break;
            }
        }
        // When everything is already granted, this reports true at once and requests nothing, so
        // no result reaches onPermissionResult.
        if (hasPermission) {
            if (callback != null) {
                callback.onResult(true);
            }
            return;
        }
        // A fragment takes priority over an activity. The result arrives in the host's own
        // callback, which must forward it to onPermissionResult. The tip shows beside the system
        // prompt and stays until that call or dismissTip.
        if (fragment != null) {
            fragment.requestPermissions(permissions, requestCode);
            showRationaleTip(permissionList);
        } else if (activity != null) {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
            showRationaleTip(permissionList);
        }
    }


    public void dismissTip() {
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
    }

    public void showSettingsDialog(@StringRes int msg) {
        showSettingsMessage(context.getString(msg));
    }

    public void showSettingsDialogWithListener(@StringRes int msg, DialogInterface.OnDismissListener listener) {
        showSettingsMessageWithListener(context.getString(msg), listener);
    }

    public void showSettingsMessage(String msg) {
        showSettingsMessageWithListener(msg, null);
    }

    /**
     * onConfirm opens this app's details page in system settings. The dismiss listener is attached
     * after show, and only when it is non-null.
     */
    public void showSettingsMessageWithListener(String msg, DialogInterface.OnDismissListener listener) {
        ErrorTipsDialog errorTipsDialog = new ErrorTipsDialog(context, msg, context.getString(R.string.Settings), new ErrorTipsDialog.ErrorTipsListener() {
            @Override
            public void onConfirm() {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                context.startActivity(intent);
            }

            @Override
            public void onClose(ErrorTipsDialog ettingsDialog) {
                ettingsDialog.dismiss();
            }
        });
        errorTipsDialog.show();
        errorTipsDialog.setCloseVisibility(View.VISIBLE);
        if (listener != null) {
            errorTipsDialog.setOnDismissListener(listener);
        }
    }


    /**
     * Same flow as showSettingsMessageWithListener, but it uses NoPermissionErrorDialog and takes
     * no custom message.
     */
    public void showDefaultSettingsDialog(DialogInterface.OnDismissListener listener){
        NoPermissionErrorDialog settingsDialog = new NoPermissionErrorDialog(context, context.getString(R.string.Settings), new NoPermissionErrorDialog.NoPermissionListener() {
            @Override
            public void onConfirm() {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                context.startActivity(intent);
            }

            @Override
            public void onClose(NoPermissionErrorDialog ettingsDialog) {
                ettingsDialog.dismiss();
            }
        });
        settingsDialog.show();
        settingsDialog.setCloseVisibility(View.VISIBLE);
        if (listener != null) {
            settingsDialog.setOnDismissListener(listener);
        }
    }

    /**
     * Results carrying another request code are ignored. An empty grantResults array, which
     * happens when the request is interrupted, counts as denied.
     */
    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != PermissionHelper.requestCode)
            return;
        boolean allGranted = grantResults.length > 0;
        for (int grantResult : grantResults) {
            allGranted = allGranted && grantResult == PackageManager.PERMISSION_GRANTED;
        }
        if (allGranted) {
            if (callback != null) {
                callback.onResult(true);
            }
        } else {
            if (callback != null) {
                callback.onResult(false);
            }
        }
        // Closes the rationale tip whether or not the permissions were granted.
        dismissTip();
    }

    public interface PermissionCallback {
        void onResult(boolean success);
    }

}
