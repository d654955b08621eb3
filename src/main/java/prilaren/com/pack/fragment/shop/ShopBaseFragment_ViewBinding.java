/*
 * Connects ShopBaseFragment's two annotated view fields to the inflated layout and later releases
 * them. The constructor looks up each required view by id and casts it to its field type. unbind
 * then clears those fields and the stored target, so each binding can be released only once.
 */
package prilaren.com.pack.fragment.shop;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cerdillac.phototool.cn.R;

import prilaren.com.pack.view.WrapRecycleView.WrapRecyclerView;

public class ShopBaseFragment_ViewBinding implements Unbinder {
  private ShopBaseFragment target;

  @UiThread
  public ShopBaseFragment_ViewBinding(ShopBaseFragment target, View source) {
    this.target = target;

    // A required lookup fails immediately with an error naming the field if the id is missing or
    // the view has the wrong type.
    target.rvShops = Utils.findRequiredViewAsType(source, R.id.rvShops, "field 'rvShops'", WrapRecyclerView.class);
    target.fragmentRootView = Utils.findRequiredViewAsType(source, R.id.fragmentRootView, "field 'fragmentRootView'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShopBaseFragment target = this.target;
    // A second unbind call throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvShops = null;
    target.fragmentRootView = null;
  }
}
