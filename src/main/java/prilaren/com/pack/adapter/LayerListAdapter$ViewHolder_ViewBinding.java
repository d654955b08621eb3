/*
 * Connects the LayerListAdapter row holder to its layout. The constructor finds each child view by
 * id and stores it in the holder's fields, and unbind nulls those same fields. The stored holder
 * reference also marks the binding as live, so unbind can succeed only once.
 */
package prilaren.com.pack.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cerdillac.phototool.cn.R;

public class LayerListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private LayerListAdapter.ViewHolder holder;

  @UiThread
  public LayerListAdapter$ViewHolder_ViewBinding(LayerListAdapter.ViewHolder holder, View source) {
    this.holder = holder;

    // Each lookup throws an exception naming the field if the id is missing from the row or the
    // view has another type. A layout change therefore fails as soon as the holder is created.
    holder.ivShow = Utils.findRequiredViewAsType(source, R.id.ivShow, "field 'ivShow'", ImageView.class);
    holder.ivSelect = Utils.findRequiredViewAsType(source, R.id.ivSelect, "field 'ivSelect'", ImageView.class);
    holder.tvSelect = Utils.findRequiredViewAsType(source, R.id.tvSelect, "field 'tvSelect'", TextView.class);
    holder.ivHide = Utils.findRequiredViewAsType(source, R.id.ivHide, "field 'ivHide'", ImageView.class);
    // ivSelectHide is stored as a plain View with no class check, which matches its declared type.
    holder.ivSelectHide = Utils.findRequiredView(source, R.id.ivSelectHide, "field 'ivSelectHide'");
  }

  @Override
  @CallSuper
  public void unbind() {
    LayerListAdapter.ViewHolder holder = this.holder;
    // A second unbind finds the reference already cleared below and stops here.
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    holder.ivShow = null;
    holder.ivSelect = null;
    holder.tvSelect = null;
    holder.ivHide = null;
    holder.ivSelectHide = null;
  }
}
