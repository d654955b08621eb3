/*
 * Binds the settings screen layout: the inflate overloads build it, and bind looks up each
 * required view by id in a fixed order, casting each to the type the layout is expected to
 * declare. Only when every view is found does bind call the constructor, which keeps the root plus
 * the HD-save tab, the toolbox reorder tab, the tutorials tab and the wechat_zhuxiao button as
 * public fields. A missing view ends bind with an exception naming the first absent id in lookup
 * order.
 */
package prilaren.com.pack.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cerdillac.phototool.cn.R;
import com.makeramen.roundedimageview.RoundedImageView;

import prilaren.com.pack.view.AppUITextView;

public final class ActivitySettingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Read from id tabSaveHD; the field's casing differs from the id, so a search for one name
   * misses the other.
   */
  @NonNull
  public final RelativeLayout tabSaveHd;

  /**
   * Comes from id tabToolboxReorder, with the words reversed in the field name.
   */
  @NonNull
  public final RelativeLayout toolboxReorderTab;

  /**
   * Comes from id tabTutorials, again with the words reversed in the field name.
   */
  @NonNull
  public final RelativeLayout tutorialsTab;

  /**
   * Comes from id wechat_zhuxiao, the final lookup in bind.
   */
  @NonNull
  public final RelativeLayout wechatZhuxiaoBtn;

  private ActivitySettingBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout bottomView, @NonNull RelativeLayout buyVipBtn,
      @NonNull ImageView ivBack, @NonNull View lineWechatLoginBtn,
      @NonNull View lineWechatLogoutBtn, @NonNull RelativeLayout restoreBtn,
      @NonNull ImageView switchSaveHD, @NonNull ImageView switchWatermark,
      @NonNull RelativeLayout tabCollectionList, @NonNull RelativeLayout tabCommonBill,
      @NonNull LinearLayout tabFeedback, @NonNull LinearLayout tabPrivacyPolicy,
      @NonNull RelativeLayout tabPrivacySetting, @NonNull LinearLayout tabRateUs,
      @NonNull RelativeLayout tabSaveHd, @NonNull LinearLayout tabService,
      @NonNull LinearLayout tabShare, @NonNull LinearLayout tabTemplates,
      @NonNull LinearLayout tabTermOfUse, @NonNull RelativeLayout toolboxReorderTab,
      @NonNull RelativeLayout tutorialsTab, @NonNull LinearLayout tabUserAgreement,
      @NonNull RelativeLayout tabWatermark, @NonNull TextView tagCountFeedback,
      @NonNull ImageView tagNewFeedback, @NonNull RelativeLayout topBar,
      @NonNull AppUITextView tvFeedback, @NonNull AppUITextView tvPrivacyPolicy,
      @NonNull AppUITextView tvRate, @NonNull AppUITextView tvReorder,
      @NonNull AppUITextView tvSaveHd, @NonNull AppUITextView tvSettings,
      @NonNull AppUITextView tvShare, @NonNull AppUITextView tvTemplates,
      @NonNull AppUITextView tvTermOfUse, @NonNull AppUITextView tvTutorial,
      @NonNull AppUITextView tvUserAgreement, @NonNull TextView tvWatermark,
      @NonNull RoundedImageView userAvatar, @NonNull TextView userName,
      @NonNull RelativeLayout userView, @NonNull ImageView vipIcon, @NonNull TextView vipState,
      @NonNull RelativeLayout vipView, @NonNull TextView vipViewVipState,
      @NonNull RelativeLayout wechatLoginBtn, @NonNull RelativeLayout wechatLogoutBtn,
      @NonNull RelativeLayout wechatRedeemBtn, @NonNull RelativeLayout wechatZhuxiaoBtn) {
    this.rootView = rootView;
    this.tabSaveHd = tabSaveHd;
    this.toolboxReorderTab = toolboxReorderTab;
    this.tutorialsTab = tutorialsTab;
    this.wechatZhuxiaoBtn = wechatZhuxiaoBtn;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the root passed to the constructor, which bind cast from the view it was given.
    return rootView;
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the returned root is detached and carries no parent-derived
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here; a given parent only shapes the layout params, and attaching is
    // done by the addView below, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Inflation and binding share one path, so a layout that lacks any required view fails here
    // even when inflation itself succeeded.
    return bind(root);
  }

  @NonNull
  public static ActivitySettingBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // Every lookup that returns null breaks to just after this block, skipping the constructor
    // call; id then holds the id of that lookup.
    missingId: {
      // Lookups follow the id names alphabetically, ignoring case, and stop at the first miss, so
      // if bottom_view and topBar were both absent only bottom_view would be reported.
      id = R.id.bottom_view;
      LinearLayout bottomView = (LinearLayout) rootView.findViewById(id);
      if (bottomView == null) {
        break missingId;
      }

      id = R.id.buy_vip_btn;
      RelativeLayout buyVipBtn = (RelativeLayout) rootView.findViewById(id);
      if (buyVipBtn == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = (ImageView) rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.line_wechat_login_btn;
      // Kept as a plain View with no cast, so any view type under this id passes; the typed
      // lookups instead throw ClassCastException on a type mismatch, which nothing here catches.
      View lineWechatLoginBtn = rootView.findViewById(id);
      if (lineWechatLoginBtn == null) {
        break missingId;
      }

      id = R.id.line_wechat_logout_btn;
      // Same untyped lookup as the line above, under the logout-line id.
      View lineWechatLogoutBtn = rootView.findViewById(id);
      if (lineWechatLogoutBtn == null) {
        break missingId;
      }

      id = R.id.restore_btn;
      RelativeLayout restoreBtn = (RelativeLayout) rootView.findViewById(id);
      if (restoreBtn == null) {
        break missingId;
      }

      id = R.id.switchSaveHD;
      // switchSaveHD and switchWatermark are looked up as ImageView, so the layout must declare
      // image views, or subclasses, for both.
      ImageView switchSaveHD = (ImageView) rootView.findViewById(id);
      if (switchSaveHD == null) {
        break missingId;
      }

      id = R.id.switchWatermark;
      ImageView switchWatermark = (ImageView) rootView.findViewById(id);
      if (switchWatermark == null) {
        break missingId;
      }

      id = R.id.tabCollectionList;
      RelativeLayout tabCollectionList = (RelativeLayout) rootView.findViewById(id);
      if (tabCollectionList == null) {
        break missingId;
      }

      id = R.id.tabCommonBill;
      RelativeLayout tabCommonBill = (RelativeLayout) rootView.findViewById(id);
      if (tabCommonBill == null) {
        break missingId;
      }

      id = R.id.tabFeedback;
      // Feedback, privacy policy, rate-us and several other tabs are LinearLayouts while the rest
      // are RelativeLayouts, so each cast must match the container type the layout uses for that
      // id.
      LinearLayout tabFeedback = (LinearLayout) rootView.findViewById(id);
      if (tabFeedback == null) {
        break missingId;
      }

      id = R.id.tabPrivacyPolicy;
      LinearLayout tabPrivacyPolicy = (LinearLayout) rootView.findViewById(id);
      if (tabPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.tabPrivacySetting;
      RelativeLayout tabPrivacySetting = (RelativeLayout) rootView.findViewById(id);
      if (tabPrivacySetting == null) {
        break missingId;
      }

      id = R.id.tabRateUs;
      LinearLayout tabRateUs = (LinearLayout) rootView.findViewById(id);
      if (tabRateUs == null) {
        break missingId;
      }

      id = R.id.tabSaveHD;
      RelativeLayout tabSaveHd = (RelativeLayout) rootView.findViewById(id);
      if (tabSaveHd == null) {
        break missingId;
      }

      id = R.id.tabService;
      LinearLayout tabService = (LinearLayout) rootView.findViewById(id);
      if (tabService == null) {
        break missingId;
      }

      id = R.id.tabShare;
      LinearLayout tabShare = (LinearLayout) rootView.findViewById(id);
      if (tabShare == null) {
        break missingId;
      }

      id = R.id.tabTemplates;
      LinearLayout tabTemplates = (LinearLayout) rootView.findViewById(id);
      if (tabTemplates == null) {
        break missingId;
      }

      id = R.id.tabTermOfUse;
      LinearLayout tabTermOfUse = (LinearLayout) rootView.findViewById(id);
      if (tabTermOfUse == null) {
        break missingId;
      }

      id = R.id.tabToolboxReorder;
      RelativeLayout toolboxReorderTab = (RelativeLayout) rootView.findViewById(id);
      if (toolboxReorderTab == null) {
        break missingId;
      }

      id = R.id.tabTutorials;
      RelativeLayout tutorialsTab = (RelativeLayout) rootView.findViewById(id);
      if (tutorialsTab == null) {
        break missingId;
      }

      id = R.id.tabUserAgreement;
      LinearLayout tabUserAgreement = (LinearLayout) rootView.findViewById(id);
      if (tabUserAgreement == null) {
        break missingId;
      }

      id = R.id.tabWatermark;
      RelativeLayout tabWatermark = (RelativeLayout) rootView.findViewById(id);
      if (tabWatermark == null) {
        break missingId;
      }

      id = R.id.tagCountFeedback;
      TextView tagCountFeedback = (TextView) rootView.findViewById(id);
      if (tagCountFeedback == null) {
        break missingId;
      }

      id = R.id.tagNewFeedback;
      ImageView tagNewFeedback = (ImageView) rootView.findViewById(id);
      if (tagNewFeedback == null) {
        break missingId;
      }

      id = R.id.topBar;
      // R.id.topBar is an app-wide constant that other layouts use too; findViewById searches only
      // this root and its descendants, so it finds this screen's bar.
      RelativeLayout topBar = (RelativeLayout) rootView.findViewById(id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.tvFeedback;
      // From here through tvUserAgreement the text views are cast to AppUITextView, so declaring
      // one of them as a plain TextView in the layout would throw ClassCastException.
      AppUITextView tvFeedback = (AppUITextView) rootView.findViewById(id);
      if (tvFeedback == null) {
        break missingId;
      }

      id = R.id.tvPrivacyPolicy;
      AppUITextView tvPrivacyPolicy = (AppUITextView) rootView.findViewById(id);
      if (tvPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.tvRate;
      AppUITextView tvRate = (AppUITextView) rootView.findViewById(id);
      if (tvRate == null) {
        break missingId;
      }

      id = R.id.tvReorder;
      AppUITextView tvReorder = (AppUITextView) rootView.findViewById(id);
      if (tvReorder == null) {
        break missingId;
      }

      id = R.id.tvSaveHD;
      AppUITextView tvSaveHd = (AppUITextView) rootView.findViewById(id);
      if (tvSaveHd == null) {
        break missingId;
      }

      id = R.id.tvSettings;
      AppUITextView tvSettings = (AppUITextView) rootView.findViewById(id);
      if (tvSettings == null) {
        break missingId;
      }

      id = R.id.tvShare;
      AppUITextView tvShare = (AppUITextView) rootView.findViewById(id);
      if (tvShare == null) {
        break missingId;
      }

      id = R.id.tvTemplates;
      AppUITextView tvTemplates = (AppUITextView) rootView.findViewById(id);
      if (tvTemplates == null) {
        break missingId;
      }

      id = R.id.tvTermOfUse;
      AppUITextView tvTermOfUse = (AppUITextView) rootView.findViewById(id);
      if (tvTermOfUse == null) {
        break missingId;
      }

      id = R.id.tvTutorial;
      AppUITextView tvTutorial = (AppUITextView) rootView.findViewById(id);
      if (tvTutorial == null) {
        break missingId;
      }

      id = R.id.tvUserAgreement;
      AppUITextView tvUserAgreement = (AppUITextView) rootView.findViewById(id);
      if (tvUserAgreement == null) {
        break missingId;
      }

      id = R.id.tvWatermark;
      // Unlike its neighbours, tvWatermark only has to be a TextView.
      TextView tvWatermark = (TextView) rootView.findViewById(id);
      if (tvWatermark == null) {
        break missingId;
      }

      id = R.id.user_avatar;
      // Cast to the RoundedImageView library class, so the layout must declare that class or a
      // subclass at user_avatar.
      RoundedImageView userAvatar = (RoundedImageView) rootView.findViewById(id);
      if (userAvatar == null) {
        break missingId;
      }

      id = R.id.user_name;
      TextView userName = (TextView) rootView.findViewById(id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.user_view;
      RelativeLayout userView = (RelativeLayout) rootView.findViewById(id);
      if (userView == null) {
        break missingId;
      }

      id = R.id.vip_icon;
      ImageView vipIcon = (ImageView) rootView.findViewById(id);
      if (vipIcon == null) {
        break missingId;
      }

      id = R.id.vip_state;
      TextView vipState = (TextView) rootView.findViewById(id);
      if (vipState == null) {
        break missingId;
      }

      id = R.id.vip_view;
      RelativeLayout vipView = (RelativeLayout) rootView.findViewById(id);
      if (vipView == null) {
        break missingId;
      }

      id = R.id.vip_view_vip_state;
      TextView vipViewVipState = (TextView) rootView.findViewById(id);
      if (vipViewVipState == null) {
        break missingId;
      }

      id = R.id.wechat_login_btn;
      // The wechat login, logout and redeem buttons and the zhuxiao button below are each
      // required; a layout without any one of them fails the whole bind.
      RelativeLayout wechatLoginBtn = (RelativeLayout) rootView.findViewById(id);
      if (wechatLoginBtn == null) {
        break missingId;
      }

      id = R.id.wechat_logout_btn;
      RelativeLayout wechatLogoutBtn = (RelativeLayout) rootView.findViewById(id);
      if (wechatLogoutBtn == null) {
        break missingId;
      }

      id = R.id.wechat_redeem_btn;
      RelativeLayout wechatRedeemBtn = (RelativeLayout) rootView.findViewById(id);
      if (wechatRedeemBtn == null) {
        break missingId;
      }

      id = R.id.wechat_zhuxiao_btn;
      // Last check; reaching the line after it means every required view was found.
      RelativeLayout wechatZhuxiaoBtn = (RelativeLayout) rootView.findViewById(id);
      if (wechatZhuxiaoBtn == null) {
        break missingId;
      }

      // The root cast needs the layout's root element to be a RelativeLayout. The arguments are
      // positional, and many neighbours share a type, such as tabSaveHd and toolboxReorderTab,
      // which are both RelativeLayout, so a swapped pair still compiles and binds the wrong view;
      // the order must match the constructor's parameter list.
      return new ActivitySettingBinding((RelativeLayout) rootView, bottomView, buyVipBtn, ivBack,
          lineWechatLoginBtn, lineWechatLogoutBtn, restoreBtn, switchSaveHD, switchWatermark,
          tabCollectionList, tabCommonBill, tabFeedback, tabPrivacyPolicy, tabPrivacySetting,
          tabRateUs, tabSaveHd, tabService, tabShare, tabTemplates, tabTermOfUse,
          toolboxReorderTab, tutorialsTab, tabUserAgreement, tabWatermark, tagCountFeedback,
          tagNewFeedback, topBar, tvFeedback, tvPrivacyPolicy, tvRate, tvReorder, tvSaveHd,
          tvSettings, tvShare, tvTemplates, tvTermOfUse, tvTutorial, tvUserAgreement, tvWatermark,
          userAvatar, userName, userView, vipIcon, vipState, vipView, vipViewVipState,
          wechatLoginBtn, wechatLogoutBtn, wechatRedeemBtn, wechatZhuxiaoBtn);
    }
    // getResourceName returns the package:type/entry form, so a missing tabShare yields a message
    // ending in id/tabShare.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is raised instead of returning null, so callers never receive a
    // binding with absent views.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
