/*
 * Binds the guide dialog's cancel button and animation view for ButterKnife. Their clicks go
 * through debouncing listeners to the abstract clickCancel and clickGuide, so the subclass's
 * implementation runs. unbind clears the fields and listeners and may run only once.
 */
package prilaren.com.pack.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.cerdillac.phototool.cn.R;

public class GuideProjectDialog_ViewBinding implements Unbinder {
  private GuideProjectDialog target;

  private View btnCancelView;
  private View lottieGuideView;

  @UiThread
  public GuideProjectDialog_ViewBinding(final GuideProjectDialog guideDialog, View source) {
    target = guideDialog;

    View view;
    view = Utils.findRequiredView(source, R.id.btnCancel, "field 'btnCancel' and method 'clickCancel'");
    // btnCancel is declared as a plain View, so no cast is needed.
    guideDialog.btnCancel = view;
    btnCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        guideDialog.clickCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.lottieGuide, "field 'lottieGuide' and method 'clickGuide'");
    // lottieGuide must be a LottieAnimationView, or castView fails with the quoted description.
    guideDialog.lottieGuide = Utils.castView(view, R.id.lottieGuide, "field 'lottieGuide'", LottieAnimationView.class);
    lottieGuideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        guideDialog.clickGuide();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GuideProjectDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnCancel = null;
    target.lottieGuide = null;

    // Removing the listeners drops the views' references back to the dialog.
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
    lottieGuideView.setOnClickListener(null);
    lottieGuideView = null;
  }
}
