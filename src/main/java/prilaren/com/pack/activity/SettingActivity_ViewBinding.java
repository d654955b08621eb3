/*
 * Binds the views of a settings screen's inflated layout into fields of a SettingActivity and
 * wires their clicks to the activity's handler methods. The constructor looks up each view by
 * resource id and casts it where the target field has a concrete type. It stores the view on the
 * activity and, for clickable views, also keeps its own reference so the listener can be removed
 * later. Every listener is a debouncing wrapper that forwards to one activity method, and several
 * views share onClick(v) or clickFeedback(). unbind may run at most once, and it clears both the
 * activity's fields and the listeners.
 */
package prilaren.com.pack.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cerdillac.phototool.cn.R;

public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; unbind sets this to null, which is how a second unbind call is detected.
   */
  private SettingActivity target;

  /**
   * Each of these holds a view that had a click listener attached, kept only so unbind can detach
   * it; some of these views are never stored on the activity at all.
   */
  private View tabTutorialsView;
  private View tabShareView;
  private View tabRateUsView;
  private View tabWatermarkView;
  private View tabSaveHDView;
  private View tabFeedbackView;
  private View tabCommonBillView;
  private View tabCollectionListView;
  private View tabPrivacySettingView;
  private View restoreBtnView;
  private View loginBtnView;
  private View logoutBtnView;
  private View buyBtnView;
  private View userView;
  private View wechatZhuxiaoBtnView;
  private View wechatRedeemBtnView;
  private View tabToolboxReorderView;
  private View tabServiceView;
  private View tabTemplatesView;
  private View tabTermOfUseView;
  private View tabPrivacyPolicyView;
  private View tabUserAgreementView;
  private View ivBackView;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    // Stored before any lookup so that unbind can later reach the activity whose fields are
    // written directly below.
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from source or the view is not the given
    // class; the quoted description names the field in that error message.
    target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", RelativeLayout.class);
    target.tvTutorial = Utils.findRequiredViewAsType(source, R.id.tvTutorial, "field 'tvTutorial'", TextView.class);
    View view;
    // The reused local holds each clickable view through lookup, cast and listener setup, so the
    // same object becomes both the activity field and the reference kept for unbind.
    view = Utils.findRequiredView(source, R.id.tabTutorials, "field 'tabTutorials' and method 'clickTutorials'");
    target.tabTutorials = Utils.castView(view, R.id.tabTutorials, "field 'tabTutorials'", RelativeLayout.class);
    tabTutorialsView = view;
    // The anonymous listener captures the constructor parameter target rather than this.target; it
    // stops firing only once unbind removes it from the view. The debouncing base class drops a
    // click that arrives before the previous one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Handlers differ in signature: this one receives the clicked view, while others such as
        // clickShare, clickFeedback and clickTermOfUse are called with no argument.
        target.clickTutorials(v);
      }
    });
    target.tvShare = Utils.findRequiredViewAsType(source, R.id.tvShare, "field 'tvShare'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tabShare, "field 'tabShare' and method 'clickShare'");
    target.tabShare = Utils.castView(view, R.id.tabShare, "field 'tabShare'", LinearLayout.class);
    tabShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // clickShare takes no parameter, so the view passed to doClick is discarded here.
        target.clickShare();
      }
    });
    target.tvRate = Utils.findRequiredViewAsType(source, R.id.tvRate, "field 'tvRate'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tabRateUs, "field 'tabRateUs' and method 'clickRateUs'");
    target.tabRateUs = Utils.castView(view, R.id.tabRateUs, "field 'tabRateUs'", LinearLayout.class);
    tabRateUsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickRateUs(v);
      }
    });
    target.tvWatermark = Utils.findRequiredViewAsType(source, R.id.tvWatermark, "field 'tvWatermark'", TextView.class);
    // switchWatermark gets no listener of its own; for this row, clicks are wired only on
    // tabWatermark below.
    target.switchWatermark = Utils.findRequiredViewAsType(source, R.id.switchWatermark, "field 'switchWatermark'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tabWatermark, "field 'tabWatermark' and method 'clickWatermark'");
    target.tabWatermark = Utils.castView(view, R.id.tabWatermark, "field 'tabWatermark'", RelativeLayout.class);
    tabWatermarkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickWatermark(v);
      }
    });
    target.tvSaveHD = Utils.findRequiredViewAsType(source, R.id.tvSaveHD, "field 'tvSaveHD'", TextView.class);
    target.switchSaveHD = Utils.findRequiredViewAsType(source, R.id.switchSaveHD, "field 'switchSaveHD'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tabSaveHD, "field 'tabSaveHD' and method 'clickSaveHD'");
    target.tabSaveHD = Utils.castView(view, R.id.tabSaveHD, "field 'tabSaveHD'", RelativeLayout.class);
    tabSaveHDView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSaveHD(v);
      }
    });
    target.tvFeedback = Utils.findRequiredViewAsType(source, R.id.tvFeedback, "field 'tvFeedback'", TextView.class);
    // The feedback badge views are bound for display only, and none of them receives a listener.
    target.tagNewFeedback = Utils.findRequiredViewAsType(source, R.id.tagNewFeedback, "field 'tagNewFeedback'", ImageView.class);
    target.tagCountFeedback = Utils.findRequiredViewAsType(source, R.id.tagCountFeedback, "field 'tagCountFeedback'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tabFeedback, "field 'tabFeedback' and method 'clickFeedback'");
    target.tabFeedback = Utils.castView(view, R.id.tabFeedback, "field 'tabFeedback'", LinearLayout.class);
    tabFeedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickFeedback();
      }
    });
    view = Utils.findRequiredView(source, R.id.tabCommonBill, "field 'tabCommonBill' and method 'clickTabCommonBill'");
    target.tabCommonBill = Utils.castView(view, R.id.tabCommonBill, "field 'tabCommonBill'", RelativeLayout.class);
    tabCommonBillView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickTabCommonBill(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tabCollectionList, "field 'tabCollectionList' and method 'clickTabCollectionList'");
    target.tabCollectionList = Utils.castView(view, R.id.tabCollectionList, "field 'tabCollectionList'", RelativeLayout.class);
    tabCollectionListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickTabCollectionList(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tabPrivacySetting, "field 'tabPrivacySetting' and method 'clickTabPrivacySetting'");
    target.tabPrivacySetting = Utils.castView(view, R.id.tabPrivacySetting, "field 'tabPrivacySetting'", RelativeLayout.class);
    tabPrivacySettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickTabPrivacySetting(v);
      }
    });
    // Restore, login, logout, buy, user_view and wechat_zhuxiao_btn all route to the same
    // onClick(v), so the view passed in is the only thing the activity has to tell them apart.
    view = Utils.findRequiredView(source, R.id.restore_btn, "field 'restoreBtn' and method 'onClick'");
    // These activity fields are typed as plain View, so the found view is assigned directly
    // without a cast.
    target.restoreBtn = view;
    restoreBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.wechat_login_btn, "field 'loginBtn' and method 'onClick'");
    target.loginBtn = view;
    loginBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.wechat_logout_btn, "field 'logoutBtn' and method 'onClick'");
    target.logoutBtn = view;
    logoutBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The two line views are stored on the activity but get no listener, so unbind only nulls
    // their fields.
    target.lineLogoutBtn = Utils.findRequiredView(source, R.id.line_wechat_logout_btn, "field 'lineLogoutBtn'");
    target.lineLoginBtn = Utils.findRequiredView(source, R.id.line_wechat_login_btn, "field 'lineLoginBtn'");
    view = Utils.findRequiredView(source, R.id.buy_vip_btn, "field 'buyBtn' and method 'onClick'");
    target.buyBtn = view;
    buyBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.avatarView = Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'avatarView'", ImageView.class);
    target.userNameView = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userNameView'", TextView.class);
    target.vipState = Utils.findRequiredViewAsType(source, R.id.vip_state, "field 'vipState'", TextView.class);
    target.vipViewVipState = Utils.findRequiredViewAsType(source, R.id.vip_view_vip_state, "field 'vipViewVipState'", TextView.class);
    target.vipView = Utils.findRequiredView(source, R.id.vip_view, "field 'vipView'");
    // From here on, views are bound only for their click methods and have no activity field.
    // unbind therefore detaches their listeners without touching any activity field for them.
    view = Utils.findRequiredView(source, R.id.user_view, "method 'onClick'");
    userView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.wechat_zhuxiao_btn, "method 'onClick'");
    wechatZhuxiaoBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.wechat_redeem_btn, "method 'clickRedeem'");
    wechatRedeemBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickRedeem(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tabToolboxReorder, "method 'clickToolboxReorder'");
    tabToolboxReorderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickToolboxReorder(v);
      }
    });
    // tabService is wired to the same clickFeedback() as tabFeedback, so tapping either row runs
    // the same handler.
    view = Utils.findRequiredView(source, R.id.tabService, "method 'clickFeedback'");
    tabServiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickFeedback();
      }
    });
    view = Utils.findRequiredView(source, R.id.tabTemplates, "method 'clickTemplates'");
    tabTemplatesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickTemplates(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tabTermOfUse, "method 'clickTermOfUse'");
    tabTermOfUseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickTermOfUse();
      }
    });
    view = Utils.findRequiredView(source, R.id.tabPrivacyPolicy, "method 'clickPrivacyPolicy'");
    tabPrivacyPolicyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickPrivacyPolicy();
      }
    });
    view = Utils.findRequiredView(source, R.id.tabUserAgreement, "method 'clickUserAgreement'");
    tabUserAgreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickUserAgreement();
      }
    });
    // This is the last binding. A missing id anywhere above throws from the constructor, so the
    // layout must contain every id used here.
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'clickBack'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    // A second call finds target already null and throws, so unbind must not be called twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so the guard above rejects any later call even if a step below were to throw.
    this.target = null;

    // Nulls each activity field set in the constructor so the activity no longer references views
    // of the bound layout. Activity fields not bound here are left unchanged.
    target.topBar = null;
    target.tvTutorial = null;
    target.tabTutorials = null;
    target.tvShare = null;
    target.tabShare = null;
    target.tvRate = null;
    target.tabRateUs = null;
    target.tvWatermark = null;
    target.switchWatermark = null;
    target.tabWatermark = null;
    target.tvSaveHD = null;
    target.switchSaveHD = null;
    target.tabSaveHD = null;
    target.tvFeedback = null;
    target.tagNewFeedback = null;
    target.tagCountFeedback = null;
    target.tabFeedback = null;
    target.tabCommonBill = null;
    target.tabCollectionList = null;
    target.tabPrivacySetting = null;
    target.restoreBtn = null;
    target.loginBtn = null;
    target.logoutBtn = null;
    target.lineLogoutBtn = null;
    target.lineLoginBtn = null;
    target.buyBtn = null;
    target.avatarView = null;
    target.userNameView = null;
    target.vipState = null;
    target.vipViewVipState = null;
    target.vipView = null;

    // Detaching each listener drops that wrapper's reference to the activity, and then the kept
    // view is released. Each of these fields was assigned in the constructor, so none is null on
    // the first unbind.
    tabTutorialsView.setOnClickListener(null);
    tabTutorialsView = null;
    tabShareView.setOnClickListener(null);
    tabShareView = null;
    tabRateUsView.setOnClickListener(null);
    tabRateUsView = null;
    tabWatermarkView.setOnClickListener(null);
    tabWatermarkView = null;
    tabSaveHDView.setOnClickListener(null);
    tabSaveHDView = null;
    tabFeedbackView.setOnClickListener(null);
    tabFeedbackView = null;
    tabCommonBillView.setOnClickListener(null);
    tabCommonBillView = null;
    tabCollectionListView.setOnClickListener(null);
    tabCollectionListView = null;
    tabPrivacySettingView.setOnClickListener(null);
    tabPrivacySettingView = null;
    restoreBtnView.setOnClickListener(null);
    restoreBtnView = null;
    loginBtnView.setOnClickListener(null);
    loginBtnView = null;
    logoutBtnView.setOnClickListener(null);
    logoutBtnView = null;
    buyBtnView.setOnClickListener(null);
    buyBtnView = null;
    userView.setOnClickListener(null);
    userView = null;
    wechatZhuxiaoBtnView.setOnClickListener(null);
    wechatZhuxiaoBtnView = null;
    wechatRedeemBtnView.setOnClickListener(null);
    wechatRedeemBtnView = null;
    tabToolboxReorderView.setOnClickListener(null);
    tabToolboxReorderView = null;
    tabServiceView.setOnClickListener(null);
    tabServiceView = null;
    tabTemplatesView.setOnClickListener(null);
    tabTemplatesView = null;
    tabTermOfUseView.setOnClickListener(null);
    tabTermOfUseView = null;
    tabPrivacyPolicyView.setOnClickListener(null);
    tabPrivacyPolicyView = null;
    tabUserAgreementView.setOnClickListener(null);
    tabUserAgreementView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
