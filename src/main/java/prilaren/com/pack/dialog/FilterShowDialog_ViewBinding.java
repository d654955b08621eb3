/*
 * Fills FilterShowDialog's title, done, back and image fields from the source layout as required
 * views of the stated types. Unlike the other bindings, this one sets no click listener, since the
 * dialog wires its own in onCreate. unbind just nulls the four fields.
 */
package prilaren.com.pack.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cerdillac.phototool.cn.R;

import prilaren.com.pack.view.AppUITextView;

public class FilterShowDialog_ViewBinding implements Unbinder {
  private FilterShowDialog target;

  @UiThread
  public FilterShowDialog_ViewBinding(FilterShowDialog target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", AppUITextView.class);
    target.tvDone = Utils.findRequiredViewAsType(source, R.id.tvDone, "field 'tvDone'", TextView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'ivBack'", ImageView.class);
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.ivImage, "field 'ivImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FilterShowDialog target = this.target;
    // Throws on a second call, when target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvDone = null;
    target.ivBack = null;
    target.ivImage = null;
  }
}
