/*
 * Looks up each view of the doodle brush layout by id and stores it in the matching field of
 * DoodleBrushActivity. The clickable views (undo, redo, the eye, the eraser, back and done) get
 * debouncing listeners that all forward to the activity's one onClick(View). The binding keeps
 * each clickable view in a field of its own so that unbind can detach those listeners again. The
 * constructor needs the inflated layout as source; unbind then nulls the activity fields and
 * removes the listeners.
 */
package prilaren.com.pack.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.airbnb.lottie.LottieAnimationView;
import com.cerdillac.phototool.cn.R;
import prilaren.com.pack.view.BrushShowView;
import prilaren.com.pack.view.CircleColorView;
import prilaren.com.pack.view.DoodleBrushView;

/**
 * Wires the views and click handlers into DoodleBrushActivity; unbind clears the same fields and may run only once.
 */
public class DoodleBrushActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. unbind sets it to null, and that is how a second unbind
   * call is detected.
   */
  private DoodleBrushActivity target;

  /**
   * The six views that got click listeners, kept only so unbind can remove those listeners. Back
   * and done have no activity field of their own.
   */
  private View ivBackView;
  private View ivDoneView;
  private View ivEditEyeView;
  private View ivEraseView;
  private View ivUndoView;
  private View ivRedoView;

  @UiThread
  public DoodleBrushActivity_ViewBinding(final DoodleBrushActivity target, View source) {
    this.target = target;

    View view;
    target.mainContainer = Utils.findRequiredViewAsType(source, R.id.mainContainer, "field 'mainContainer'", RelativeLayout.class);
    target.doodleBrushView = Utils.findRequiredViewAsType(source, R.id.doodleBrushView, "field 'doodleBrushView'", DoodleBrushView.class);
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.ivImage, "field 'ivImage'", ImageView.class);
    // findRequiredView followed by castView, not findRequiredViewAsType, because the same view
    // serves both as the activity field and as the click source kept for unbind.
    view = Utils.findRequiredView(source, R.id.ivUndo, "field 'ivUndo' and method 'onClick'");
    target.ivUndo = Utils.castView(view, R.id.ivUndo, "field 'ivUndo'", View.class);
    ivUndoView = view;
    // DebouncingOnClickListener passes a click on to doClick and drops taps that repeat too
    // quickly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivRedo, "field 'ivRedo' and method 'onClick'");
    target.ivRedo = Utils.castView(view, R.id.ivRedo, "field 'ivRedo'", View.class);
    ivRedoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivEditEye, "field 'ivEditEye' and method 'onClick'");
    target.ivEditEye = Utils.castView(view, R.id.ivEditEye, "field 'ivEditEye'", View.class);
    ivEditEyeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tabScale = Utils.findRequiredViewAsType(source, R.id.tabScale, "field 'tabScale'", View.class);
    target.tabColor = Utils.findRequiredViewAsType(source, R.id.tabColor, "field 'tabColor'", View.class);
    target.ivPanel = Utils.findRequiredViewAsType(source, R.id.ivPanel, "field 'ivPanel'", ImageView.class);
    target.tabBrushSetting = Utils.findRequiredViewAsType(source, R.id.tabBrushSetting, "field 'tabBrushSetting'", RadioGroup.class);
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rvList, "field 'rvList'", RecyclerView.class);
    target.llLeftColor = Utils.findRequiredViewAsType(source, R.id.llLeftColor, "field 'llLeftColor'", LinearLayout.class);
    target.llRightColor = Utils.findRequiredViewAsType(source, R.id.llRightColor, "field 'llRightColor'", LinearLayout.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'seekBar'", SeekBar.class);
    target.brushContainer = Utils.findRequiredViewAsType(source, R.id.brushContainer, "field 'brushContainer'", RelativeLayout.class);
    target.brushShowView = Utils.findRequiredViewAsType(source, R.id.brushShowView, "field 'brushShowView'", BrushShowView.class);
    view = Utils.findRequiredView(source, R.id.ivErase, "field 'ivErase' and method 'onClick'");
    target.ivErase = Utils.castView(view, R.id.ivErase, "field 'ivErase'", View.class);
    ivEraseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.radiusContainer = Utils.findRequiredViewAsType(source, R.id.radiusContainer, "field 'radiusContainer'", RelativeLayout.class);
    target.radiusView = Utils.findRequiredViewAsType(source, R.id.radiusView, "field 'radiusView'", CircleColorView.class);
    target.rlEraserMenu = Utils.findRequiredViewAsType(source, R.id.rlEraserMenu, "field 'rlEraserMenu'", View.class);
    target.btnDone = Utils.findRequiredViewAsType(source, R.id.btnDone, "field 'btnDone'", View.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btnCancel, "field 'btnCancel'", View.class);
    target.seekBarEraser = Utils.findRequiredViewAsType(source, R.id.seekBarEraser, "field 'seekBarEraser'", SeekBar.class);
    target.rlPickerHint = Utils.findRequiredViewAsType(source, R.id.rlPickerHint, "field 'rlPickerHint'", RelativeLayout.class);
    target.ivPicker = Utils.findRequiredViewAsType(source, R.id.ivPicker, "field 'ivPicker'", ImageView.class);
    target.tabContent = Utils.findRequiredViewAsType(source, R.id.tabContent, "field 'tabContent'", RelativeLayout.class);
    target.tabLottie = Utils.findRequiredViewAsType(source, R.id.tabLottie, "field 'tabLottie'", View.class);
    target.animationView = Utils.findRequiredViewAsType(source, R.id.animation_view, "field 'animationView'", LottieAnimationView.class);
    // Back and done are bound for clicks only; the activity gets no field for them.
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onClick'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivDone, "method 'onClick'");
    ivDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is read and cleared before any field is touched. A second call therefore stops at
    // the check with IllegalStateException instead of running over null fields.
    DoodleBrushActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainContainer = null;
    target.doodleBrushView = null;
    target.ivImage = null;
    target.ivUndo = null;
    target.ivRedo = null;
    target.ivEditEye = null;
    target.tabScale = null;
    target.tabColor = null;
    target.ivPanel = null;
    target.tabBrushSetting = null;
    target.rvList = null;
    target.llLeftColor = null;
    target.llRightColor = null;
    target.seekBar = null;
    target.brushContainer = null;
    target.brushShowView = null;
    target.ivErase = null;
    target.radiusContainer = null;
    target.radiusView = null;
    target.rlEraserMenu = null;
    target.btnDone = null;
    target.btnCancel = null;
    target.seekBarEraser = null;
    target.rlPickerHint = null;
    target.ivPicker = null;
    target.tabContent = null;
    target.tabLottie = null;
    target.animationView = null;

    // Removing each listener also releases the anonymous listener's reference to the activity,
    // together with the binding's reference to the view.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    ivDoneView.setOnClickListener(null);
    ivDoneView = null;
    ivEditEyeView.setOnClickListener(null);
    ivEditEyeView = null;
    ivEraseView.setOnClickListener(null);
    ivEraseView = null;
    ivUndoView.setOnClickListener(null);
    ivUndoView = null;
    ivRedoView.setOnClickListener(null);
    ivRedoView = null;
  }
}
