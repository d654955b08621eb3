/*
 * Binds CollageActivity's views. The constructor looks up each required view under source and
 * stores on the activity those it keeps as fields. It routes every clickable view through a
 * DebouncingOnClickListener to target.onClick, which must tell the buttons apart by the clicked
 * view. Each clickable view is also held in a view_ field here so unbind can detach its listener.
 * unbind clears the activity's view fields, removes the listeners and drops the target; it can run
 * only once, and the constructor must run before activity code reads those fields.
 */
package prilaren.com.pack.activity.collage;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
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
import com.wang.avi.AVLoadingIndicatorView;

import prilaren.com.pack.view.OkCollageStickersLayout;

/**
 * Implements Unbinder, so whoever created the binding can later call unbind to release the
 * activity's views.
 */
public class CollageActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; null here is how a second unbind is detected.
   */
  private CollageActivity target;

  /**
   * The view_ fields hold every view given a click listener, including views the activity keeps no
   * field for, such as ivBack and btnSize. unbind needs them to remove those listeners.
   */
  private View view_ivBack;
  private View view_btnDone;
  private View view_btnEditDown;
  private View view_btnLayout;
  private View view_btnSize;
  private View view_btnFrame;
  private View view_btnBackground;
  private View view_btnReplace;
  private View view_btnDelete;
  private View view_btnCopy;
  private View view_btnHFlip;
  private View view_btnVFlip;
  private View view_btnAnticlockwise;
  private View view_btnRestore;
  private View view_btnClockwise;
  private View view_btnAdd;
  private View view_rootView;
  private View view_tabOverLayer;
  private View view_ivUndo;
  private View view_ivRedo;
  private View view_contentMask;

  @UiThread
  public CollageActivity_ViewBinding(final CollageActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException naming the id and this description when the
    // view is missing. A layout without ivBack therefore fails here at once rather than at first
    // use.
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onClick'");
    view_ivBack = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has handled the
    // current one. The guard is shared by all such listeners, so near-simultaneous taps on two
    // buttons run only one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // A description reading "field ... and method" marks a view the activity also keeps. btnDone
    // is stored on target before its listener is set.
    view = Utils.findRequiredView(source, R.id.btnDone, "field 'btnDone' and method 'onClick'");
    target.btnDone = view;
    view_btnDone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // btnEditDown gets a listener only; the activity keeps no field for it.
    view = Utils.findRequiredView(source, R.id.btnEditDown, "method 'onClick'");
    view_btnEditDown = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // btnLayout, like btnDone, btnCopy and btnAdd, is both held by the activity and routed to
    // onClick.
    view = Utils.findRequiredView(source, R.id.btnLayout, "field 'btnLayout' and method 'onClick'");
    target.btnLayout = view;
    view_btnLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSize, "method 'onClick'");
    view_btnSize = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnFrame, "method 'onClick'");
    view_btnFrame = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnBackground, "method 'onClick'");
    view_btnBackground = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnReplace, "method 'onClick'");
    view_btnReplace = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnDelete, "method 'onClick'");
    view_btnDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCopy, "field 'btnCopy' and method 'onClick'");
    target.btnCopy = view;
    view_btnCopy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnHFlip, "method 'onClick'");
    view_btnHFlip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnVFlip, "method 'onClick'");
    view_btnVFlip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnAnticlockwise, "method 'onClick'");
    view_btnAnticlockwise = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnRestore, "method 'onClick'");
    view_btnRestore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnClockwise, "method 'onClick'");
    view_btnClockwise = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnAdd, "field 'btnAdd' and method 'onClick'");
    target.btnAdd = view;
    view_btnAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Taps that no child view consumes fall to rootView and reach the same onClick as the buttons.
    view = Utils.findRequiredView(source, R.id.rootView, "method 'onClick'");
    view_rootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tabOverLayer, "field 'tabOverLayer' and method 'onClick'");
    // castView checks that the view is an OkCollageStickersLayout and throws naming the field if
    // not. The uncast view is still kept in view_tabOverLayer for unbind.
    target.tabOverLayer = Utils.castView(view, R.id.tabOverLayer, "field 'tabOverLayer'", OkCollageStickersLayout.class);
    view_tabOverLayer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // ivUndo and ivRedo both report to the same onClick, which must distinguish them by the view
    // passed in.
    view = Utils.findRequiredView(source, R.id.ivUndo, "method 'onClick'");
    view_ivUndo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivRedo, "method 'onClick'");
    view_ivRedo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // A visible contentMask receives taps, and they go to onClick like the buttons' taps.
    view = Utils.findRequiredView(source, R.id.contentMask, "field 'contentMask' and method 'onClick'");
    target.contentMask = view;
    view_contentMask = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The views from here on get no listener. findRequiredViewAsType finds each one, checks its
    // class and stores it on the activity.
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", RelativeLayout.class);
    target.tabContent = Utils.findRequiredViewAsType(source, R.id.tabContent, "field 'tabContent'", RelativeLayout.class);
    // bottomEdit, groupMenu, frameMenu, bottomFunction and bottomMask are stored as plain View, so
    // any view class is accepted under those ids.
    target.bottomEdit = Utils.findRequiredView(source, R.id.bottomEdit, "field 'bottomEdit'");
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.groupMenu = Utils.findRequiredView(source, R.id.groupMenu, "field 'groupMenu'");
    target.frameMenu = Utils.findRequiredView(source, R.id.frameMenu, "field 'frameMenu'");
    target.bottomFunction = Utils.findRequiredView(source, R.id.bottomFunction, "field 'bottomFunction'");
    target.bottomMenu = Utils.findRequiredViewAsType(source, R.id.bottomMenu, "field 'bottomMenu'", RadioGroup.class);
    target.ivBackground = Utils.findRequiredViewAsType(source, R.id.ivBackground, "field 'ivBackground'", ImageView.class);
    target.bottomMask = Utils.findRequiredView(source, R.id.bottomMask, "field 'bottomMask'");
    // Field names differ from ids here: loading_view_group becomes loadingGroup and, below,
    // loading_view becomes loadingView.
    target.loadingGroup = Utils.findRequiredViewAsType(source, R.id.loading_view_group, "field 'loadingGroup'", RelativeLayout.class);
    target.rvGroups = Utils.findRequiredViewAsType(source, R.id.rvGroups, "field 'rvGroups'", RecyclerView.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'loadingView'", AVLoadingIndicatorView.class);
    // The three SeekBars are checked by type; a view of another class under these ids throws when
    // the binding is built.
    target.seekOverall = Utils.findRequiredViewAsType(source, R.id.seekOverall, "field 'seekOverall'", SeekBar.class);
    target.seekPart = Utils.findRequiredViewAsType(source, R.id.seekPart, "field 'seekPart'", SeekBar.class);
    target.seekRound = Utils.findRequiredViewAsType(source, R.id.seekRound, "field 'seekRound'", SeekBar.class);
    target.tabEdit = Utils.findRequiredViewAsType(source, R.id.tabEdit, "field 'tabEdit'", LinearLayout.class);
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rvList, "field 'rvList'", RecyclerView.class);
    target.ivMovePickBack = Utils.findRequiredViewAsType(source, R.id.ivMovePickBack, "field 'ivMovePickBack'", ImageView.class);
    target.ivMovePickDone = Utils.findRequiredViewAsType(source, R.id.ivMovePickDone, "field 'ivMovePickDone'", ImageView.class);
    target.ivMovePickColor = Utils.findRequiredViewAsType(source, R.id.ivMovePickColor, "field 'ivMovePickColor'", ImageView.class);
    target.rlPickerHint = Utils.findRequiredViewAsType(source, R.id.rlPickerHint, "field 'rlPickerHint'", RelativeLayout.class);
    target.tvMovePickHint = Utils.findRequiredViewAsType(source, R.id.tvMovePickHint, "field 'tvMovePickHint'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CollageActivity target = this.target;
    // A second call throws, since the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared right away; the local copy is what the clearing below uses.
    this.target = null;

    // After this every bound field on the activity is null, so activity code must not read them
    // after unbind.
    target.container = null;
    target.tabContent = null;
    target.contentMask = null;
    target.bottomEdit = null;
    target.btnAdd = null;
    target.btnCopy = null;
    target.btnDone = null;
    target.tvTitle = null;
    target.btnLayout = null;
    target.groupMenu = null;
    target.frameMenu = null;
    target.bottomFunction = null;
    target.bottomMenu = null;
    target.ivBackground = null;
    target.bottomMask = null;
    target.loadingGroup = null;
    target.rvGroups = null;
    target.tabOverLayer = null;
    target.loadingView = null;
    target.seekOverall = null;
    target.seekPart = null;
    target.seekRound = null;
    target.tabEdit = null;
    target.rvList = null;
    target.ivMovePickBack = null;
    target.ivMovePickDone = null;
    target.ivMovePickColor = null;
    target.rlPickerHint = null;
    target.tvMovePickHint = null;

    // Each clickable view loses its listener before its field is nulled; the field is the only
    // handle left to views the activity does not keep.
    view_ivBack.setOnClickListener(null);
    view_ivBack = null;
    view_btnDone.setOnClickListener(null);
    view_btnDone = null;
    view_btnEditDown.setOnClickListener(null);
    view_btnEditDown = null;
    view_btnLayout.setOnClickListener(null);
    view_btnLayout = null;
    view_btnSize.setOnClickListener(null);
    view_btnSize = null;
    view_btnFrame.setOnClickListener(null);
    view_btnFrame = null;
    view_btnBackground.setOnClickListener(null);
    view_btnBackground = null;
    view_btnReplace.setOnClickListener(null);
    view_btnReplace = null;
    view_btnDelete.setOnClickListener(null);
    view_btnDelete = null;
    view_btnCopy.setOnClickListener(null);
    view_btnCopy = null;
    view_btnHFlip.setOnClickListener(null);
    view_btnHFlip = null;
    view_btnVFlip.setOnClickListener(null);
    view_btnVFlip = null;
    view_btnAnticlockwise.setOnClickListener(null);
    view_btnAnticlockwise = null;
    view_btnRestore.setOnClickListener(null);
    view_btnRestore = null;
    view_btnClockwise.setOnClickListener(null);
    view_btnClockwise = null;
    view_btnAdd.setOnClickListener(null);
    view_btnAdd = null;
    view_rootView.setOnClickListener(null);
    view_rootView = null;
    // view_tabOverLayer is the same object as target.tabOverLayer, which is already null above, so
    // this field is the only way left to detach its listener.
    view_tabOverLayer.setOnClickListener(null);
    view_tabOverLayer = null;
    view_ivUndo.setOnClickListener(null);
    view_ivUndo = null;
    view_ivRedo.setOnClickListener(null);
    view_ivRedo = null;
    // The last listener removed. With it gone, no bound view still refers back to the activity
    // through this binding.
    view_contentMask.setOnClickListener(null);
    view_contentMask = null;
  }
}
