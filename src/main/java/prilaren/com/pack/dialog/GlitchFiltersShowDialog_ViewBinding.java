/*
 * Binds the glitch filter dialog's four views for ButterKnife by id with a type check, attaching
 * no click listeners; the dialog wires its own clicks in setupViews.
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

public class GlitchFiltersShowDialog_ViewBinding implements Unbinder {
  private GlitchFiltersShowDialog target;

  @UiThread
  public GlitchFiltersShowDialog_ViewBinding(GlitchFiltersShowDialog target, View source) {
    this.target = target;

    // Each lookup fails with the quoted description if the id is missing or the view has another
    // type.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", AppUITextView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'ivBack'", ImageView.class);
    target.rvFileItem = Utils.findRequiredViewAsType(source, R.id.rvFileItem, "field 'rvFileItem'", RecyclerView.class);
    target.ivAdd = Utils.findRequiredViewAsType(source, R.id.ivAdd, "field 'ivAdd'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GlitchFiltersShowDialog target = this.target;
    // A second unbind throws because target is cleared here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.ivBack = null;
    target.rvFileItem = null;
    target.ivAdd = null;
  }
}
