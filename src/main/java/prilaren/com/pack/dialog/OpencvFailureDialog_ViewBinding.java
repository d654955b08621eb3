/*
 * Fills the three view fields of an OpencvFailureDialog by id from source and throws when a view
 * is absent or has the wrong type; unbind sets the fields back to null.
 */
package prilaren.com.pack.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cerdillac.phototool.cn.R;

import prilaren.com.pack.view.AppUIBoldTextView;

public class OpencvFailureDialog_ViewBinding implements Unbinder {
    private OpencvFailureDialog target;

    @UiThread
    public OpencvFailureDialog_ViewBinding(OpencvFailureDialog target, View source) {
        this.target = target;

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", AppUIBoldTextView.class);
        target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tvCancel, "field 'tvCancel'", TextView.class);
        target.tvRetry = Utils.findRequiredViewAsType(source, R.id.tvRetry, "field 'tvRetry'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        OpencvFailureDialog target = this.target;
        // Guards against a second unbind, since the first one nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.tvCancel = null;
        target.tvRetry = null;
    }
}
