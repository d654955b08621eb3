/*
 * Looks up the doodle screen's required views in source, assigns them to DoodleActivity's fields,
 * and sends taps on seven of them to the activity's single onClick(View) through debounced
 * listeners. The clickable views are also kept here, because each listener captures the activity
 * and can only be detached through the view it sits on. Several fields are typed as plain View, so
 * only their ids have to match. The typed fields throw IllegalStateException if the layout uses
 * another class.
 */
package prilaren.com.pack.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import prilaren.com.pack.view.CircleColorView;
import prilaren.com.pack.view.DoodleView;

/**
 * Wires the views and click handlers into DoodleActivity; unbind clears the same fields and may run only once.
 */
public class DoodleActivity_ViewBinding implements Unbinder {
  /**
   * Cleared at the start of unbind; a null here makes a repeated unbind throw before any view
   * field is touched.
   */
  private DoodleActivity target;

  /**
   * One reference per view that got a listener. btnEraserDone, btnDone and btnCancel exist only
   * here, because the activity receives no field for them.
   */
  private View ivUndoView;
  private View ivRedoView;
  private View ivEraseView;
  private View ivEditEyeView;
  private View btnEraserDoneView;
  private View btnDoneView;
  private View btnCancelView;

  @UiThread
  public DoodleActivity_ViewBinding(final DoodleActivity target, View source) {
    this.target = target;

    View view;
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.ivImage, "field 'ivImage'", ImageView.class);
    target.doodleView = Utils.findRequiredViewAsType(source, R.id.doodleView, "field 'doodleView'", DoodleView.class);
    view = Utils.findRequiredView(source, R.id.ivErase, "field 'ivErase' and method 'onClick'");
    // Casting to View.class accepts any view class, so ivErase, ivEditEye, ivUndo and ivRedo
    // depend only on their ids existing.
    target.ivErase = Utils.castView(view, R.id.ivErase, "field 'ivErase'", View.class);
    ivEraseView = view;
    // DebouncingOnClickListener lets one click through and drops the others while it is pending,
    // so a double tap reaches onClick once. onClick must tell the buttons apart by the view it
    // receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Uses the captured constructor argument, which stays reachable through this listener
        // until unbind removes it.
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
    target.tabLottie = Utils.findRequiredViewAsType(source, R.id.tabLottie, "field 'tabLottie'", View.class);
    // The layout id animation_view differs in spelling from the field animationView, so a search
    // for one will not find the other. The view must be a LottieAnimationView.
    target.animationView = Utils.findRequiredViewAsType(source, R.id.animation_view, "field 'animationView'", LottieAnimationView.class);
    view = Utils.findRequiredView(source, R.id.ivUndo, "field 'ivUndo' and method 'onClick'");
    target.ivUndo = Utils.castView(view, R.id.ivUndo, "field 'ivUndo'", View.class);
    ivUndoView = view;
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
    target.llRightColor = Utils.findRequiredViewAsType(source, R.id.llRightColor, "field 'llRightColor'", LinearLayout.class);
    target.ivPicker = Utils.findRequiredViewAsType(source, R.id.ivPicker, "field 'ivPicker'", ImageView.class);
    target.ivPanel = Utils.findRequiredViewAsType(source, R.id.ivPanel, "field 'ivPanel'", ImageView.class);
    target.llLeftColor = Utils.findRequiredViewAsType(source, R.id.llLeftColor, "field 'llLeftColor'", LinearLayout.class);
    target.rlEraserMenu = Utils.findRequiredViewAsType(source, R.id.rlEraserMenu, "field 'rlEraserMenu'", View.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'seekBar'", SeekBar.class);
    target.radiusView = Utils.findRequiredViewAsType(source, R.id.radiusView, "field 'radiusView'", CircleColorView.class);
    target.radiusContainer = Utils.findRequiredViewAsType(source, R.id.radiusContainer, "field 'radiusContainer'", RelativeLayout.class);
    target.rlPickerHint = Utils.findRequiredViewAsType(source, R.id.rlPickerHint, "field 'rlPickerHint'", RelativeLayout.class);
    target.ivMovePickColor = Utils.findRequiredViewAsType(source, R.id.ivMovePickColor, "field 'ivMovePickColor'", ImageView.class);
    target.tvMovePickHint = Utils.findRequiredViewAsType(source, R.id.tvMovePickHint, "field 'tvMovePickHint'", TextView.class);
    target.ivMovePickBack = Utils.findRequiredViewAsType(source, R.id.ivMovePickBack, "field 'ivMovePickBack'", ImageView.class);
    target.ivMovePickDone = Utils.findRequiredViewAsType(source, R.id.ivMovePickDone, "field 'ivMovePickDone'", ImageView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", RelativeLayout.class);
    // tabContent is bound as a RelativeLayout here; any other class in the layout fails with this
    // field named in the message.
    target.tabContent = Utils.findRequiredViewAsType(source, R.id.tabContent, "field 'tabContent'", RelativeLayout.class);
    target.bottomBar = Utils.findRequiredViewAsType(source, R.id.bottomBar, "field 'bottomBar'", RelativeLayout.class);
    // The three buttons below are bound for clicks only and get no field on the activity.
    view = Utils.findRequiredView(source, R.id.btnEraserDone, "method 'onClick'");
    btnEraserDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnDone, "method 'onClick'");
    btnDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCancel, "method 'onClick'");
    btnCancelView = view;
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
    DoodleActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every field the constructor assigned, including the ones typed as plain View, so the
    // activity drops all its view references.
    target.ivImage = null;
    target.doodleView = null;
    target.ivErase = null;
    target.ivEditEye = null;
    target.tabLottie = null;
    target.animationView = null;
    target.ivUndo = null;
    target.ivRedo = null;
    target.llRightColor = null;
    target.ivPicker = null;
    target.ivPanel = null;
    target.llLeftColor = null;
    target.rlEraserMenu = null;
    target.seekBar = null;
    target.radiusView = null;
    target.radiusContainer = null;
    target.rlPickerHint = null;
    target.ivMovePickColor = null;
    target.tvMovePickHint = null;
    target.ivMovePickBack = null;
    target.ivMovePickDone = null;
    target.container = null;
    target.tabContent = null;
    target.bottomBar = null;

    // Listeners are detached through the stored views, and then the references are dropped.
    // Without this step, taps on these views would still reach the activity's onClick.
    ivUndoView.setOnClickListener(null);
    ivUndoView = null;
    ivRedoView.setOnClickListener(null);
    ivRedoView = null;
    ivEraseView.setOnClickListener(null);
    ivEraseView = null;
    ivEditEyeView.setOnClickListener(null);
    ivEditEyeView = null;
    btnEraserDoneView.setOnClickListener(null);
    btnEraserDoneView = null;
    btnDoneView.setOnClickListener(null);
    btnDoneView = null;
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
  }
}
