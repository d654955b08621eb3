/*
 * Assigns the four view fields of an OpencvDownDialog from views found by id in source. If a view
 * is missing or of another type, the lookup throws with the field name in the message; unbind
 * clears the fields and can be called only once.
 */
package prilaren.com.pack.dialog;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cerdillac.phototool.cn.R;

import prilaren.com.pack.view.AppUIBoldTextView;

public class OpencvDownDialog_ViewBinding implements Unbinder {
    private OpencvDownDialog target;

    @UiThread
    public OpencvDownDialog_ViewBinding(OpencvDownDialog target, View source) {
        this.target = target;

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", AppUIBoldTextView.class);
        target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tvProgress, "field 'tvProgress'", AppUIBoldTextView.class);
        target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'seekBar'", SeekBar.class);
        target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tvCancel, "field 'tvCancel'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        OpencvDownDialog target = this.target;
        // Calling unbind again throws, because target is nulled just below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.tvProgress = null;
        target.seekBar = null;
        target.tvCancel = null;
    }
}
