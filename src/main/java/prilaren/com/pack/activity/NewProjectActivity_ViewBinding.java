/*
 * Generated binder that fills the activity's annotated view fields from a root view and clears
 * them again in unbind. Each lookup is required and names its field in the error it raises when a
 * view is missing or has the wrong type. tvList is built from the same two views bound singly,
 * album first and canvas second.
 */
package prilaren.com.pack.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cerdillac.phototool.cn.R;

import prilaren.com.pack.view.DrawableUIBoldTextView;
import prilaren.com.pack.view.NoScrollViewPager;

public class NewProjectActivity_ViewBinding implements Unbinder {
  private NewProjectActivity target;

  @UiThread
  public NewProjectActivity_ViewBinding(NewProjectActivity target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.pageFragment, "field 'viewPager'", NoScrollViewPager.class);
    target.tvCanvas = Utils.findRequiredViewAsType(source, R.id.tvCanvas, "field 'tvCanvas'", TextView.class);
    target.tvAlbum = Utils.findRequiredViewAsType(source, R.id.tvAlbum, "field 'tvAlbum'", DrawableUIBoldTextView.class);
    // List order matches page order: album tab at index 0, canvas tab at index 1.
    target.tvList = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.tvAlbum, "field 'tvList'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tvCanvas, "field 'tvList'", TextView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    NewProjectActivity target = this.target;
    // A second unbind call throws, since target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.tvCanvas = null;
    target.tvAlbum = null;
    target.tvList = null;
  }
}
