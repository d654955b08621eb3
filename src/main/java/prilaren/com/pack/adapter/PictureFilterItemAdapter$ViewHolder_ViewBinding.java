/*
 * Connects the PictureFilterItemAdapter row holder to its preview image and two text views by id.
 * unbind nulls them again. The stored holder reference is cleared on the first unbind, so a second
 * call throws.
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

public class PictureFilterItemAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PictureFilterItemAdapter.ViewHolder holder;

  @UiThread
  public PictureFilterItemAdapter$ViewHolder_ViewBinding(PictureFilterItemAdapter.ViewHolder holder,
      View source) {
    this.holder = holder;

    // Each lookup throws an exception naming the field if the id is absent from the row or the
    // view is not of the requested class.
    holder.ivShow = Utils.findRequiredViewAsType(source, R.id.ivShow, "field 'ivShow'", ImageView.class);
    holder.tvHint = Utils.findRequiredViewAsType(source, R.id.tvHint, "field 'tvHint'", TextView.class);
    holder.tvApply = Utils.findRequiredViewAsType(source, R.id.tvApply, "field 'tvApply'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PictureFilterItemAdapter.ViewHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    holder.ivShow = null;
    holder.tvHint = null;
    holder.tvApply = null;
  }
}
