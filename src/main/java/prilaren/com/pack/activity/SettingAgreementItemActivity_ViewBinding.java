/*
 * Binds a web view and a title text from a layout into a SettingAgreementItemActivity and routes
 * the back button's clicks to clickBack(). unbind reverses this and may run only once.
 */
package prilaren.com.pack.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cerdillac.phototool.cn.R;

public class SettingAgreementItemActivity_ViewBinding implements Unbinder {
  private SettingAgreementItemActivity target;

  private View ivBackView;

  @UiThread
  public SettingAgreementItemActivity_ViewBinding(SettingAgreementItemActivity target,
      View source) {
    this.target = target;

    // Both lookups throw if the id is missing or the view has a different class, so the layout
    // must provide a WebView and a TextView under these ids.
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    View view;
    // The back view is kept only in this binder, not on the activity, so that unbind can remove
    // its listener.
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'clickBack'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingAgreementItemActivity target = this.target;
    // Calling unbind after target was already cleared throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.tvTitle = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
