/*
 * Looks up about forty views by id under a given root and assigns them to FrameActivity's fields.
 * They cover the frame list, the thickness and opacity seek bars, the fill color, gradient and
 * pattern panels, the color-picker hint and several image layers. btnFitToCanvas, backBtn and
 * doneBtn also get debounced click listeners, and all three call the activity's onViewClicked with
 * the tapped view. Private copies of those three views let unbind detach the listeners after the
 * activity's fields are nulled.
 */
package prilaren.com.pack.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.cerdillac.phototool.cn.R;
import prilaren.com.pack.view.MyImageView;
import prilaren.com.pack.view.TouchAffineView;

/**
 * Wires the views and click handlers into FrameActivity; unbind clears the same fields and may run only once.
 */
public class FrameActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind, which uses null to mark that it has already
   * run.
   */
  private FrameActivity target;

  /**
   * Own references to the three clickable views. The target's fields are cleared before listeners
   * are removed, so unbind relies on these copies.
   */
  private View backBtnView;
  private View btnFitToCanvasView;
  private View doneBtnView;

  /**
   * Must run on the UI thread, with source already holding the inflated layout. Each lookup throws
   * IllegalStateException naming the quoted field if the id is absent or the view has another
   * class, and fields assigned before the failure stay set.
   */
  @UiThread
  public FrameActivity_ViewBinding(final FrameActivity target, View source) {
    this.target = target;

    View view;
    // The lookups do not depend on each other, so their order only decides which missing id is
    // reported when several are absent.
    view = Utils.findRequiredView(source, R.id.btnFitToCanvas, "field 'btnFitToCanvas' and method 'onViewClicked'");
    target.btnFitToCanvas = Utils.castView(view, R.id.btnFitToCanvas, "field 'btnFitToCanvas'", TextView.class);
    btnFitToCanvasView = view;
    // Forwards the tapped view, so onViewClicked can tell this button from backBtn and doneBtn,
    // which share the handler. Taps that arrive before debounced clicks are re-enabled are
    // dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The seek bars and the frame list get fields only; this binding sets no change listeners on
    // them.
    target.seekThickness = Utils.findRequiredViewAsType(source, R.id.seekThickness, "field 'seekThickness'", SeekBar.class);
    target.seekOpacity = Utils.findRequiredViewAsType(source, R.id.seekOpacity, "field 'seekOpacity'", SeekBar.class);
    target.topLayout = Utils.findRequiredViewAsType(source, R.id.topLayout, "field 'topLayout'", RelativeLayout.class);
    target.rvFrames = Utils.findRequiredViewAsType(source, R.id.rvFrames, "field 'rvFrames'", RecyclerView.class);
    target.rlFrame = Utils.findRequiredViewAsType(source, R.id.rlFrame, "field 'rlFrame'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.backBtn, "field 'backBtn' and method 'onViewClicked'");
    target.backBtn = Utils.castView(view, R.id.backBtn, "field 'backBtn'", ImageView.class);
    backBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.doneBtn, "field 'doneBtn' and method 'onViewClicked'");
    target.doneBtn = Utils.castView(view, R.id.doneBtn, "field 'doneBtn'", ImageView.class);
    doneBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The fill-panel views, ivFillCancel, ivFillPicker and the move-pick icons included, are bound
    // as fields with no listener attached here.
    target.rvGradient = Utils.findRequiredViewAsType(source, R.id.rvGradient, "field 'rvGradient'", RecyclerView.class);
    target.ivFillCancel = Utils.findRequiredViewAsType(source, R.id.ivFillCancel, "field 'ivFillCancel'", ImageView.class);
    target.ivFillPicker = Utils.findRequiredViewAsType(source, R.id.ivFillPicker, "field 'ivFillPicker'", ImageView.class);
    target.llFillLeftColor = Utils.findRequiredViewAsType(source, R.id.llFillLeftColor, "field 'llFillLeftColor'", LinearLayout.class);
    target.llFillRightColor = Utils.findRequiredViewAsType(source, R.id.llFillRightColor, "field 'llFillRightColor'", LinearLayout.class);
    target.ivFillPanel = Utils.findRequiredViewAsType(source, R.id.ivFillPanel, "field 'ivFillPanel'", ImageView.class);
    target.tvFillPattern = Utils.findRequiredViewAsType(source, R.id.tvFillPattern, "field 'tvFillPattern'", TextView.class);
    target.tabContent = Utils.findRequiredViewAsType(source, R.id.tabContent, "field 'tabContent'", FrameLayout.class);
    target.tvFillColor = Utils.findRequiredViewAsType(source, R.id.tvFillColor, "field 'tvFillColor'", TextView.class);
    target.ivMovePickColor = Utils.findRequiredViewAsType(source, R.id.ivMovePickColor, "field 'ivMovePickColor'", ImageView.class);
    target.tvMovePickHint = Utils.findRequiredViewAsType(source, R.id.tvMovePickHint, "field 'tvMovePickHint'", TextView.class);
    target.ivMovePickDone = Utils.findRequiredViewAsType(source, R.id.ivMovePickDone, "field 'ivMovePickDone'", ImageView.class);
    target.ivMovePickBack = Utils.findRequiredViewAsType(source, R.id.ivMovePickBack, "field 'ivMovePickBack'", ImageView.class);
    target.rlFill = Utils.findRequiredViewAsType(source, R.id.rlFill, "field 'rlFill'", RelativeLayout.class);
    target.rvPattern = Utils.findRequiredViewAsType(source, R.id.rvPattern, "field 'rvPattern'", RecyclerView.class);
    target.rlFillSubContainer = Utils.findRequiredViewAsType(source, R.id.rlFillSubContainer, "field 'rlFillSubContainer'", RelativeLayout.class);
    target.tvFillGradient = Utils.findRequiredViewAsType(source, R.id.tvFillGradient, "field 'tvFillGradient'", TextView.class);
    target.rlFillGradient = Utils.findRequiredViewAsType(source, R.id.rlFillGradient, "field 'rlFillGradient'", RelativeLayout.class);
    target.rlFillColor = Utils.findRequiredViewAsType(source, R.id.rlFillColor, "field 'rlFillColor'", RelativeLayout.class);
    target.rlFillPattern = Utils.findRequiredViewAsType(source, R.id.rlFillPattern, "field 'rlFillPattern'", RelativeLayout.class);
    target.rlPickerHint = Utils.findRequiredViewAsType(source, R.id.rlPickerHint, "field 'rlPickerHint'", RelativeLayout.class);
    target.ivCompare = Utils.findRequiredViewAsType(source, R.id.ivCompare, "field 'ivCompare'", ImageView.class);
    // backImageView, imageView, canvasView and later coverView must all be MyImageView in the
    // layout, or the typed lookup throws.
    target.backImageView = Utils.findRequiredViewAsType(source, R.id.backImageView, "field 'backImageView'", MyImageView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", MyImageView.class);
    target.canvasView = Utils.findRequiredViewAsType(source, R.id.canvasView, "field 'canvasView'", MyImageView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", RelativeLayout.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottomLayout, "field 'bottomLayout'", RelativeLayout.class);
    target.subBackBtn = Utils.findRequiredViewAsType(source, R.id.subBackBtn, "field 'subBackBtn'", ImageView.class);
    target.subDoneBtn = Utils.findRequiredViewAsType(source, R.id.subDoneBtn, "field 'subDoneBtn'", ImageView.class);
    target.mainContainer = Utils.findRequiredViewAsType(source, R.id.mainContainer, "field 'mainContainer'", RelativeLayout.class);
    target.touchAffineView = Utils.findRequiredViewAsType(source, R.id.touchAffineView, "field 'touchAffineView'", TouchAffineView.class);
    target.coverView = Utils.findRequiredViewAsType(source, R.id.coverView, "field 'coverView'", MyImageView.class);
  }

  /**
   * A second call throws, because the first one set target to null.
   */
  @Override
  @CallSuper
  public void unbind() {
    FrameActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears exactly the fields the constructor assigned, so any later read of them in the
    // activity sees null.
    target.btnFitToCanvas = null;
    target.seekThickness = null;
    target.seekOpacity = null;
    target.topLayout = null;
    target.rvFrames = null;
    target.rlFrame = null;
    target.backBtn = null;
    target.doneBtn = null;
    target.rvGradient = null;
    target.ivFillCancel = null;
    target.ivFillPicker = null;
    target.llFillLeftColor = null;
    target.llFillRightColor = null;
    target.ivFillPanel = null;
    target.tvFillPattern = null;
    target.tabContent = null;
    target.tvFillColor = null;
    target.ivMovePickColor = null;
    target.tvMovePickHint = null;
    target.ivMovePickDone = null;
    target.ivMovePickBack = null;
    target.rlFill = null;
    target.rvPattern = null;
    target.rlFillSubContainer = null;
    target.tvFillGradient = null;
    target.rlFillGradient = null;
    target.rlFillColor = null;
    target.rlFillPattern = null;
    target.rlPickerHint = null;
    target.ivCompare = null;
    target.backImageView = null;
    target.imageView = null;
    target.canvasView = null;
    target.container = null;
    target.bottomLayout = null;
    target.subBackBtn = null;
    target.subDoneBtn = null;
    target.mainContainer = null;
    target.touchAffineView = null;
    target.coverView = null;

    // Detaches the three click listeners through the private copies, then drops the copies too.
    // The constructor guarantees all three are set, so none of these calls meets null.
    backBtnView.setOnClickListener(null);
    backBtnView = null;
    btnFitToCanvasView.setOnClickListener(null);
    btnFitToCanvasView = null;
    doneBtnView.setOnClickListener(null);
    doneBtnView = null;
  }
}
