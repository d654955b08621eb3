/*
 * Connects a SplashActivity's views to its fields and sends clicks on the retry, skip and ok
 * buttons to its onViewClicked, using Butter Knife helpers. The constructor finds each view inside
 * the source view and attaches debouncing click listeners. unbind later clears those fields and
 * listeners. A binding can be unbound only once.
 */
package prilaren.com.pack.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cerdillac.phototool.cn.R;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  /**
   * Kept only so unbind can remove the retry listener; the next two fields do the same for skip
   * and ok.
   */
  private View viewBtnRetry;

  private View viewBtnSkip;

  private View viewBtnOk;

  @UiThread
  public SplashActivity_ViewBinding(final SplashActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if source has no view with this id; the description string names the
    // field and method in that error.
    view = Utils.findRequiredView(source, R.id.btnRetry, "field 'btnRetry' and method 'onViewClicked'");
    target.btnRetry = Utils.castView(view, R.id.btnRetry, "field 'btnRetry'", TextView.class);
    viewBtnRetry = view;
    // DebouncingOnClickListener ignores rapid repeat clicks. All three buttons call the same
    // onViewClicked, which tells them apart by the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSkip, "field 'btnSkip' and method 'onViewClicked'");
    target.btnSkip = Utils.castView(view, R.id.btnSkip, "field 'btnSkip'", TextView.class);
    viewBtnSkip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.tvHint = Utils.findRequiredViewAsType(source, R.id.tvHint, "field 'tvHint'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnOk, "field 'btnOk' and method 'onViewClicked'");
    target.btnOk = Utils.castView(view, R.id.btnOk, "field 'btnOk'", TextView.class);
    viewBtnOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.copyFailureLayout = Utils.findRequiredViewAsType(source, R.id.copyFailureLayout, "field 'copyFailureLayout'", LinearLayout.class);
    target.tvSpacingHint = Utils.findRequiredViewAsType(source, R.id.tvSpacingHint, "field 'tvSpacingHint'", TextView.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashActivity target = this.target;
    // A second unbind call throws here instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so that any later unbind call fails the null check above.
    this.target = null;

    target.btnRetry = null;
    target.btnSkip = null;
    target.tvHint = null;
    target.btnOk = null;
    target.copyFailureLayout = null;
    target.tvSpacingHint = null;
    target.rootView = null;

    // Each listener captures target, so removing it stops the button from keeping the activity
    // reachable.
    viewBtnRetry.setOnClickListener(null);
    viewBtnRetry = null;
    viewBtnSkip.setOnClickListener(null);
    viewBtnSkip = null;
    viewBtnOk.setOnClickListener(null);
    viewBtnOk = null;
  }
}
