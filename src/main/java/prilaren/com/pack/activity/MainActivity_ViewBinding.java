/*
 * Binds MainActivity's pager, selection bar, tab containers, page labels and action views, looking
 * each one up under a root view. Ten views are routed to the activity's handlers: nine by
 * debounced click and the title image by long click. Some listener views also become fields and
 * others do not. Each one is kept privately, so unbind can detach its listener after the
 * activity's fields are nulled. Any missing id makes construction throw.
 */
package prilaren.com.pack.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cerdillac.phototool.cn.R;

import prilaren.com.pack.view.NoScrollViewPager;
import prilaren.com.pack.view.anim.SpreadView;
import prilaren.com.pack.view.clippathlayout.transition.TransitionFrameLayout;

/**
 * Binds MainActivity's views, tab labels, clicks and the title long click; unbind clears them.
 */
public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by the first unbind, which is how a second unbind is
   * detected.
   */
  private MainActivity target;

  /**
   * One private reference per view with a listener. unbind needs them because some of these views
   * have no field in the activity and the rest are nulled before their listeners are removed.
   */
  private View viewtvSelectAll;
  private View viewtvSave;
  private View viewtvDelete;
  private View viewtvCancel;
  private View viewivInteractive;
  private View viewtvCloseInteractive;
  private View viewivPurchase;
  private View viewivSetting;
  private View viewivAdd;
  private View viewivTitleView;

  /**
   * Searches the window's decor view, so it only works after the activity has set its content
   * view; otherwise the first required lookup throws.
   */
  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each required lookup throws IllegalStateException with the quoted description when the id is
   * absent or the view has the wrong class.
   */
  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // The field viewPager is filled from the id pageFragment; only the id decides which view is
    // found.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.pageFragment, "field 'viewPager'", NoScrollViewPager.class);
    view = Utils.findRequiredView(source, R.id.ivAdd, "field 'ivAdd' and method 'onProjectAdd'");
    // ivAdd, tvDelete, tvSave and ivPurchase are stored as plain View, so no cast is made and any
    // view class works for them.
    target.ivAdd = view;
    viewivAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onProjectAdd();
      }
    });
    target.loadingMask = Utils.findRequiredViewAsType(source, R.id.loadingMask, "field 'loadingMask'", ImageView.class);
    target.selectingBottom = Utils.findRequiredView(source, R.id.selectingBottom, "field 'selectingBottom'");
    target.selectingBar = Utils.findRequiredView(source, R.id.selectingBar, "field 'selectingBar'");
    target.tabInteractive = Utils.findRequiredViewAsType(source, R.id.tabInteractive, "field 'tabInteractive'", ViewGroup.class);
    target.tabMain = Utils.findRequiredViewAsType(source, R.id.tabMain, "field 'tabMain'", ViewGroup.class);
    target.tagNewSetting = Utils.findRequiredView(source, R.id.tagNewSetting, "field 'tagNewSetting'");
    target.tvSelectedNum = Utils.findRequiredViewAsType(source, R.id.tvSelectedNum, "field 'tvSelectedNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvDelete, "field 'tvDelete' and method 'clickDelete'");
    target.tvDelete = view;
    viewtvDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickDelete();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvSave, "field 'tvSave' and method 'clickSave'");
    target.tvSave = view;
    viewtvSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSave();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvSelectAll, "field 'tvSelectAll' and method 'clickSelectAll'");
    target.tvSelectAll = Utils.castView(view, R.id.tvSelectAll, "field 'tvSelectAll'", TextView.class);
    viewtvSelectAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSelectAll();
      }
    });
    target.tvTest = Utils.findRequiredView(source, R.id.tvTest, "field 'tvTest'");
    view = Utils.findRequiredView(source, R.id.ivPurchase, "field 'ivPurchase' and method 'clickPurchase'");
    target.ivPurchase = view;
    viewivPurchase = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPurchase();
      }
    });
    target.spreadView = Utils.findRequiredViewAsType(source, R.id.spreadView, "field 'spreadView'", SpreadView.class);
    target.transitionFrameLayout = Utils.findRequiredViewAsType(source, R.id.transitionFrameLayout, "field 'transitionFrameLayout'", TransitionFrameLayout.class);
    // tvCancel, ivInteractive, tvCloseInteractive, ivSetting and ivTitleView get no field; only
    // the private copy keeps them, for unbind.
    view = Utils.findRequiredView(source, R.id.tvCancel, "method 'clickCancel'");
    viewtvCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivInteractive, "method 'clickInteractive'");
    viewivInteractive = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickInteractive();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvCloseInteractive, "method 'clickCloseInteractive'");
    viewtvCloseInteractive = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCloseInteractive();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivSetting, "method 'clickSetting'");
    viewivSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSetting();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivTitleView, "method 'onTitleLongClick'");
    viewivTitleView = view;
    // Long clicks are not debounced. The activity's return value decides whether the event is
    // consumed, and true stops a normal click from following.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onTitleLongClick();
      }
    });
    // The list order is the page order: toolbox, features, templates, projects.
    target.tvList = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.tvToolbox, "field 'tvList'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tvFeatures, "field 'tvList'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tvTemplates, "field 'tvList'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tvProjects, "field 'tvList'", TextView.class));
  }

  /**
   * Throws on a second call, since target is already null.
   */
  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every field set by the constructor, the tvList reference included.
    target.viewPager = null;
    target.ivAdd = null;
    target.loadingMask = null;
    target.selectingBottom = null;
    target.selectingBar = null;
    target.tabInteractive = null;
    target.tabMain = null;
    target.tagNewSetting = null;
    target.tvSelectedNum = null;
    target.tvDelete = null;
    target.tvSave = null;
    target.tvSelectAll = null;
    target.tvTest = null;
    target.ivPurchase = null;
    target.spreadView = null;
    target.transitionFrameLayout = null;
    target.tvList = null;

    // Listeners are removed through the private copies. ivTitleView is the one long-click listener
    // and is cleared with setOnLongClickListener.
    viewtvSelectAll.setOnClickListener(null);
    viewtvSelectAll = null;
    viewtvSave.setOnClickListener(null);
    viewtvSave = null;
    viewtvDelete.setOnClickListener(null);
    viewtvDelete = null;
    viewtvCancel.setOnClickListener(null);
    viewtvCancel = null;
    viewivInteractive.setOnClickListener(null);
    viewivInteractive = null;
    viewtvCloseInteractive.setOnClickListener(null);
    viewtvCloseInteractive = null;
    viewivPurchase.setOnClickListener(null);
    viewivPurchase = null;
    viewivSetting.setOnClickListener(null);
    viewivSetting = null;
    viewivAdd.setOnClickListener(null);
    viewivAdd = null;
    viewivTitleView.setOnLongClickListener(null);
    viewivTitleView = null;
  }
}
