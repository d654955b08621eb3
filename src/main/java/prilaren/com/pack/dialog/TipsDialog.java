/*
 * Maps several listener styles onto WarnDialog's ConfirmCallback setters. TipsCallback and
 * ConfirmListener are wrapped as method references, and the other setter names simply forward to
 * them.
 */
package prilaren.com.pack.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A title, a message and one or two buttons (ok, then cancel), on WarnDialog. A button without a
 * listener dismisses the dialog.
 */
public class TipsDialog extends WarnDialog {

    public TipsDialog(Context context, String title, String message, String doneText) {
        // Passes null as the cancel text, so only the ok button gets a label.
        super(context, title, message, doneText, null);
    }

    public TipsDialog(Context context, String title, String message, String okText, String cancelText) {
        super(context, title, message, okText, cancelText);
    }

    public void setCallback(TipsCallback callback) {
        setOkListener((ConfirmCallback) callback::onConfirm);
    }

    public void setConfirmCallback(ConfirmCallback callback) {
        setOkListener(callback);
    }

    public void setOnOkClick(ConfirmCallback callback) {
        setOkListener(callback);
    }

    public void setCancelCallback(ConfirmCallback callback) {
        setCancelListener(callback);
    }

    public void setOkListener(ConfirmListener listener) {
        // The cast picks the ConfirmCallback overload rather than this ConfirmListener one, which
        // the method reference could also match.
        setOkListener((ConfirmCallback) listener::onClick);
    }

    public void setCancelListener(ConfirmListener listener) {
        setCancelListener((ConfirmCallback) listener::onClick);
    }

    public void setCancelOnTouchOutside(boolean cancel) {
        setCanceledOnTouchOutside(cancel);
    }

    /** Dismisses the dialog the given number of seconds from now. */
    public void dismissAfter(int seconds) {
        // seconds × 1000L is computed in long, so 3 gives 3,000 ms. Each call posts to a new
        // main-looper Handler.
        new Handler(Looper.getMainLooper()).postDelayed(this::dismiss, seconds * 1000L);
    }

    public interface TipsCallback {
        void onConfirm();
    }

    public interface ConfirmListener {
        void onClick();
    }
}
