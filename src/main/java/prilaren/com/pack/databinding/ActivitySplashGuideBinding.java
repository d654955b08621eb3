/*
 * Binds the splash guide layout: the inflate overloads build the tree, and bind checks for the
 * agreement checkbox, the shadow image, two page radio buttons and their group, the text views,
 * the title and the pager. The root itself also serves as one of the views, taken by a cast rather
 * than a lookup. The returned binding keeps only the root; a missing view ends bind with an
 * exception naming it.
 */
package prilaren.com.pack.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cerdillac.phototool.cn.R;

import prilaren.com.pack.view.AppUIBoldTextView;
import prilaren.com.pack.view.NoScrollViewPager;

public final class ActivitySplashGuideBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private ActivitySplashGuideBinding(@NonNull RelativeLayout rootView,
      @NonNull CheckBox cbAgreement, @NonNull ImageView ivShadow, @NonNull RadioButton page1,
      @NonNull RadioButton page2, @NonNull RadioGroup pagePointer, @NonNull RelativeLayout rootView1,
      @NonNull TextView tvNext, @NonNull TextView tvPrivacyPolicy, @NonNull TextView tvTermOfUse,
      @NonNull AppUIBoldTextView tvTitle, @NonNull NoScrollViewPager viewPager) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashGuideBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, giving a detached root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false, so the parent, if any, only shapes the layout params; a true
    // attachToParent needs a non-null parent for the addView below.
    View root = inflater.inflate(R.layout.activity_splash_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashGuideBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // A null lookup breaks out here past the return, with id left at the failed lookup's id.
    missingId: {
      id = R.id.cbAgreement;
      CheckBox cbAgreement = (CheckBox) rootView.findViewById(id);
      if (cbAgreement == null) {
        break missingId;
      }

      id = R.id.ivShadow;
      ImageView ivShadow = (ImageView) rootView.findViewById(id);
      if (ivShadow == null) {
        break missingId;
      }

      id = R.id.page1;
      RadioButton page1 = (RadioButton) rootView.findViewById(id);
      if (page1 == null) {
        break missingId;
      }

      id = R.id.page2;
      RadioButton page2 = (RadioButton) rootView.findViewById(id);
      if (page2 == null) {
        break missingId;
      }

      id = R.id.pagePointer;
      RadioGroup pagePointer = (RadioGroup) rootView.findViewById(id);
      if (pagePointer == null) {
        break missingId;
      }

      // rootView1 is the root itself, cast rather than looked up, so it sets no id and cannot
      // break the block; if the root is not a RelativeLayout, this cast throws ClassCastException
      // before the lookups after it run.
      RelativeLayout rootView1 = (RelativeLayout) rootView;

      id = R.id.tvNext;
      TextView tvNext = (TextView) rootView.findViewById(id);
      if (tvNext == null) {
        break missingId;
      }

      id = R.id.tvPrivacyPolicy;
      TextView tvPrivacyPolicy = (TextView) rootView.findViewById(id);
      if (tvPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.tvTermOfUse;
      TextView tvTermOfUse = (TextView) rootView.findViewById(id);
      if (tvTermOfUse == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      AppUIBoldTextView tvTitle = (AppUIBoldTextView) rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.viewPager;
      // NoScrollViewPager is a project view class, so the layout must declare that class or a
      // subclass for viewPager.
      NoScrollViewPager viewPager = (NoScrollViewPager) rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // The root is passed twice, as rootView and as rootView1, and both are the same object.
      return new ActivitySplashGuideBinding((RelativeLayout) rootView, cbAgreement, ivShadow, page1,
          page2, pagePointer, rootView1, tvNext, tvPrivacyPolicy, tvTermOfUse, tvTitle, viewPager);
    }
    // If page2 is missing while page1 exists, id is R.id.page2 and the message ends with id/page2.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
