/*
 * Posts all toast work to the main thread through ThreadUtils, with the text taken from a string
 * resource or a CharSequence. The two cached toasts are built on first use by createPlainToast and
 * createCustomToast. After that, the show methods only change their duration and text. showBitmap
 * is the exception: it builds a new toast on each call and catches no errors.
 */
package prilaren.com.pack.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.cerdillac.phototool.cn.R;

import prilaren.com.pack.MyApplication;

/**
 * Reuses one plain toast and one custom toast, so a new message replaces the one showing instead
 * of stacking up; the short names at the end are the ones most callers use.
 */
public class ToastUtil {

    /**
     * Both fields are read and written only inside Runnables that run on the main thread, so no
     * locking is needed.
     */
    private static Toast plainToast;
    private static Toast customToast;

    /**
     * This is captured when the class is first loaded, so MyApplication.appContext must already be
     * set by then. If it is null, every cached-toast call fails into its catch block.
     */
    private static final Context appContext = MyApplication.appContext;

    public static Toast createCustomToast(){
        // The toast is made with empty text; the show methods set the text before each show.
        Toast newToast = Toast.makeText(appContext, "", Toast.LENGTH_SHORT);
        View view = View.inflate(appContext, R.layout.toast_custom, null);
        // The custom layout replaces the default view, and the toast is centred on screen.
        newToast.setView(view);
        newToast.setGravity(Gravity.CENTER, 0, 0);

        return newToast;
    }

    public static Toast createPlainToast(){
        Toast newToast = Toast.makeText(appContext, "", Toast.LENGTH_SHORT);
        return newToast;
    }

    public static void showToast(final int resId){
        showToastResWithDuration(resId, Toast.LENGTH_SHORT);
    }

    public static void showToastResWithDuration(final int resId, final int duration){
        // Toasts must be created and shown on the main thread, so calls from any thread are posted
        // there.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Any failure while building or showing the toast is only logged, so the caller
                // never sees an exception.
                try {
                    if(plainToast == null)
                        plainToast = createPlainToast();
                    // Duration is set on every call because the toast is shared, and an earlier
                    // caller may have chosen a different length.
                    plainToast.setDuration(duration);
                    plainToast.setText(resId);
                    plainToast.show();
                }
                catch (Throwable t){
                    t.printStackTrace();
                }
            }
        });
    }

    public static void showTextToast(final CharSequence text){
        showTextToastWithDuration(text, Toast.LENGTH_SHORT);
    }

    public static void showTextToastWithDuration(final CharSequence text, final int duration){
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if(plainToast == null)
                        plainToast = createPlainToast();
                    plainToast.setDuration(duration);
                    plainToast.setText(text);
                    plainToast.show();
                }
                catch (Throwable t){
                    t.printStackTrace();
                }
            }
        });
    }

    public static void showCustomToast(final int resId){
        showCustomToastResWithDuration(resId, Toast.LENGTH_SHORT);
    }

    public static void showCustomToastResWithDuration(final int resId, final int duration){
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if(customToast == null)
                        customToast = createCustomToast();
                    customToast.setDuration(duration);
                    // setText on a toast with a custom view needs that view to hold a text view
                    // with the standard message id; otherwise it throws, and the catch below logs
                    // it.
                    customToast.setText(resId);
                    customToast.show();
                }
                catch (Throwable t){
                    t.printStackTrace();
                }
            }
        });
    }

    /**
     * Unlike the other text forms, this one has no short-duration default; the caller passes the
     * length.
     */
    public static void showCustomTextToast(final CharSequence charSequence, final int duration){
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if(customToast == null)
                        customToast = createCustomToast();
                    customToast.setDuration(duration);
                    customToast.setText(charSequence);
                    customToast.show();
                }
                catch (Throwable t){
                    t.printStackTrace();
                }
            }
        });
    }

    /**
     * show, showRes and showResToast are short aliases for the plain-text and resource forms.
     */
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
        // Unlike the other show methods, nothing in this Runnable is caught.
        ThreadUtils.runOnUiThread(() -> {
            ImageView view = new ImageView(MyApplication.appContext);
            view.setImageBitmap(bitmap);
            // A new Toast is made on each call, so bitmaps queue one after another instead of
            // replacing the one showing.
            Toast toast = new Toast(MyApplication.appContext);
            toast.setView(view);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.show();
        });
    }
}
