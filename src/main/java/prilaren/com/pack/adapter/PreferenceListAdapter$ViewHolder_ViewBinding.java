/*
 * Connects the PreferenceListAdapter row holder to its icon and name views by id, and clears both
 * in unbind. unbind throws if the binding was already cleared.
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

public class PreferenceListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PreferenceListAdapter.ViewHolder holder;

  @UiThread
  public PreferenceListAdapter$ViewHolder_ViewBinding(PreferenceListAdapter.ViewHolder holder,
      View source) {
    this.holder = holder;

    // Each lookup throws, naming the field, if the id is absent or the view is not of the given
    // class.
    holder.ivShow = Utils.findRequiredViewAsType(source, R.id.ivShow, "field 'ivShow'", ImageView.class);
    holder.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PreferenceListAdapter.ViewHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    holder.ivShow = null;
    holder.tvName = null;
  }
}
