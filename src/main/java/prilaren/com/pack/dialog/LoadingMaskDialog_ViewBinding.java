/*
 * Binds the dark loading dialog's tip text and indicator for ButterKnife by id with type checks;
 * unbind nulls both fields and may run only once.
 */
package prilaren.com.pack.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cerdillac.phototool.cn.R;
import com.wang.avi.AVLoadingIndicatorView;

public class LoadingMaskDialog_ViewBinding implements Unbinder {
  private LoadingMaskDialog target;

  @UiThread
  public LoadingMaskDialog_ViewBinding(LoadingMaskDialog target, View source) {
    this.target = target;

    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tvTips, "field 'tvTips'", TextView.class);
    // The dark layout must contain these same two ids, or the lookup fails with the quoted
    // description.
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loadingView, "field 'loadingView'", AVLoadingIndicatorView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoadingMaskDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind throw.
    this.target = null;

    target.tvTips = null;
    target.loadingView = null;
  }
}
