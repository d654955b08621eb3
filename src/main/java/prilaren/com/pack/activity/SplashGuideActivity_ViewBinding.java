/*
 * Wires SplashGuideActivity's views and handlers by hand in ButterKnife's Unbinder style. The
 * constructor looks up each id in source, casts the views into the activity's fields, and attaches
 * listeners that call onViewClicked, onRatioClicked, checkAgreement, clickTermOfUse and
 * clickPrivacyPolicy. Views that carry a listener are also kept in fields here so unbind can
 * detach them later. unbind may run only once, and afterwards the activity's view fields are null.
 */
package prilaren.com.pack.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cerdillac.phototool.cn.R;

import prilaren.com.pack.view.AppUIBoldTextView;
import prilaren.com.pack.view.NoScrollViewPager;

public class SplashGuideActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind clears it and uses the null to detect a second call.
   */
  private SplashGuideActivity target;

  private View tvTitleView;

  private View tvNextView;

  private View page1View;

  private View page2View;

  private View cbAgreementView;

  private View tvTermOfUseView;

  private View tvPrivacyPolicyView;

  @UiThread
  public SplashGuideActivity_ViewBinding(final SplashGuideActivity target, View source) {
    this.target = target;

    View view;
    // The required lookups throw when an id is missing from source or the view has another type,
    // so a layout without one of these ids fails at bind time.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", NoScrollViewPager.class);
    target.ivShadow = Utils.findRequiredViewAsType(source, R.id.ivShadow, "field 'ivShadow'", ImageView.class);
    // tvTitle is both a field and a click source; its clicks reach onViewClicked, which does
    // nothing for that id.
    view = Utils.findRequiredView(source, R.id.tvTitle, "field 'tvTitle' and method 'onViewClicked'");
    target.tvTitle = Utils.castView(view, R.id.tvTitle, "field 'tvTitle'", AppUIBoldTextView.class);
    tvTitleView = view;
    // DebouncingOnClickListener ignores a click that arrives before the previous click's posted
    // re-enable has run, and that flag is shared across all such listeners.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvNext, "field 'tvNext' and method 'onViewClicked'");
    target.tvNext = Utils.castView(view, R.id.tvNext, "field 'tvNext'", TextView.class);
    tvNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", RelativeLayout.class);
    // page1 and page2 route to onRatioClicked, which picks the pager position from the view id.
    view = Utils.findRequiredView(source, R.id.page1, "field 'page1' and method 'onRatioClicked'");
    target.page1 = Utils.castView(view, R.id.page1, "field 'page1'", RadioButton.class);
    page1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRatioClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.page2, "field 'page2' and method 'onRatioClicked'");
    target.page2 = Utils.castView(view, R.id.page2, "field 'page2'", RadioButton.class);
    page2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRatioClicked(v);
      }
    });
    target.pagePointer = Utils.findRequiredViewAsType(source, R.id.pagePointer, "field 'pagePointer'", RadioGroup.class);
    // The checkbox uses a checked-change listener, so setChecked calls made from code also reach
    // checkAgreement, not only taps.
    view = Utils.findRequiredView(source, R.id.cbAgreement, "field 'cbAgreement' and method 'checkAgreement'");
    target.cbAgreement = Utils.castView(view, R.id.cbAgreement, "field 'cbAgreement'", CheckBox.class);
    cbAgreementView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.checkAgreement(buttonView, isChecked);
      }
    });
    // These two views are looked up only for their listeners; the activity has no fields for them.
    view = Utils.findRequiredView(source, R.id.tvTermOfUse, "method 'clickTermOfUse'");
    tvTermOfUseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickTermOfUse();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvPrivacyPolicy, "method 'clickPrivacyPolicy'");
    tvPrivacyPolicyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickPrivacyPolicy();
      }
    });
    // Built in id order, so index 0 is page1 and index 1 is page2. listFilteringNull drops nulls,
    // but the required lookups never return null, so the list has two entries.
    target.rbPages = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.page1, "field 'rbPages'", RadioButton.class),
        Utils.findRequiredViewAsType(source, R.id.page2, "field 'rbPages'", RadioButton.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashGuideActivity target = this.target;
    // A second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are cleared first and listeners removed after. Each listener view was stored in the
    // constructor, so none is null on the first unbind.
    target.viewPager = null;
    target.ivShadow = null;
    target.tvTitle = null;
    target.tvNext = null;
    target.rootView = null;
    target.page1 = null;
    target.page2 = null;
    target.pagePointer = null;
    target.cbAgreement = null;
    target.rbPages = null;

    tvTitleView.setOnClickListener(null);
    tvTitleView = null;
    tvNextView.setOnClickListener(null);
    tvNextView = null;
    page1View.setOnClickListener(null);
    page1View = null;
    page2View.setOnClickListener(null);
    page2View = null;
    ((CompoundButton) cbAgreementView).setOnCheckedChangeListener(null);
    cbAgreementView = null;
    tvTermOfUseView.setOnClickListener(null);
    tvTermOfUseView = null;
    tvPrivacyPolicyView.setOnClickListener(null);
    tvPrivacyPolicyView = null;
  }
}
