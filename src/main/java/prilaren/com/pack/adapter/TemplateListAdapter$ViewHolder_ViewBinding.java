/*
 * Binds and releases the three views of a TemplateListAdapter.ViewHolder. The constructor fills
 * the holder's fields from the item layout, and unbind() later sets them back to null.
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

public class TemplateListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the bound holder until unbind(); a null value here marks the bindings as already
   * released.
   */
  private TemplateListAdapter.ViewHolder holder;

  @UiThread
  public TemplateListAdapter$ViewHolder_ViewBinding(TemplateListAdapter.ViewHolder target,
      View source) {
    this.holder = target;

    // Each lookup is a required lookup, so a layout missing any of these ids fails here instead of
    // leaving the field null.
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.ivImage, "field 'ivImage'", ImageView.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.ivIcon, "field 'ivIcon'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TemplateListAdapter.ViewHolder target = this.holder;
    // A second unbind() on the same binding throws, because the first call has already nulled
    // holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    target.ivImage = null;
    target.ivIcon = null;
    target.tvName = null;
  }
}
