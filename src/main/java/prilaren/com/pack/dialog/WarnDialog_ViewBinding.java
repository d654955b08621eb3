/*
 * Binds WarnDialog's six view fields to views found by id in a source view, and sends clicks on
 * tvOperate, btnOk and btnCancel to the dialog's clickOperate, clickOk and clickCancel through
 * debouncing listeners. It keeps the target and the three clickable views so unbind can clear the
 * fields and detach the listeners. unbind can run only once; a second call throws.
 */
package prilaren.com.pack.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cerdillac.phototool.cn.R;

public class WarnDialog_ViewBinding implements Unbinder {
  private WarnDialog target;

  /**
   * The clickable views are kept only so unbind can remove their listeners.
   */
  private View tvOperateView;

  private View btnOkView;

  private View btnCancelView;

  @UiThread
  public WarnDialog_ViewBinding(final WarnDialog target, View source) {
    this.target = target;

    View view;
    // Required lookups throw an exception naming the field, using the description string, when the
    // id is missing or the view has the wrong type.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.ivImage, "field 'ivImage'", ImageView.class);
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tvTips, "field 'tvTips'", TextView.class);
    // Fetched as a plain View first, so one reference can be cast into the field, kept for unbind
    // and given the listener.
    view = Utils.findRequiredView(source, R.id.tvOperate, "field 'tvOperate' and method 'clickOperate'");
    target.tvOperate = Utils.castView(view, R.id.tvOperate, "field 'tvOperate'", TextView.class);
    tvOperateView = view;
    // The debouncing listener drops a click that comes right after another, so a double tap does
    // not run clickOperate twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickOperate();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnOk, "field 'btnOk' and method 'clickOk'");
    target.btnOk = Utils.castView(view, R.id.btnOk, "field 'btnOk'", TextView.class);
    btnOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickOk();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCancel, "field 'btnCancel' and method 'clickCancel'");
    target.btnCancel = Utils.castView(view, R.id.btnCancel, "field 'btnCancel'", TextView.class);
    btnCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickCancel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WarnDialog target = this.target;
    // target also serves as the bound flag: it is null after the first unbind, so a second call
    // throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.ivImage = null;
    target.tvTips = null;
    target.tvOperate = null;
    target.btnOk = null;
    target.btnCancel = null;

    // Removing the listeners stops the views from keeping the dialog reachable through the click
    // handlers.
    tvOperateView.setOnClickListener(null);
    tvOperateView = null;
    btnOkView.setOnClickListener(null);
    btnOkView = null;
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
  }
}
