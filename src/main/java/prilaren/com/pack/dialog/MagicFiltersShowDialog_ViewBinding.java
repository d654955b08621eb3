/*
 * Looks up each annotated view of a MagicFiltersShowDialog in source by id and assigns it to the
 * matching dialog field, and unbind sets those fields back to null. findRequiredViewAsType throws
 * if an id is missing or has the wrong type, and the quoted field name appears in the message.
 */
package prilaren.com.pack.dialog;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cerdillac.phototool.cn.R;

import prilaren.com.pack.view.AppUITextView;

public class MagicFiltersShowDialog_ViewBinding implements Unbinder {
    private MagicFiltersShowDialog target;

    @UiThread
    public MagicFiltersShowDialog_ViewBinding(MagicFiltersShowDialog target, View source) {
        this.target = target;

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", AppUITextView.class);
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'ivBack'", ImageView.class);
        target.rvFileItem = Utils.findRequiredViewAsType(source, R.id.rvFileItem, "field 'rvFileItem'", RecyclerView.class);
        target.ivAdd = Utils.findRequiredViewAsType(source, R.id.ivAdd, "field 'ivAdd'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MagicFiltersShowDialog target = this.target;
        // A second unbind call throws, because the first one has already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.ivBack = null;
        target.rvFileItem = null;
        target.ivAdd = null;
    }
}
