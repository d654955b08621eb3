package prilaren.com.pack.interactive;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cerdillac.phototool.cn.R;

/**
 * Assigns the banner, icon and name views of one tutorial row to InteractiveListAdapter.ViewHolder
 * by id, and clears them on unbind. A missing id or a mismatched view type throws during the
 * lookup.
 */
public class InteractiveListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private InteractiveListAdapter.ViewHolder target;

  @UiThread
  public InteractiveListAdapter$ViewHolder_ViewBinding(InteractiveListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.ivBanner = Utils.findRequiredViewAsType(source, R.id.ivBanner, "field 'ivBanner'", ImageView.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.ivIcon, "field 'ivIcon'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InteractiveListAdapter.ViewHolder target = this.target;
    // Unbinding twice throws because target is nulled on the first call. After that the holder's
    // view references are released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBanner = null;
    target.ivIcon = null;
    target.tvName = null;
  }
}
