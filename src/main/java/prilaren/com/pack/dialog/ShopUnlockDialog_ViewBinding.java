/*
 * ButterKnife-style binder for ShopUnlockDialog. It looks up each required view in the source view
 * and stores it in the dialog's package-private fields, throwing if an id is missing or has the
 * wrong type. It also wires btnCancel, btnOk and ivBack to clickCancel, clickOk and clickBack
 * through debouncing click listeners, which filter out rapid repeated clicks. unbind reverses all
 * of this.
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

public class ShopUnlockDialog_ViewBinding implements Unbinder {
  private ShopUnlockDialog target;

  private View cancelView;

  private View okView;

  private View backView;

  /**
   * Every lookup is required, so the layout must contain all eight field ids plus ivBack, or
   * construction throws.
   */
  @UiThread
  public ShopUnlockDialog_ViewBinding(ShopUnlockDialog target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.ivImage, "field 'ivImage'", ImageView.class);
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tvTips, "field 'tvTips'", TextView.class);
    target.tvLucky = Utils.findRequiredViewAsType(source, R.id.tvLucky, "field 'tvLucky'", TextView.class);
    target.tvNewError = Utils.findRequiredViewAsType(source, R.id.tvNewError, "field 'tvNewError'", TextView.class);
    target.tabBtns = Utils.findRequiredView(source, R.id.tabBtns, "field 'tabBtns'");
    // One lookup serves both the field and the click listener; the view is kept in cancelView so
    // unbind can detach the listener.
    view = Utils.findRequiredView(source, R.id.btnCancel, "field 'btnCancel' and method 'clickCancel'");
    target.btnCancel = Utils.castView(view, R.id.btnCancel, "field 'btnCancel'", TextView.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnOk, "field 'btnOk' and method 'clickOk'");
    target.btnOk = Utils.castView(view, R.id.btnOk, "field 'btnOk'", TextView.class);
    okView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickOk();
      }
    });
    // ivBack has no field on the dialog, so backView is the only reference kept, and it is used
    // just to clear the listener later.
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'clickBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ShopUnlockDialog target = this.target;
    // The binding can be cleared only once; a second call throws because target has already been
    // nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.ivImage = null;
    target.tvTips = null;
    target.tvLucky = null;
    target.tvNewError = null;
    target.tabBtns = null;
    target.btnCancel = null;
    target.btnOk = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
    okView.setOnClickListener(null);
    okView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
