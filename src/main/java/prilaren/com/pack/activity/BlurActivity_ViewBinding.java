/*
 * Binds BlurActivity's layout views into its fields and sends the clicks of ten views to the
 * activity's single onClick method, then undoes all of it in unbind. The constructor needs the
 * activity's layout to exist already, since every lookup requires its view to be present. Each
 * click-bound view is also kept in a field of this object, so unbind can remove its listener even
 * where the activity has no field for it. target is cleared first in unbind, so a second call
 * throws.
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
import prilaren.com.pack.view.MyImageView;
import prilaren.com.pack.view.TouchEventView;

public class BlurActivity_ViewBinding implements Unbinder {
  /**
   * Set from construction until unbind; null here marks the binding as already cleared.
   */
  private BlurActivity target;

  /**
   * The xxxView fields hold the views that got click listeners. ivErase, ivUndo and ivRedo are
   * held only here, because the activity has no fields for them.
   */
  private View blurBtnView;

  private View radiusBtnView;

  private View smartBtnView;

  private View normalBtnView;

  private View backBtnView;

  private View ivEraseView;

  private View doneBtnView;

  private View ivUndoView;

  private View ivRedoView;

  private View btnBlurMenuDoneView;

  @UiThread
  public BlurActivity_ViewBinding(final BlurActivity target, View source) {
    this.target = target;

    // One local variable is reused for each click-bound lookup, so every block stores its view in
    // its own field before the next lookup overwrites it.
    View view;
    // findRequiredView throws with this description in its message if the id is missing from the
    // layout, so a removed or renamed id fails at bind time instead of later as a null field.
    view = Utils.findRequiredView(source, R.id.blurBtn, "field 'blurBtn' and method 'onClick'");
    // castView checks that the found view is an ImageView before it is assigned, and throws with
    // the description if it is not.
    target.blurBtn = Utils.castView(view, R.id.blurBtn, "field 'blurBtn'", ImageView.class);
    blurBtnView = view;
    // ButterKnife's DebouncingOnClickListener ignores a click that arrives before it has
    // re-enabled itself after the previous one, so a double tap runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every button calls the same target.onClick, which must tell them apart by the view it
        // receives.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.radiusBtn, "field 'radiusBtn' and method 'onClick'");
    target.radiusBtn = Utils.castView(view, R.id.radiusBtn, "field 'radiusBtn'", ImageView.class);
    radiusBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.smartBtn, "field 'smartBtn' and method 'onClick'");
    target.smartBtn = Utils.castView(view, R.id.smartBtn, "field 'smartBtn'", ImageView.class);
    smartBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.normalBtn, "field 'normalBtn' and method 'onClick'");
    target.normalBtn = Utils.castView(view, R.id.normalBtn, "field 'normalBtn'", ImageView.class);
    normalBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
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
    // ivErase is bound for its click only; the description names just the method, and unbind
    // clears no activity field for it.
    view = Utils.findRequiredView(source, R.id.ivErase, "method 'onClick'");
    ivEraseView = view;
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
    // ivUndo, like ivRedo below, is click-only, so undo and redo reach the activity solely through
    // onClick.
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
    view = Utils.findRequiredView(source, R.id.btnBlurMenuDone, "field 'btnBlurMenuDone' and method 'onClick'");
    target.btnBlurMenuDone = Utils.castView(view, R.id.btnBlurMenuDone, "field 'btnBlurMenuDone'", ImageView.class);
    btnBlurMenuDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The remaining views are plain typed lookups with no listener; a view of the wrong class
    // throws here.
    target.mainContainer = Utils.findRequiredViewAsType(source, R.id.mainContainer, "field 'mainContainer'", RelativeLayout.class);
    target.topLayout = Utils.findRequiredViewAsType(source, R.id.topLayout, "field 'topLayout'", RelativeLayout.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", RelativeLayout.class);
    target.backImageView = Utils.findRequiredViewAsType(source, R.id.backImageView, "field 'backImageView'", MyImageView.class);
    target.surfaceView = Utils.findRequiredViewAsType(source, R.id.surfaceView, "field 'surfaceView'", VideoTextureView.class);
    target.portraitView = Utils.findRequiredViewAsType(source, R.id.portraitView, "field 'portraitView'", MyImageView.class);
    target.normalSelect = Utils.findRequiredViewAsType(source, R.id.normalSelect, "field 'normalSelect'", ImageView.class);
    target.normalTextView = Utils.findRequiredViewAsType(source, R.id.normalTextView, "field 'normalTextView'", TextView.class);
    target.blurSelect = Utils.findRequiredViewAsType(source, R.id.blurSelect, "field 'blurSelect'", ImageView.class);
    target.blurTextView = Utils.findRequiredViewAsType(source, R.id.blurTextView, "field 'blurTextView'", TextView.class);
    target.radiusSelect = Utils.findRequiredViewAsType(source, R.id.radiusSelect, "field 'radiusSelect'", ImageView.class);
    target.radiusTextView = Utils.findRequiredViewAsType(source, R.id.radiusTextView, "field 'radiusTextView'", TextView.class);
    target.smartSelect = Utils.findRequiredViewAsType(source, R.id.smartSelect, "field 'smartSelect'", ImageView.class);
    target.smartTextView = Utils.findRequiredViewAsType(source, R.id.smartTextView, "field 'smartTextView'", TextView.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottomLayout, "field 'bottomLayout'", RelativeLayout.class);
    target.intensitySeekBar = Utils.findRequiredViewAsType(source, R.id.intensitySeekBar, "field 'intensitySeekBar'", SeekBar.class);
    target.ivCenter = Utils.findRequiredViewAsType(source, R.id.ivCenter, "field 'ivCenter'", ImageView.class);
    target.tabContent = Utils.findRequiredViewAsType(source, R.id.tabContent, "field 'tabContent'", FrameLayout.class);
    target.fadeSeekBar = Utils.findRequiredViewAsType(source, R.id.fadeSeekBar, "field 'fadeSeekBar'", SeekBar.class);
    target.tvBlurFade = Utils.findRequiredViewAsType(source, R.id.tvBlurFade, "field 'tvBlurFade'", TextView.class);
    target.touchPointView = Utils.findRequiredViewAsType(source, R.id.touchPointView, "field 'touchPointView'", TouchEventView.class);
    // blurMenu is requested only as View, so any view type under that id is accepted.
    target.blurMenu = Utils.findRequiredViewAsType(source, R.id.blurMenu, "field 'blurMenu'", View.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BlurActivity target = this.target;
    // A second unbind call fails here instead of repeating the clearing on fields that are already
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before anything else, so the binding counts as unbound even if a later
    // step throws.
    this.target = null;

    // After this, activity code that touches one of these views gets null rather than a view from
    // the old layout.
    target.mainContainer = null;
    target.backBtn = null;
    target.topLayout = null;
    target.container = null;
    target.backImageView = null;
    target.surfaceView = null;
    target.portraitView = null;
    target.normalBtn = null;
    target.normalSelect = null;
    target.normalTextView = null;
    target.blurBtn = null;
    target.blurSelect = null;
    target.blurTextView = null;
    target.radiusBtn = null;
    target.radiusSelect = null;
    target.radiusTextView = null;
    target.smartBtn = null;
    target.smartSelect = null;
    target.smartTextView = null;
    target.bottomLayout = null;
    target.intensitySeekBar = null;
    target.doneBtn = null;
    target.ivCenter = null;
    target.tabContent = null;
    target.fadeSeekBar = null;
    target.tvBlurFade = null;
    target.touchPointView = null;
    target.btnBlurMenuDone = null;
    target.blurMenu = null;

    // Each stored view has its listener removed before the reference is dropped, so the views no
    // longer call into the activity.
    blurBtnView.setOnClickListener(null);
    blurBtnView = null;
    radiusBtnView.setOnClickListener(null);
    radiusBtnView = null;
    smartBtnView.setOnClickListener(null);
    smartBtnView = null;
    normalBtnView.setOnClickListener(null);
    normalBtnView = null;
    backBtnView.setOnClickListener(null);
    backBtnView = null;
    ivEraseView.setOnClickListener(null);
    ivEraseView = null;
    doneBtnView.setOnClickListener(null);
    doneBtnView = null;
    ivUndoView.setOnClickListener(null);
    ivUndoView = null;
    ivRedoView.setOnClickListener(null);
    ivRedoView = null;
    btnBlurMenuDoneView.setOnClickListener(null);
    btnBlurMenuDoneView = null;
  }
}
