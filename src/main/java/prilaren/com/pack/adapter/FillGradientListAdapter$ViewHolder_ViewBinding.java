/*
 * Wires the views of a gradient list row into its FillGradientListAdapter.ViewHolder and later
 * releases them, in the form ButterKnife.bind expects. The constructor fills the holder fields
 * once, and unbind reverses that and may run only once per binding.
 */
package prilaren.com.pack.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cerdillac.phototool.cn.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class FillGradientListAdapter$ViewHolder_ViewBinding implements Unbinder {
    private FillGradientListAdapter.ViewHolder target;

    @UiThread
    public FillGradientListAdapter$ViewHolder_ViewBinding(FillGradientListAdapter.ViewHolder target, View source) {
        this.target = target;

        // Each lookup finds the view by id under source and casts it to the given class; a missing
        // or mistyped view fails here, and the quoted field name goes into that error.
        target.ivShow = Utils.findRequiredViewAsType(source, R.id.ivShow, "field 'ivShow'", RoundedImageView.class);
        target.ivIcon = Utils.findRequiredViewAsType(source, R.id.ivIcon, "field 'ivIcon'", ImageView.class);
        target.progressContainer = Utils.findRequiredViewAsType(source, R.id.progressContainer, "field 'progressContainer'", RelativeLayout.class);
        target.progressState = Utils.findRequiredViewAsType(source, R.id.progressState, "field 'progressState'", ProgressBar.class);
        target.ivSelect = Utils.findRequiredViewAsType(source, R.id.ivSelect, "field 'ivSelect'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FillGradientListAdapter.ViewHolder target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivShow = null;
        target.ivIcon = null;
        target.progressContainer = null;
        target.progressState = null;
        target.ivSelect = null;
    }
}
