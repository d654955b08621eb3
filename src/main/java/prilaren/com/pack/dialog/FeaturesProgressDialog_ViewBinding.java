/*
 * Attaches FeaturesProgressDialog to its layout. The progress view, progress text, tips, size text
 * and ad banner are looked up as required views and written into the dialog's fields. The cancel
 * button is wired to clickCancel through a debouncing click listener. unbind clears each of these
 * fields and the listener.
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

public class FeaturesProgressDialog_ViewBinding implements Unbinder {
  private FeaturesProgressDialog target;

  private View viewBtnCancel;

  @UiThread
  public FeaturesProgressDialog_ViewBinding(final FeaturesProgressDialog target, View source) {
    this.target = target;

    View view;
    target.circleProgressView = Utils.findRequiredViewAsType(source, R.id.circleProgressView, "field 'circleProgressView'", CircleProgressView.class);
    target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tvProgress, "field 'tvProgress'", TextView.class);
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tvTips, "field 'tvTips'", TextView.class);
    target.tvSize = Utils.findRequiredViewAsType(source, R.id.tvSize, "field 'tvSize'", TextView.class);
    // Bound as a plain View because the dialog only passes it to the banner controller.
    target.adBanner = Utils.findRequiredView(source, R.id.adBanner, "field 'adBanner'");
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
    FeaturesProgressDialog target = this.target;
    // Guards against a second unbind; target is nulled before the fields, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.circleProgressView = null;
    target.tvProgress = null;
    target.tvTips = null;
    target.tvSize = null;
    target.adBanner = null;

    viewBtnCancel.setOnClickListener(null);
    viewBtnCancel = null;
  }
}
