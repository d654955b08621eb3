/*
 * Binds the four views of a NewFeaturesDialog by id and attaches click handlers on btnOk and
 * btnCancel that call the dialog's clickOk and clickCancel. The clickable views are kept in fields
 * so unbind can remove their listeners as well as clear the dialog's fields. Like the other
 * binders, it can be unbound only once.
 */
package prilaren.com.pack.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cerdillac.phototool.cn.R;

public class NewFeaturesDialog_ViewBinding implements Unbinder {
    private NewFeaturesDialog target;

    private View btnOkView;
    private View btnCancelView;

    @UiThread
    public NewFeaturesDialog_ViewBinding(NewFeaturesDialog target, View source) {
        this.target = target;

        target.ivImage = Utils.findRequiredViewAsType(source, R.id.ivImage, "field 'ivImage'", ImageView.class);
        target.tvFeatures = Utils.findRequiredViewAsType(source, R.id.tvFeatures, "field 'tvFeatures'", TextView.class);
        View view;
        // The description names both the field and the method, so the error for a missing view
        // says what depends on it.
        view = Utils.findRequiredView(source, R.id.btnOk, "field 'btnOk' and method 'clickOk'");
        target.btnOk = Utils.castView(view, R.id.btnOk, "field 'btnOk'", TextView.class);
        btnOkView = view;
        // DebouncingOnClickListener filters rapid repeated clicks before it calls doClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The listener captures the target parameter, not the field, so it still points at
                // the dialog after unbind clears this.target; that is why unbind must also remove
                // the listeners.
                target.clickOk();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnCancel, "field 'btnCancel' and method 'clickCancel'");
        target.btnCancel = Utils.castView(view, R.id.btnCancel, "field 'btnCancel'", ImageView.class);
        btnCancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickCancel();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        NewFeaturesDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivImage = null;
        target.tvFeatures = null;
        target.btnOk = null;
        target.btnCancel = null;

        // Clearing the listeners drops their hold on the dialog; btnOkView is nulled only after
        // this.
        btnOkView.setOnClickListener(null);
        btnOkView = null;
        btnCancelView.setOnClickListener(null);
        btnCancelView = null;
    }
}
