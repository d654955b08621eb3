/*
 * Binds the privacy-policy dialog layout to typed view references. The inflate overloads build the
 * view tree from R.layout.dialog_privacy_policy and pass it to bind, which looks up eleven child
 * views by ID and throws on the first one absent. Callers then reach the root through getRoot and
 * the title text through the public field.
 */
package prilaren.com.pack.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cerdillac.phototool.cn.R;

public final class DialogPrivacyPolicyBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned unchanged by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the view found under ID tvTitle, not an ID named title.
   */
  @NonNull
  public final TextView title;

  /**
   * Receives every view that bind found, but keeps only the root and title as fields, so the other
   * lookups only check that those views exist in the layout.
   */
  private DialogPrivacyPolicyBinding(@NonNull LinearLayout rootView, @NonNull TextView btnCancel,
      @NonNull TextView btnOk, @NonNull ImageView ivCheckBox, @NonNull LinearLayout llAgree,
      @NonNull LinearLayout tabBtns, @NonNull TextView tvAgree, @NonNull TextView tvTips,
      @NonNull TextView title, @NonNull View viewBtnLine, @NonNull View viewLine,
      @NonNull View viewLine2) {
    this.rootView = rootView;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPrivacyPolicyBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the XML root's layout parameters are not resolved against any
    // container and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPrivacyPolicyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching and adds the root by hand, so the returned View stays the
    // layout root rather than the parent, which is what bind must search from.
    View root = inflater.inflate(R.layout.dialog_privacy_policy, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPrivacyPolicyBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its ID in id before searching, so any break leaves id naming the first
    // missing view for the message below.
    missingId: {
      id = R.id.btnCancel;
      TextView btnCancel = (TextView) rootView.findViewById(id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnOk;
      TextView btnOk = (TextView) rootView.findViewById(id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.iv_check_box;
      ImageView ivCheckBox = (ImageView) rootView.findViewById(id);
      if (ivCheckBox == null) {
        break missingId;
      }

      id = R.id.ll_agree;
      LinearLayout llAgree = (LinearLayout) rootView.findViewById(id);
      if (llAgree == null) {
        break missingId;
      }

      id = R.id.tabBtns;
      LinearLayout tabBtns = (LinearLayout) rootView.findViewById(id);
      if (tabBtns == null) {
        break missingId;
      }

      id = R.id.tv_agree;
      TextView tvAgree = (TextView) rootView.findViewById(id);
      if (tvAgree == null) {
        break missingId;
      }

      id = R.id.tvTips;
      TextView tvTips = (TextView) rootView.findViewById(id);
      if (tvTips == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView title = (TextView) rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.viewBtnLine;
      View viewBtnLine = rootView.findViewById(id);
      if (viewBtnLine == null) {
        break missingId;
      }

      id = R.id.viewLine;
      View viewLine = rootView.findViewById(id);
      if (viewLine == null) {
        break missingId;
      }

      id = R.id.viewLine2;
      View viewLine2 = rootView.findViewById(id);
      if (viewLine2 == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeed; the cast requires the layout root to be a
      // LinearLayout.
      return new DialogPrivacyPolicyBinding((LinearLayout) rootView, btnCancel, btnOk, ivCheckBox,
          llAgree, tabBtns, tvAgree, tvTips, title, viewBtnLine, viewLine, viewLine2);
    }
    // getResourceName turns the numeric ID into its resource name, so a missing tvTitle gives a
    // message ending in id/tvTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
