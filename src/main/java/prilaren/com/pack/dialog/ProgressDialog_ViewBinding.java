/*
 * Binds ProgressDialog's four view fields and its cancel click handler to views under a source
 * view. The constructor requires each view to exist. It attaches a debounced click listener that
 * forwards to clickCancel. unbind clears the fields and removes that listener, and may run only
 * once.
 */
package prilaren.com.pack.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cerdillac.phototool.cn.R;

import prilaren.com.pack.view.CircleProgressView;

public class ProgressDialog_ViewBinding implements Unbinder {
  private ProgressDialog target;

  private View viewBtnCancel;

  @UiThread
  public ProgressDialog_ViewBinding(final ProgressDialog target, View source) {
    this.target = target;

    View view;
    target.circleProgressView = Utils.findRequiredViewAsType(source, R.id.circleProgressView, "field 'circleProgressView'", CircleProgressView.class);
    target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tvProgress, "field 'tvProgress'", TextView.class);
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tvTips, "field 'tvTips'", TextView.class);
    target.tvSize = Utils.findRequiredViewAsType(source, R.id.tvSize, "field 'tvSize'", TextView.class);
    // The cancel button has no field on the dialog, only a click handler, so the view is kept here
    // solely for unbind.
    view = Utils.findRequiredView(source, R.id.btnCancel, "method 'clickCancel'");
    viewBtnCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCancel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProgressDialog target = this.target;
    // A null target means unbind already ran, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.circleProgressView = null;
    target.tvProgress = null;
    target.tvTips = null;
    target.tvSize = null;

    viewBtnCancel.setOnClickListener(null);
    viewBtnCancel = null;
  }
}
