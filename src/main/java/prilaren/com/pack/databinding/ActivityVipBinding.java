/*
 * Binds the VIP purchase screen layout: a root RelativeLayout plus twenty-six required child
 * views. Both inflate overloads end in bind. bind looks up each child by id in a fixed order,
 * throws NullPointerException naming the first absent id, and otherwise passes all found views to
 * the private constructor. Only the root, the three price texts, the restore text, the three
 * legal-link texts and the title are kept as public fields. Several of those field names differ
 * from their ids.
 */
package prilaren.com.pack.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.cerdillac.phototool.cn.R;
import com.wang.avi.AVLoadingIndicatorView;

import prilaren.com.pack.view.AppUIBoldTextView;
import prilaren.com.pack.view.AppUITextView;
import prilaren.com.pack.view.AutoPollRecyclerView;

public final class ActivityVipBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Found under the restore_btn id, not an id matching the field name.
   */
  @NonNull
  public final TextView restoreButton;

  /**
   * The three price fields map to tvMonthlyPrice, tvOneTimePrice and tvYearlyPrice in the layout.
   */
  @NonNull
  public final TextView monthlyPrice;

  @NonNull
  public final TextView oneTimePrice;

  /**
   * The three legal-link fields map to tvPrivacyPolicy, tvTermOfUse and tvUserAgreement.
   */
  @NonNull
  public final AppUITextView privacyPolicy;

  @NonNull
  public final AppUITextView termOfUse;

  @NonNull
  public final AppUITextView userAgreement;

  /**
   * Found under the tvVipTitle id and typed as the bold text view subclass.
   */
  @NonNull
  public final AppUIBoldTextView vipTitle;

  @NonNull
  public final TextView yearlyPrice;

  /**
   * Parameters follow the order in which bind looks the views up, so a new view must be added to
   * both places in the same position.
   */
  private ActivityVipBinding(@NonNull RelativeLayout rootView,
      @NonNull AutoPollRecyclerView arvFeatures, @NonNull ImageView banner,
      @NonNull RelativeLayout btnRestorePro, @NonNull ImageView ivBack, @NonNull ImageView ivHint,
      @NonNull AVLoadingIndicatorView loadingView, @NonNull RelativeLayout loadingViewGroup,
      @NonNull TextView restoreButton, @NonNull RecyclerView rvProTips,
      @NonNull ScrollView scrollView, @NonNull RelativeLayout tabMonthly,
      @NonNull RelativeLayout tabOneTime, @NonNull LinearLayout tabWechatPay,
      @NonNull RelativeLayout tabYearly, @NonNull TextView tvContent, @NonNull TextView tvGuide,
      @NonNull TextView monthlyPrice, @NonNull TextView oneTimePrice,
      @NonNull AppUIBoldTextView tvPopular, @NonNull AppUITextView privacyPolicy,
      @NonNull AppUITextView termOfUse, @NonNull AppUITextView userAgreement,
      @NonNull AppUIBoldTextView tvVipTips, @NonNull AppUIBoldTextView vipTitle,
      @NonNull TextView yearlyPrice, @NonNull View vLine) {
    this.rootView = rootView;
    this.restoreButton = restoreButton;
    this.monthlyPrice = monthlyPrice;
    this.oneTimePrice = oneTimePrice;
    this.privacyPolicy = privacyPolicy;
    this.termOfUse = termOfUse;
    this.userAgreement = userAgreement;
    this.vipTitle = vipTitle;
    this.yearlyPrice = yearlyPrice;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVipBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates a detached tree with no parent layout params; the caller attaches the root itself,
    // for example through setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets the inflater size the root for that parent
    // without adding it yet.
    View root = inflater.inflate(R.layout.activity_vip, parent, false);
    // A true flag with a null parent fails at addView, so callers that attach must pass a
    // container.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVipBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so a missing view can be named in the error.
    int id;
    // Any failed lookup jumps past the constructor call to the error path after this block.
    missingId: {
      // The cast-free assignment works because findViewById is generic and returns the requested
      // view type.
      id = R.id.arvFeatures;
      AutoPollRecyclerView arvFeatures = rootView.findViewById(id);
      if (arvFeatures == null) {
        break missingId;
      }

      id = R.id.banner;
      ImageView banner = rootView.findViewById(id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.btnRestorePro;
      RelativeLayout btnRestorePro = rootView.findViewById(id);
      if (btnRestorePro == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivHint;
      ImageView ivHint = rootView.findViewById(id);
      if (ivHint == null) {
        break missingId;
      }

      // Ids in this layout mix underscore and camel-case names, so the field and local names do
      // not always match them.
      id = R.id.loading_view;
      AVLoadingIndicatorView loadingView = rootView.findViewById(id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.loading_view_group;
      RelativeLayout loadingViewGroup = rootView.findViewById(id);
      if (loadingViewGroup == null) {
        break missingId;
      }

      // Local restoreButton comes from restore_btn; the same renaming applies below for the price,
      // legal-link and title views.
      id = R.id.restore_btn;
      TextView restoreButton = rootView.findViewById(id);
      if (restoreButton == null) {
        break missingId;
      }

      id = R.id.rvProTips;
      RecyclerView rvProTips = rootView.findViewById(id);
      if (rvProTips == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tabMonthly;
      RelativeLayout tabMonthly = rootView.findViewById(id);
      if (tabMonthly == null) {
        break missingId;
      }

      id = R.id.tabOneTime;
      RelativeLayout tabOneTime = rootView.findViewById(id);
      if (tabOneTime == null) {
        break missingId;
      }

      id = R.id.tabWechatPay;
      LinearLayout tabWechatPay = rootView.findViewById(id);
      if (tabWechatPay == null) {
        break missingId;
      }

      id = R.id.tabYearly;
      RelativeLayout tabYearly = rootView.findViewById(id);
      if (tabYearly == null) {
        break missingId;
      }

      id = R.id.tvContent;
      TextView tvContent = rootView.findViewById(id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tvGuide;
      TextView tvGuide = rootView.findViewById(id);
      if (tvGuide == null) {
        break missingId;
      }

      id = R.id.tvMonthlyPrice;
      TextView monthlyPrice = rootView.findViewById(id);
      if (monthlyPrice == null) {
        break missingId;
      }

      id = R.id.tvOneTimePrice;
      TextView oneTimePrice = rootView.findViewById(id);
      if (oneTimePrice == null) {
        break missingId;
      }

      id = R.id.tvPopular;
      AppUIBoldTextView tvPopular = rootView.findViewById(id);
      if (tvPopular == null) {
        break missingId;
      }

      id = R.id.tvPrivacyPolicy;
      AppUITextView privacyPolicy = rootView.findViewById(id);
      if (privacyPolicy == null) {
        break missingId;
      }

      id = R.id.tvTermOfUse;
      AppUITextView termOfUse = rootView.findViewById(id);
      if (termOfUse == null) {
        break missingId;
      }

      id = R.id.tvUserAgreement;
      AppUITextView userAgreement = rootView.findViewById(id);
      if (userAgreement == null) {
        break missingId;
      }

      id = R.id.tvVipTips;
      AppUIBoldTextView tvVipTips = rootView.findViewById(id);
      if (tvVipTips == null) {
        break missingId;
      }

      id = R.id.tvVipTitle;
      AppUIBoldTextView vipTitle = rootView.findViewById(id);
      if (vipTitle == null) {
        break missingId;
      }

      id = R.id.tvYearlyPrice;
      TextView yearlyPrice = rootView.findViewById(id);
      if (yearlyPrice == null) {
        break missingId;
      }

      // vLine is only required to exist. It is typed as a plain View, so any widget under that id
      // satisfies the check.
      id = R.id.vLine;
      View vLine = rootView.findViewById(id);
      if (vLine == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout here, after every lookup has succeeded. A different
      // top-level type in the layout throws ClassCastException rather than the missing-view error.
      return new ActivityVipBinding((RelativeLayout) rootView, arvFeatures, banner, btnRestorePro,
          ivBack, ivHint, loadingView, loadingViewGroup, restoreButton, rvProTips, scrollView,
          tabMonthly, tabOneTime, tabWechatPay, tabYearly, tvContent, tvGuide, monthlyPrice,
          oneTimePrice, tvPopular, privacyPolicy, termOfUse, userAgreement, tvVipTips, vipTitle,
          yearlyPrice, vLine);
    }
    // id holds the last id that was assigned, which is the one whose lookup returned null. For
    // example, if tvGuide is missing, the lookups before it succeeded and the message names
    // tvGuide.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
