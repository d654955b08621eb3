/*
 * Guards the platform Dialog's show and dismiss so each acts only when the showing state actually
 * needs to change and, if the stored context is an Activity, only while it is neither finishing
 * nor destroyed. Any Throwable from either call is logged rather than thrown to the caller.
 * Subclasses pass a style resource through the constructor and can read the host back with
 * getHostContext.
 */
package prilaren.com.pack.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;

import androidx.annotation.StyleRes;

public class BaseDialog extends Dialog {
    /**
     * Kept so show and dismiss can check the host Activity's lifecycle before touching the window.
     */
    private Context context;

    public BaseDialog(Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public Context getHostContext(){
        return this.context;
    }

    @Override
    public void dismiss() {
        try {
            // Returning early makes repeated dismiss calls harmless, for example from both a
            // button handler and a listener.
            if (!isShowing()) {
                return;
            }
            // A context that is not an Activity skips the lifecycle check and goes straight to the
            // superclass call.
            if (context instanceof Activity) {
                Activity activity = (Activity) this.context;
                if (activity.isDestroyed() || activity.isFinishing()) {
                    return;
                }
            }
            super.dismiss();
        } catch (Throwable throwable) {
            Log.e("出错了", "show: "+throwable);
        }
    }


    @Override
    public void show() {
        try {
            if (isShowing()) {
                return;
            }
            if (context instanceof Activity) {
                Activity activity = (Activity) this.context;
                if (activity.isDestroyed() || activity.isFinishing()) {
                    return;
                }
            }
            super.show();
        } catch (Throwable throwable) {
            Log.e("出错了", "show: "+throwable);
        }
    }

}
