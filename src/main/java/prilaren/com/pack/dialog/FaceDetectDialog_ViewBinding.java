/*
 * Connects FaceDetectDialog to its inflated layout. The constructor finds each required view in
 * source, stores it in the dialog's fields, and routes cancel-button clicks to clickCancel through
 * a debouncing listener. unbind reverses this by clearing the fields and the click listener.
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

public class FaceDetectDialog_ViewBinding implements Unbinder {
  private FaceDetectDialog target;

  private View viewBtnCancel;

  @UiThread
  public FaceDetectDialog_ViewBinding(final FaceDetectDialog target, View source) {
    this.target = target;

    View view;
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tvTips, "field 'tvTips'", TextView.class);
    target.tvRetry = Utils.findRequiredViewAsType(source, R.id.tvRetry, "field 'tvRetry'", TextView.class);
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
    FaceDetectDialog target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTips = null;
    target.tvRetry = null;

    // Removing the listener drops the reference the button holds back to the dialog.
    viewBtnCancel.setOnClickListener(null);
    viewBtnCancel = null;
  }
}
