/*
 * Binds FreeLimitDialog's video view, image, cancel button and animation view from the source
 * layout. The cancel button is both a field and a click target: it is found once, cast to TextView
 * for the field, and given a debounced listener that calls clickCancel. unbind clears all four
 * fields, detaches that listener, and throws if run twice.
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

import com.airbnb.lottie.LottieAnimationView;
import com.cerdillac.phototool.cn.R;

import prilaren.com.pack.view.VideoView.MutedVideoView;

public class FreeLimitDialog_ViewBinding implements Unbinder {
  private FreeLimitDialog target;

  private View viewBtnCancel;

  @UiThread
  public FreeLimitDialog_ViewBinding(final FreeLimitDialog target, View source) {
    this.target = target;

    View view;
    target.mutedVideoView = Utils.findRequiredViewAsType(source, R.id.mutedVideoView, "field 'mutedVideoView'", MutedVideoView.class);
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.ivImage, "field 'ivImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btnCancel, "field 'btnCancel' and method 'clickCancel'");
    // castView checks the already-found view against TextView, so one view object serves both the
    // btnCancel field and the listener.
    target.btnCancel = Utils.castView(view, R.id.btnCancel, "field 'btnCancel'", TextView.class);
    viewBtnCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCancel();
      }
    });
    target.animation_view = Utils.findRequiredViewAsType(source, R.id.animation_view, "field 'animation_view'", LottieAnimationView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FreeLimitDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mutedVideoView = null;
    target.ivImage = null;
    target.btnCancel = null;
    target.animation_view = null;

    // viewBtnCancel holds the same view as target.btnCancel, so the listener is still removed
    // after that field is nulled.
    viewBtnCancel.setOnClickListener(null);
    viewBtnCancel = null;
  }
}
