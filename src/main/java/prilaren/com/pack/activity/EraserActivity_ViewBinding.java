/*
 * Connects EraserActivity's inflated layout to its fields and to its single click handler. The
 * constructor looks up each view by id in the given root and stores typed references on the
 * activity. It also routes clicks from thirteen buttons to EraserActivity.onClick. The clickable
 * views are also kept in this object's own fields, so that unbind can remove their listeners
 * later. Build one instance per inflated layout on the UI thread, then call unbind once; a second
 * call throws.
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
import prilaren.com.pack.view.TouchPointView;

public class EraserActivity_ViewBinding implements Unbinder {
  /**
   * Activity that receives the bindings. unbind sets it to null, and that null is how a repeated
   * unbind is detected.
   */
  private EraserActivity target;

  /**
   * Clickable views are held here apart from the target's fields. Some of them, such as ivRedo,
   * ivUndo, eraseSettingBtn, ivSettingDone, ivHelp and autoBtn, get no target field, yet unbind
   * still needs to reach them to clear their listeners.
   */
  private View doneBtnView;

  private View backBtnView;

  private View eraseBtnView;

  private View ivRedoView;

  private View ivUndoView;

  private View eraseSettingBtnView;

  private View ivSettingDoneView;

  private View restoreBtnView;

  private View ivSmartSwitchView;

  private View reverseBtnView;

  private View ivHelpView;

  private View autoBtnView;

  private View ivEditEyeView;

  @UiThread
  public EraserActivity_ViewBinding(final EraserActivity target, View source) {
    this.target = target;

    View view;
    // The description string is used only in the exception message, raised when the id is absent
    // or when castView finds a view of the wrong class.
    view = Utils.findRequiredView(source, R.id.doneBtn, "field 'doneBtn' and method 'onClick'");
    target.doneBtn = Utils.castView(view, R.id.doneBtn, "field 'doneBtn'", ImageView.class);
    doneBtnView = view;
    // A DebouncingOnClickListener ignores a click that arrives before the previous click's
    // re-enable has been posted back to the main thread. The flag is shared by all such listeners,
    // so rapid taps across these buttons reach onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every button calls the same handler with the clicked view, so the activity must branch
        // on p0's id to tell the buttons apart.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.backBtn, "field 'backBtn' and method 'onClick'");
    target.backBtn = Utils.castView(view, R.id.backBtn, "field 'backBtn'", ImageView.class);
    backBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.eraseBtn, "field 'eraseBtn' and method 'onClick'");
    target.eraseBtn = Utils.castView(view, R.id.eraseBtn, "field 'eraseBtn'", ImageView.class);
    eraseBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Only a listener is bound for ivRedo, with no target field. This saved reference is therefore
    // the only way unbind can reach the view.
    view = Utils.findRequiredView(source, R.id.ivRedo, "method 'onClick'");
    ivRedoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivUndo, "method 'onClick'");
    ivUndoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.eraseSettingBtn, "method 'onClick'");
    eraseSettingBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivSettingDone, "method 'onClick'");
    ivSettingDoneView = view;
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
    view = Utils.findRequiredView(source, R.id.ivSmartSwitch, "field 'ivSmartSwitch' and method 'onClick'");
    target.ivSmartSwitch = Utils.castView(view, R.id.ivSmartSwitch, "field 'ivSmartSwitch'", ImageView.class);
    ivSmartSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.reverseBtn, "field 'reverseBtn' and method 'onClick'");
    target.reverseBtn = Utils.castView(view, R.id.reverseBtn, "field 'reverseBtn'", ImageView.class);
    reverseBtnView = view;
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
    view = Utils.findRequiredView(source, R.id.autoBtn, "method 'onClick'");
    autoBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivEditEye, "field 'ivEditEye' and method 'onClick'");
    target.ivEditEye = Utils.castView(view, R.id.ivEditEye, "field 'ivEditEye'", ImageView.class);
    ivEditEyeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // From here on, views are bound without listeners, so no references are kept.
    // findRequiredViewAsType combines the required lookup with the checked cast.
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", RelativeLayout.class);
    target.mainContainer = Utils.findRequiredViewAsType(source, R.id.mainContainer, "field 'mainContainer'", RelativeLayout.class);
    target.backImageView = Utils.findRequiredViewAsType(source, R.id.backImageView, "field 'backImageView'", MyImageView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", MyImageView.class);
    target.surfaceView = Utils.findRequiredViewAsType(source, R.id.surfaceView, "field 'surfaceView'", VideoTextureView.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottomLayout, "field 'bottomLayout'", RelativeLayout.class);
    target.tabContent = Utils.findRequiredViewAsType(source, R.id.tabContent, "field 'tabContent'", FrameLayout.class);
    target.eraseTextView = Utils.findRequiredViewAsType(source, R.id.eraseTextView, "field 'eraseTextView'", TextView.class);
    target.restoreTextView = Utils.findRequiredViewAsType(source, R.id.restoreTextView, "field 'restoreTextView'", TextView.class);
    target.reverseTextView = Utils.findRequiredViewAsType(source, R.id.reverseTextView, "field 'reverseTextView'", TextView.class);
    target.touchPointView = Utils.findRequiredViewAsType(source, R.id.touchPointView, "field 'touchPointView'", TouchPointView.class);
    target.offsetSmallView = Utils.findRequiredViewAsType(source, R.id.offsetSmallView, "field 'offsetSmallView'", CircleColorView.class);
    target.offsetBigView = Utils.findRequiredViewAsType(source, R.id.offsetBigView, "field 'offsetBigView'", CircleGradientColorView.class);
    target.hardnessSeekBar = Utils.findRequiredViewAsType(source, R.id.hardnessSeekBar, "field 'hardnessSeekBar'", SeekBar.class);
    target.radiusSeekBar = Utils.findRequiredViewAsType(source, R.id.radiusSeekBar, "field 'radiusSeekBar'", SeekBar.class);
    target.opacitySeekBar = Utils.findRequiredViewAsType(source, R.id.opacitySeekBar, "field 'opacitySeekBar'", SeekBar.class);
    target.offsetSeekBar = Utils.findRequiredViewAsType(source, R.id.offsetSeekBar, "field 'offsetSeekBar'", SeekBar.class);
    target.ivCompare = Utils.findRequiredViewAsType(source, R.id.ivCompare, "field 'ivCompare'", ImageView.class);
    target.topLayout = Utils.findRequiredViewAsType(source, R.id.topLayout, "field 'topLayout'", RelativeLayout.class);
    // The layout id is animation_view while the field is animationView. The quoted strings only
    // label errors and do not affect the lookup.
    target.animationView = Utils.findRequiredViewAsType(source, R.id.animation_view, "field 'animationView'", LottieAnimationView.class);
    // tabLottie is bound as a plain View, so the cast places no narrower type requirement on the
    // layout.
    target.tabLottie = Utils.findRequiredViewAsType(source, R.id.tabLottie, "field 'tabLottie'", View.class);
    target.settingContainer = Utils.findRequiredViewAsType(source, R.id.settingContainer, "field 'settingContainer'", RelativeLayout.class);
    target.ivAutoHint = Utils.findRequiredViewAsType(source, R.id.ivAutoHint, "field 'ivAutoHint'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EraserActivity target = this.target;
    // The target is copied to a local and then nulled, so a second call fails fast here instead of
    // running the clearing code on a null target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every target field that the constructor assigned, including the buttons that also have
    // listeners. The order of these assignments has no effect.
    target.container = null;
    target.mainContainer = null;
    target.backImageView = null;
    target.imageView = null;
    target.surfaceView = null;
    target.backBtn = null;
    target.doneBtn = null;
    target.ivEditEye = null;
    target.bottomLayout = null;
    target.eraseBtn = null;
    target.restoreBtn = null;
    target.reverseBtn = null;
    target.tabContent = null;
    target.eraseTextView = null;
    target.restoreTextView = null;
    target.reverseTextView = null;
    target.touchPointView = null;
    target.offsetSmallView = null;
    target.offsetBigView = null;
    target.hardnessSeekBar = null;
    target.radiusSeekBar = null;
    target.opacitySeekBar = null;
    target.offsetSeekBar = null;
    target.ivCompare = null;
    target.topLayout = null;
    target.animationView = null;
    target.tabLottie = null;
    target.ivSmartSwitch = null;
    target.settingContainer = null;
    target.ivAutoHint = null;

    // Each listener is removed before its reference is dropped. The anonymous listeners capture
    // the target, so a view that outlived the activity would otherwise keep the activity
    // reachable.
    doneBtnView.setOnClickListener(null);
    doneBtnView = null;
    backBtnView.setOnClickListener(null);
    backBtnView = null;
    eraseBtnView.setOnClickListener(null);
    eraseBtnView = null;
    ivRedoView.setOnClickListener(null);
    ivRedoView = null;
    ivUndoView.setOnClickListener(null);
    ivUndoView = null;
    eraseSettingBtnView.setOnClickListener(null);
    eraseSettingBtnView = null;
    ivSettingDoneView.setOnClickListener(null);
    ivSettingDoneView = null;
    restoreBtnView.setOnClickListener(null);
    restoreBtnView = null;
    ivSmartSwitchView.setOnClickListener(null);
    ivSmartSwitchView = null;
    reverseBtnView.setOnClickListener(null);
    reverseBtnView = null;
    ivHelpView.setOnClickListener(null);
    ivHelpView = null;
    autoBtnView.setOnClickListener(null);
    autoBtnView = null;
    ivEditEyeView.setOnClickListener(null);
    ivEditEyeView = null;
  }
}
