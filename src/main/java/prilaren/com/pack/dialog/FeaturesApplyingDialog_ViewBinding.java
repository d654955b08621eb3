/*
 * Binds FeaturesApplyingDialog's tips view from the source layout and sends debounced
 * cancel-button taps to its abstract clickCancel, which the concrete subclass supplies. unbind
 * nulls the field and detaches the listener.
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

public class FeaturesApplyingDialog_ViewBinding implements Unbinder {
  private FeaturesApplyingDialog target;

  private View viewBtnCancel;

  @UiThread
  public FeaturesApplyingDialog_ViewBinding(final FeaturesApplyingDialog target, View source) {
    this.target = target;

    View view;
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tvTips, "field 'tvTips'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnCancel, "method 'clickCancel'");
    // Kept so that unbind can detach the click listener later.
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
    FeaturesApplyingDialog target = this.target;
    // Calling unbind twice throws here because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTips = null;

    viewBtnCancel.setOnClickListener(null);
    viewBtnCancel = null;
  }
}
