/*
 * Connects BrushesActivity's layout to nineteen of its fields, six of which also get click
 * listeners, plus three buttons bound for clicks only. Every listener calls the same
 * target.onClick. The click-bound views are also kept in fields of this object, so unbind can
 * remove their listeners, including those of btnCancel, btnDone and btnEraserDone, which have no
 * activity field.
 */
package prilaren.com.pack.activity;

import android.view.View;
import android.widget.ImageView;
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
import prilaren.com.pack.view.BrushesView;
import prilaren.com.pack.view.CircleColorView;

/**
 * Wires the views and click handlers into BrushesActivity; unbind clears the same fields and may run only once.
 */
public class BrushesActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; its being null is what makes a second unbind throw.
   */
  private BrushesActivity target;

  /**
   * Views holding click listeners, kept so unbind can detach them whether or not the activity has
   * a field for them.
   */
  private View ivUndoView;
  private View ivRedoView;
  private View ivBrushSettingView;
  private View btnBrushesSettingDoneView;
  private View ivEditEyeView;
  private View ivEraseView;
  private View btnCancelView;
  private View btnDoneView;
  private View btnEraserDoneView;

  @UiThread
  public BrushesActivity_ViewBinding(final BrushesActivity target, View source) {
    this.target = target;

    // Reused for each click-bound lookup, so each block saves it to its own field before the next
    // lookup.
    View view;
    // Typed lookups throw with the quoted description if the id is missing or the view has a
    // different class.
    target.brushShowView = Utils.findRequiredViewAsType(source, R.id.brushShowView, "field 'brushShowView'", BrushShowView.class);
    target.brushContainer = Utils.findRequiredViewAsType(source, R.id.brushContainer, "field 'brushContainer'", RelativeLayout.class);
    target.radiusContainer = Utils.findRequiredViewAsType(source, R.id.radiusContainer, "field 'radiusContainer'", RelativeLayout.class);
    target.radiusView = Utils.findRequiredViewAsType(source, R.id.radiusView, "field 'radiusView'", CircleColorView.class);
    // The description names both the field and the method, because this view is assigned and also
    // gets a listener.
    view = Utils.findRequiredView(source, R.id.ivRedo, "field 'ivRedo' and method 'onClick'");
    // Requested as plain View, so any view type under this id is accepted.
    target.ivRedo = Utils.castView(view, R.id.ivRedo, "field 'ivRedo'", View.class);
    ivRedoView = view;
    // ButterKnife's debouncing listener ignores a second click that comes before it has re-enabled
    // itself, so one tap runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All nine listeners call this one method, which must tell the buttons apart by the view
        // passed in.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivUndo, "field 'ivUndo' and method 'onClick'");
    target.ivUndo = Utils.castView(view, R.id.ivUndo, "field 'ivUndo'", View.class);
    ivUndoView = view;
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
    target.rvGroups = Utils.findRequiredViewAsType(source, R.id.rvGroups, "field 'rvGroups'", RecyclerView.class);
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rvList, "field 'rvList'", RecyclerView.class);
    target.brushesView = Utils.findRequiredViewAsType(source, R.id.brushesView, "field 'brushesView'", BrushesView.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'seekBar'", SeekBar.class);
    view = Utils.findRequiredView(source, R.id.ivBrushSetting, "field 'ivBrushSetting' and method 'onClick'");
    target.ivBrushSetting = Utils.castView(view, R.id.ivBrushSetting, "field 'ivBrushSetting'", ImageView.class);
    ivBrushSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // tabBrushSetting must be a RadioGroup in the layout, or binding throws here.
    target.tabBrushSetting = Utils.findRequiredViewAsType(source, R.id.tabBrushSetting, "field 'tabBrushSetting'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.btnBrushesSettingDone, "field 'btnBrushesSettingDone' and method 'onClick'");
    target.btnBrushesSettingDone = Utils.castView(view, R.id.btnBrushesSettingDone, "field 'btnBrushesSettingDone'", View.class);
    btnBrushesSettingDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.ivImage, "field 'ivImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ivErase, "field 'ivErase' and method 'onClick'");
    target.ivErase = Utils.castView(view, R.id.ivErase, "field 'ivErase'", View.class);
    ivEraseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rlEraserMenu = Utils.findRequiredViewAsType(source, R.id.rlEraserMenu, "field 'rlEraserMenu'", View.class);
    target.tabLottie = Utils.findRequiredViewAsType(source, R.id.tabLottie, "field 'tabLottie'", View.class);
    // The layout id is animation_view while the field is animationView; the description string
    // names the field.
    target.animationView = Utils.findRequiredViewAsType(source, R.id.animation_view, "field 'animationView'", LottieAnimationView.class);
    // btnCancel, btnDone and btnEraserDone are found for their clicks only, with no activity field
    // set.
    view = Utils.findRequiredView(source, R.id.btnCancel, "method 'onClick'");
    btnCancelView = view;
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
    view = Utils.findRequiredView(source, R.id.btnEraserDone, "method 'onClick'");
    btnEraserDoneView = view;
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
    BrushesActivity target = this.target;
    // A repeated unbind fails here instead of touching fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so the binding counts as unbound even if a later step throws.
    this.target = null;

    // From here on, activity code that reaches one of these views gets null.
    target.brushShowView = null;
    target.brushContainer = null;
    target.radiusContainer = null;
    target.radiusView = null;
    target.ivRedo = null;
    target.ivUndo = null;
    target.ivEditEye = null;
    target.rvGroups = null;
    target.rvList = null;
    target.brushesView = null;
    target.seekBar = null;
    target.ivBrushSetting = null;
    target.tabBrushSetting = null;
    target.btnBrushesSettingDone = null;
    target.ivImage = null;
    target.ivErase = null;
    target.rlEraserMenu = null;
    target.tabLottie = null;
    target.animationView = null;

    // Listeners are removed from the stored views before the references are dropped, so old views
    // stop calling into the activity.
    ivUndoView.setOnClickListener(null);
    ivUndoView = null;
    ivRedoView.setOnClickListener(null);
    ivRedoView = null;
    ivBrushSettingView.setOnClickListener(null);
    ivBrushSettingView = null;
    btnBrushesSettingDoneView.setOnClickListener(null);
    btnBrushesSettingDoneView = null;
    ivEditEyeView.setOnClickListener(null);
    ivEditEyeView = null;
    ivEraseView.setOnClickListener(null);
    ivEraseView = null;
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
    btnDoneView.setOnClickListener(null);
    btnDoneView = null;
    btnEraserDoneView.setOnClickListener(null);
    btnEraserDoneView = null;
  }
}
