/*
 * Binds a RetouchActivity to its layout: nine clickable views are looked up, six of them also
 * stored in activity fields, and all nine send their clicks to the activity's single onClick.
 * About two dozen further views are looked up and stored with no listener. Each clickable view is
 * also kept in a private field here so unbind can remove its listener after the activity's fields
 * are cleared. The binder must be built after the layout exists, and unbind may run only once.
 */
package prilaren.com.pack.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.cerdillac.phototool.cn.R;

import prilaren.com.pack.video.player.VideoTextureView;
import prilaren.com.pack.view.CircleColorView;
import prilaren.com.pack.view.CircleGradientColorView;
import prilaren.com.pack.view.MyImageView;
import prilaren.com.pack.view.TouchEventView;

public class RetouchActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; a null here means the binding is already cleared.
   */
  private RetouchActivity target;

  /**
   * Private copies of the clicked views; the activity's own fields are nulled first in unbind, and
   * these keep the references needed to detach listeners afterwards.
   */
  private View backBtnView;

  private View doneBtnView;

  private View restoreBtnView;

  private View removalBtnView;

  private View quickBtnView;

  private View ivUndoView;

  private View ivRedoView;

  private View ivHelpView;

  /**
   * Only btnGo among these is a TextView; the others that are also activity fields are ImageViews.
   */
  private View btnGoView;

  @UiThread
  public RetouchActivity_ViewBinding(final RetouchActivity target, View source) {
    this.target = target;

    View view;
    // The description names both the field and the method, so an error message points at both uses
    // of the id.
    view = Utils.findRequiredView(source, R.id.backBtn, "field 'backBtn' and method 'onClick'");
    // castView checks the view is an ImageView before storing it, so changing the layout's view
    // type for this id makes binding throw.
    target.backBtn = Utils.castView(view, R.id.backBtn, "field 'backBtn'", ImageView.class);
    backBtnView = view;
    // Debounced, so a second tap arriving before the main thread re-enables clicks is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every click in this binder goes to the same onClick with the clicked view, so the
        // activity must tell the buttons apart by the view itself or its id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.doneBtn, "field 'doneBtn' and method 'onClick'");
    target.doneBtn = Utils.castView(view, R.id.doneBtn, "field 'doneBtn'", ImageView.class);
    doneBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.restoreBtn, "field 'restoreBtn' and method 'onClick'");
    target.restoreBtn = Utils.castView(view, R.id.restoreBtn, "field 'restoreBtn'", ImageView.class);
    restoreBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.removalBtn, "field 'removalBtn' and method 'onClick'");
    target.removalBtn = Utils.castView(view, R.id.removalBtn, "field 'removalBtn'", ImageView.class);
    removalBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.quickBtn, "field 'quickBtn' and method 'onClick'");
    target.quickBtn = Utils.castView(view, R.id.quickBtn, "field 'quickBtn'", ImageView.class);
    quickBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Undo, redo and help get a listener but no activity field; the only stored reference is the
    // private one here.
    view = Utils.findRequiredView(source, R.id.ivUndo, "method 'onClick'");
    ivUndoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivRedo, "method 'onClick'");
    ivRedoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivHelp, "method 'onClick'");
    ivHelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // btnGo is cast to TextView, unlike the image buttons above.
    view = Utils.findRequiredView(source, R.id.btnGo, "field 'btnGo' and method 'onClick'");
    target.btnGo = Utils.castView(view, R.id.btnGo, "field 'btnGo'", TextView.class);
    btnGoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // From here on, views are stored in activity fields only, with no listener and no private
    // copy.
    target.backImageView = Utils.findRequiredViewAsType(source, R.id.backImageView, "field 'backImageView'", MyImageView.class);
    // surfaceView and surfaceView2 are both VideoTextureView instances from different ids.
    target.surfaceView = Utils.findRequiredViewAsType(source, R.id.surfaceView, "field 'surfaceView'", VideoTextureView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", MyImageView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", RelativeLayout.class);
    target.tabContent = Utils.findRequiredViewAsType(source, R.id.tabContent, "field 'tabContent'", FrameLayout.class);
    target.touchPointView = Utils.findRequiredViewAsType(source, R.id.touchPointView, "field 'touchPointView'", TouchEventView.class);
    target.radiusView = Utils.findRequiredViewAsType(source, R.id.radiusView, "field 'radiusView'", CircleColorView.class);
    target.offsetSmallView = Utils.findRequiredViewAsType(source, R.id.offsetSmallView, "field 'offsetSmallView'", CircleColorView.class);
    // The radius container and the two seek bars are bound separately; no listener is set for them
    // here.
    target.radiusContainer = Utils.findRequiredViewAsType(source, R.id.radiusContainer, "field 'radiusContainer'", RelativeLayout.class);
    target.radiusSeekBar = Utils.findRequiredViewAsType(source, R.id.radiusSeekBar, "field 'radiusSeekBar'", SeekBar.class);
    target.offsetSeekBar = Utils.findRequiredViewAsType(source, R.id.offsetSeekBar, "field 'offsetSeekBar'", SeekBar.class);
    target.offsetBigView = Utils.findRequiredViewAsType(source, R.id.offsetBigView, "field 'offsetBigView'", CircleGradientColorView.class);
    target.topLayout = Utils.findRequiredViewAsType(source, R.id.topLayout, "field 'topLayout'", RelativeLayout.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottomLayout, "field 'bottomLayout'", RelativeLayout.class);
    target.restoreSelect = Utils.findRequiredViewAsType(source, R.id.restoreSelect, "field 'restoreSelect'", ImageView.class);
    target.quickSelect = Utils.findRequiredViewAsType(source, R.id.quickSelect, "field 'quickSelect'", ImageView.class);
    target.removalSelect = Utils.findRequiredViewAsType(source, R.id.removalSelect, "field 'removalSelect'", ImageView.class);
    target.ivCompare = Utils.findRequiredViewAsType(source, R.id.ivCompare, "field 'ivCompare'", ImageView.class);
    target.mainContainer = Utils.findRequiredViewAsType(source, R.id.mainContainer, "field 'mainContainer'", RelativeLayout.class);
    target.restoreTextView = Utils.findRequiredViewAsType(source, R.id.restoreTextView, "field 'restoreTextView'", TextView.class);
    target.quickTextView = Utils.findRequiredViewAsType(source, R.id.quickTextView, "field 'quickTextView'", TextView.class);
    target.removalTextView = Utils.findRequiredViewAsType(source, R.id.removalTextView, "field 'removalTextView'", TextView.class);
    // The id animation_view differs from the field name animationView, so a rename on either side
    // must keep this line in step.
    target.animationView = Utils.findRequiredViewAsType(source, R.id.animation_view, "field 'animationView'", LottieAnimationView.class);
    target.tabLottie = Utils.findRequiredViewAsType(source, R.id.tabLottie, "field 'tabLottie'", View.class);
    target.surfaceView2 = Utils.findRequiredViewAsType(source, R.id.surfaceView2, "field 'surfaceView2'", VideoTextureView.class);
    // rlHint is the last lookup; any view added to the layout and the activity needs its own line
    // here and a matching null in unbind.
    target.rlHint = Utils.findRequiredViewAsType(source, R.id.rlHint, "field 'rlHint'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and the field cleared before the work, so a second call
    // throws instead of running again.
    RetouchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every activity field set in the constructor, including the clickable ones, so the
    // activity no longer refers to the views after unbind.
    target.backImageView = null;
    target.surfaceView = null;
    target.imageView = null;
    target.container = null;
    target.tabContent = null;
    target.touchPointView = null;
    target.radiusView = null;
    target.offsetSmallView = null;
    target.radiusContainer = null;
    target.radiusSeekBar = null;
    target.offsetSeekBar = null;
    target.offsetBigView = null;
    target.topLayout = null;
    target.backBtn = null;
    target.doneBtn = null;
    target.bottomLayout = null;
    target.restoreSelect = null;
    target.quickSelect = null;
    target.removalSelect = null;
    target.ivCompare = null;
    target.mainContainer = null;
    target.restoreTextView = null;
    target.quickTextView = null;
    target.removalTextView = null;
    target.animationView = null;
    target.tabLottie = null;
    target.btnGo = null;
    target.surfaceView2 = null;
    target.rlHint = null;
    // The three mode buttons are cleared last in the field block; their listeners are still
    // reachable through the private copies below.
    target.restoreBtn = null;
    target.quickBtn = null;
    target.removalBtn = null;

    // Listeners are removed through the private copies, because the activity's fields for the same
    // views are already null at this point.
    backBtnView.setOnClickListener(null);
    backBtnView = null;
    doneBtnView.setOnClickListener(null);
    doneBtnView = null;
    restoreBtnView.setOnClickListener(null);
    restoreBtnView = null;
    removalBtnView.setOnClickListener(null);
    removalBtnView = null;
    quickBtnView.setOnClickListener(null);
    quickBtnView = null;
    ivUndoView.setOnClickListener(null);
    ivUndoView = null;
    ivRedoView.setOnClickListener(null);
    ivRedoView = null;
    ivHelpView.setOnClickListener(null);
    ivHelpView = null;
    // Each private copy is nulled right after its listener is removed, leaving the binder with no
    // view references.
    btnGoView.setOnClickListener(null);
    btnGoView = null;
  }
}
