package prilaren.com.pack.util;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.Toast;

import prilaren.com.pack.MyApplication;

/**
 * The toast helper most callers import: ToastUtil2's reused toasts, plus the short names callers use.
 */
public class ToastUtil extends ToastUtil2 {

    public static void show(CharSequence text) {
        showTextToast(text);
    }

    public static void showRes(int resId) {
        showToast(resId);
    }

    public static void showResToast(int resId) {
        showToast(resId);
    }

    /** Shows a bitmap as the toast's view (a debug aid for image results). */
    public static void showBitmap(final Bitmap bitmap) {
        ThreadUtils.runOnUiThread(() -> {
            ImageView view = new ImageView(MyApplication.appContext);
            view.setImageBitmap(bitmap);
            Toast toast = new Toast(MyApplication.appContext);
            toast.setView(view);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.show();
        });
    }
}
