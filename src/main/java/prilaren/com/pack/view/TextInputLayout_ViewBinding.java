/*
 * Binds TextInputLayout's annotated view fields by looking each one up by id in a source view with
 * a type check, and clears them again in unbind(). The target is held between the two calls, and
 * unbind() may succeed only once.
 */
package prilaren.com.pack.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cerdillac.phototool.cn.R;

public class TextInputLayout_ViewBinding implements Unbinder {
  private TextInputLayout target;

  @UiThread
  public TextInputLayout_ViewBinding(TextInputLayout target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an IllegalStateException if the id is absent or the view has a
    // different type; the quoted field name goes into that message.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'ivBack'", ImageView.class);
    target.ivDone = Utils.findRequiredViewAsType(source, R.id.ivDone, "field 'ivDone'", TextView.class);
    target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", RelativeLayout.class);
    target.ivLeft = Utils.findRequiredViewAsType(source, R.id.ivLeft, "field 'ivLeft'", ImageView.class);
    target.ivCenter = Utils.findRequiredViewAsType(source, R.id.ivCenter, "field 'ivCenter'", ImageView.class);
    target.ivRight = Utils.findRequiredViewAsType(source, R.id.ivRight, "field 'ivRight'", ImageView.class);
    target.bottomBar = Utils.findRequiredViewAsType(source, R.id.bottomBar, "field 'bottomBar'", RelativeLayout.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'textView'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is nulled before the fields are cleared, so a second unbind() hits the null check and
    // throws.
    TextInputLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the target's references to the bound views.
    target.ivBack = null;
    target.ivDone = null;
    target.topBar = null;
    target.ivLeft = null;
    target.ivCenter = null;
    target.ivRight = null;
    target.bottomBar = null;
    target.textView = null;
  }
}
