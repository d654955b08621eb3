package prilaren.com.pack.interactive;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cerdillac.phototool.cn.R;

/**
 * Assigns the five views of one group row to InteractiveGroupAdapter.ViewHolder by id, and clears
 * them again on unbind. Each lookup throws when the layout lacks the id or the view has another
 * type, so the row layout must contain all five views.
 */
public class InteractiveGroupAdapter$ViewHolder_ViewBinding implements Unbinder {
  private InteractiveGroupAdapter.ViewHolder target;

  @UiThread
  public InteractiveGroupAdapter$ViewHolder_ViewBinding(InteractiveGroupAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.ivGroup = Utils.findRequiredViewAsType(source, R.id.ivGroup, "field 'ivGroup'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvFinish = Utils.findRequiredViewAsType(source, R.id.tvFinish, "field 'tvFinish'", TextView.class);
    target.btnMore = Utils.findRequiredView(source, R.id.btnMore, "field 'btnMore'");
    target.rvInteractiveGroup = Utils.findRequiredViewAsType(source, R.id.rvInteractiveGroup, "field 'rvInteractiveGroup'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InteractiveGroupAdapter.ViewHolder target = this.target;
    // A second unbind throws rather than doing nothing, because target is nulled on the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releases the holder's references to the row views.
    target.ivGroup = null;
    target.tvName = null;
    target.tvFinish = null;
    target.btnMore = null;
    target.rvInteractiveGroup = null;
  }
}
