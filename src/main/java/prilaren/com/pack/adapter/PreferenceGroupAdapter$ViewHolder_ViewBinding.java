/*
 * Connects the PreferenceGroupAdapter row holder to its root view, group name text and nested
 * list, looked up by id. unbind clears those fields again. unbind may run only once per binding,
 * because the stored holder reference is nulled on the first call.
 */
package prilaren.com.pack.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cerdillac.phototool.cn.R;

public class PreferenceGroupAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PreferenceGroupAdapter.ViewHolder holder;

  @UiThread
  public PreferenceGroupAdapter$ViewHolder_ViewBinding(PreferenceGroupAdapter.ViewHolder holder,
      View source) {
    this.holder = holder;

    // rootView only has to exist. The other two lookups also check the view class and throw,
    // naming the field, if it does not match.
    holder.rootView = Utils.findRequiredView(source, R.id.rootView, "field 'rootView'");
    holder.tvGroupName = Utils.findRequiredViewAsType(source, R.id.tvGroupName, "field 'tvGroupName'", TextView.class);
    holder.rvGroups = Utils.findRequiredViewAsType(source, R.id.rvGroups, "field 'rvGroups'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PreferenceGroupAdapter.ViewHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    holder.rootView = null;
    holder.tvGroupName = null;
    holder.rvGroups = null;
  }
}
