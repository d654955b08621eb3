/*
 * Connects InteractiveRateDialog to its like and dislike buttons and tips text. Unlike
 * InteractiveDialog, every view is required, so a layout missing one makes the constructor throw.
 * Each button calls its own method through a debounced listener, and unbind reverses all of it
 * once.
 */
package prilaren.com.pack.interactive;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cerdillac.phototool.cn.R;

/**
 * Binds the like and dislike buttons (also sent to clickLike / clickDislike) and the tips text.
 */
public class InteractiveRateDialog_ViewBinding implements Unbinder {
  private InteractiveRateDialog target;

  private View viewTvLike;
  private View viewTvDislike;

  @UiThread
  public InteractiveRateDialog_ViewBinding(InteractiveRateDialog target) {
    // Looks the views up in the decor view, so the dialog's content must already be set or the
    // required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InteractiveRateDialog_ViewBinding(final InteractiveRateDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if tvLike is missing, naming both the field and the clickLike method
    // in the error.
    view = Utils.findRequiredView(source, R.id.tvLike, "field 'tvLike' and method 'clickLike'");
    target.tvLike = view;
    viewTvLike = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLike();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvDislike, "field 'tvDislike' and method 'clickDislike'");
    target.tvDislike = view;
    viewTvDislike = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickDislike();
      }
    });
    // A wrong view type under tvTips also makes this throw.
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tvTips, "field 'tvTips'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InteractiveRateDialog target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvLike = null;
    target.tvDislike = null;
    target.tvTips = null;

    // No null checks are needed here, since the constructor either found both buttons or threw.
    viewTvLike.setOnClickListener(null);
    viewTvLike = null;
    viewTvDislike.setOnClickListener(null);
    viewTvDislike = null;
  }
}
