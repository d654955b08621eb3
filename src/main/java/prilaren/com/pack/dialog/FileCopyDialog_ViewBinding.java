/*
 * Looks up FileCopyDialog's circular progress view and its three text views in the source layout
 * and assigns them to the dialog. It also forwards debounced cancel-button clicks to the
 * subclass's clickCancel. unbind nulls those fields, detaches the click listener, and can run only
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

public class FileCopyDialog_ViewBinding implements Unbinder {
  private FileCopyDialog target;

  private View viewBtnCancel;

  @UiThread
  public FileCopyDialog_ViewBinding(final FileCopyDialog target, View source) {
    this.target = target;

    View view;
    target.circleProgressView = Utils.findRequiredViewAsType(source, R.id.circleProgressView, "field 'circleProgressView'", CircleProgressView.class);
    target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tvProgress, "field 'tvProgress'", TextView.class);
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tvTips, "field 'tvTips'", TextView.class);
    target.tvSize = Utils.findRequiredViewAsType(source, R.id.tvSize, "field 'tvSize'", TextView.class);
    // The cancel button has no field in the dialog, so it is kept here only so that unbind can
    // remove its listener.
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
    FileCopyDialog target = this.target;
    // A repeated unbind sees the cleared target and throws instead of silently doing nothing.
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
