/*
 * Connects CutoutEraserActivity to its inflated layout. The constructor looks up every required
 * view in source, stores it in the activity's fields, and routes taps on twelve of those views to
 * the activity's single onClick(View). unbind reverses both steps. The clickable views are also
 * kept in this object's own fields, because each listener captures the activity directly and can
 * only be detached through the view it sits on. Binding must run on the UI thread once the layout
 * exists, and unbind may run at most once. A missing id or a wrong widget class throws
 * IllegalStateException, and the message carries the description string.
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

import com.cerdillac.phototool.cn.R;

import prilaren.com.pack.video.player.VideoTextureView;
import prilaren.com.pack.view.CircleColorView;
import prilaren.com.pack.view.CircleGradientColorView;
import prilaren.com.pack.view.MyImageView;
import prilaren.com.pack.view.TouchPointView;

public class CutoutEraserActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared first in unbind; a null here is the only sign that unbind
   * has already run.
   */
  private CutoutEraserActivity target;

  /**
   * Each *View field keeps a view that got a click listener, so that unbind can remove it. For
   * eraseSettingBtn, ivUndo, ivRedo and ivSettingDone these fields are the only references,
   * because the activity gets no field for them.
   */
  private View backBtnView;

  private View ivSmartSwitchView;

  private View eraseBtnView;

  private View restoreBtnView;

  private View autoBtnView;

  private View doneBtnView;

  private View eraseSettingBtnView;

  private View ivUndoView;

  private View ivRedoView;

  private View ivSettingDoneView;

  private View rlAutoHintView;

  private View ivEditEyeView;

  @UiThread
  public CutoutEraserActivity_ViewBinding(final CutoutEraserActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException with this description if the id is absent.
    // castView does the same if the view is not an ImageView, so a type change to backBtn in the
    // layout fails here, at bind time.
    view = Utils.findRequiredView(source, R.id.backBtn, "field 'backBtn' and method 'onClick'");
    target.backBtn = Utils.castView(view, R.id.backBtn, "field 'backBtn'", ImageView.class);
    backBtnView = view;
    // ButterKnife's DebouncingOnClickListener drops a click that arrives while an earlier one is
    // still pending, so a rapid double tap reaches onClick once. Every button here shares that one
    // handler, so onClick must tell them apart by the view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Calls through the captured constructor parameter, not this.target. It therefore keeps
        // reaching the activity after unbind clears target, unless the listener itself has been
        // removed.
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
    view = Utils.findRequiredView(source, R.id.eraseBtn, "field 'eraseBtn' and method 'onClick'");
    target.eraseBtn = Utils.castView(view, R.id.eraseBtn, "field 'eraseBtn'", ImageView.class);
    eraseBtnView = view;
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
    view = Utils.findRequiredView(source, R.id.autoBtn, "field 'autoBtn' and method 'onClick'");
    target.autoBtn = Utils.castView(view, R.id.autoBtn, "field 'autoBtn'", ImageView.class);
    autoBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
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
    // Bound for its click only. The activity receives no field for eraseSettingBtn, ivUndo, ivRedo
    // or ivSettingDone, only calls to the shared onClick.
    view = Utils.findRequiredView(source, R.id.eraseSettingBtn, "method 'onClick'");
    eraseSettingBtnView = view;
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
    view = Utils.findRequiredView(source, R.id.ivRedo, "method 'onClick'");
    ivRedoView = view;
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
    // rlAutoHint is cast to RelativeLayout rather than ImageView, but its taps go to the same
    // onClick as the buttons.
    view = Utils.findRequiredView(source, R.id.rlAutoHint, "field 'rlAutoHint' and method 'onClick'");
    target.rlAutoHint = Utils.castView(view, R.id.rlAutoHint, "field 'rlAutoHint'", RelativeLayout.class);
    rlAutoHintView = view;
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
    // The remaining lookups assign fields with no listener. findRequiredViewAsType fails the same
    // way on a missing id or a wrong class, which matters for the custom types TouchPointView,
    // MyImageView, VideoTextureView, CircleGradientColorView and CircleColorView.
    target.mainContainer = Utils.findRequiredViewAsType(source, R.id.mainContainer, "field 'mainContainer'", RelativeLayout.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", RelativeLayout.class);
    target.tabContent = Utils.findRequiredViewAsType(source, R.id.tabContent, "field 'tabContent'", FrameLayout.class);
    target.topLayout = Utils.findRequiredViewAsType(source, R.id.topLayout, "field 'topLayout'", RelativeLayout.class);
    target.eraseTextView = Utils.findRequiredViewAsType(source, R.id.eraseTextView, "field 'eraseTextView'", TextView.class);
    target.restoreTextView = Utils.findRequiredViewAsType(source, R.id.restoreTextView, "field 'restoreTextView'", TextView.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottomLayout, "field 'bottomLayout'", RelativeLayout.class);
    target.touchPointView = Utils.findRequiredViewAsType(source, R.id.touchPointView, "field 'touchPointView'", TouchPointView.class);
    target.backImageView = Utils.findRequiredViewAsType(source, R.id.backImageView, "field 'backImageView'", MyImageView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", MyImageView.class);
    target.surfaceView = Utils.findRequiredViewAsType(source, R.id.surfaceView, "field 'surfaceView'", VideoTextureView.class);
    target.offsetBigView = Utils.findRequiredViewAsType(source, R.id.offsetBigView, "field 'offsetBigView'", CircleGradientColorView.class);
    target.offsetSmallView = Utils.findRequiredViewAsType(source, R.id.offsetSmallView, "field 'offsetSmallView'", CircleColorView.class);
    target.ivCompare = Utils.findRequiredViewAsType(source, R.id.ivCompare, "field 'ivCompare'", ImageView.class);
    target.settingContainer = Utils.findRequiredViewAsType(source, R.id.settingContainer, "field 'settingContainer'", RelativeLayout.class);
    // The four SeekBars are only assigned; this binding attaches no listener to them.
    target.radiusSeekBar = Utils.findRequiredViewAsType(source, R.id.radiusSeekBar, "field 'radiusSeekBar'", SeekBar.class);
    target.offsetSeekBar = Utils.findRequiredViewAsType(source, R.id.offsetSeekBar, "field 'offsetSeekBar'", SeekBar.class);
    target.opacitySeekBar = Utils.findRequiredViewAsType(source, R.id.opacitySeekBar, "field 'opacitySeekBar'", SeekBar.class);
    target.hardnessSeekBar = Utils.findRequiredViewAsType(source, R.id.hardnessSeekBar, "field 'hardnessSeekBar'", SeekBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads and clears target before anything else, so a second unbind throws at the check below
    // instead of failing on view fields that are already null.
    CutoutEraserActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every activity field the constructor assigned, so the activity no longer holds the
    // views; the order of these assignments does not matter.
    target.mainContainer = null;
    target.container = null;
    target.tabContent = null;
    target.topLayout = null;
    target.backBtn = null;
    target.eraseTextView = null;
    target.restoreTextView = null;
    target.bottomLayout = null;
    target.touchPointView = null;
    target.backImageView = null;
    target.imageView = null;
    target.surfaceView = null;
    target.offsetBigView = null;
    target.offsetSmallView = null;
    target.eraseBtn = null;
    target.restoreBtn = null;
    target.autoBtn = null;
    target.ivCompare = null;
    target.doneBtn = null;
    target.settingContainer = null;
    target.radiusSeekBar = null;
    target.offsetSeekBar = null;
    target.opacitySeekBar = null;
    target.hardnessSeekBar = null;
    target.rlAutoHint = null;
    target.ivSmartSwitch = null;
    target.ivEditEye = null;

    // Each listener holds its own reference to the activity, so it is removed through the stored
    // view, and then that reference is dropped. After this, taps on these views no longer reach
    // onClick.
    backBtnView.setOnClickListener(null);
    backBtnView = null;
    ivSmartSwitchView.setOnClickListener(null);
    ivSmartSwitchView = null;
    eraseBtnView.setOnClickListener(null);
    eraseBtnView = null;
    restoreBtnView.setOnClickListener(null);
    restoreBtnView = null;
    autoBtnView.setOnClickListener(null);
    autoBtnView = null;
    doneBtnView.setOnClickListener(null);
    doneBtnView = null;
    eraseSettingBtnView.setOnClickListener(null);
    eraseSettingBtnView = null;
    ivUndoView.setOnClickListener(null);
    ivUndoView = null;
    ivRedoView.setOnClickListener(null);
    ivRedoView = null;
    ivSettingDoneView.setOnClickListener(null);
    ivSettingDoneView = null;
    rlAutoHintView.setOnClickListener(null);
    rlAutoHintView = null;
    ivEditEyeView.setOnClickListener(null);
    ivEditEyeView = null;
  }
}
