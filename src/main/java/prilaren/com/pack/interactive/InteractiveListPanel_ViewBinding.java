package prilaren.com.pack.interactive;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cerdillac.phototool.cn.R;

import prilaren.com.pack.view.NumberProgressBar;
import prilaren.com.pack.view.WrapRecycleView.WrapRecyclerView;

/**
 * Looks up the panel's list, progress bar and level text by id and assigns them to
 * InteractiveListPanel. Each lookup throws when the id is missing or the view has another type.
 */
public class InteractiveListPanel_ViewBinding implements Unbinder {
  private InteractiveListPanel target;

  @UiThread
  public InteractiveListPanel_ViewBinding(InteractiveListPanel target, View source) {
    this.target = target;

    target.rvInteractive = Utils.findRequiredViewAsType(source, R.id.rvInteractive, "field 'rvInteractive'", WrapRecyclerView.class);
    target.pbProgress = Utils.findRequiredViewAsType(source, R.id.pbProgress, "field 'pbProgress'", NumberProgressBar.class);
    target.tvLevelTips = Utils.findRequiredViewAsType(source, R.id.tvLevelTips, "field 'tvLevelTips'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InteractiveListPanel target = this.target;
    // Unbinding twice throws. After the first call the panel's view fields are null, and the null
    // checks in refreshProgress then skip the updates.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvInteractive = null;
    target.pbProgress = null;
    target.tvLevelTips = null;
  }
}
