/*
 * Wraps the toolbox permission layout so callers can reach its root and one text view without
 * repeated lookups. Both inflate overloads end in bind, which looks up each required child by id
 * in a fixed order. It stops at the first one that is absent and throws with that id's resource
 * name; otherwise it builds the binding. After construction, only the root layout and the toolbox
 * text view are kept as fields.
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

import prilaren.com.pack.view.AppUITextView;
import prilaren.com.pack.view.NoScrollViewPager;

public final class ActivityToolboxPermissionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Holds the view found under the tvToolbox id; the field name does not match the id.
   */
  @NonNull
  public final TextView toolboxText;

  /**
   * Private, so instances come only from bind, which passes every view it found in lookup order.
   */
  private ActivityToolboxPermissionBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivAdd, @NonNull ImageView ivSetting, @NonNull RelativeLayout navBar,
      @NonNull NoScrollViewPager pageFragment, @NonNull LinearLayout tabBottom,
      @NonNull RelativeLayout tabMain, @NonNull RelativeLayout root, @NonNull TextView tvFeatures,
      @NonNull TextView tvProjects, @NonNull TextView tvTemplates, @NonNull AppUITextView tvTitle,
      @NonNull TextView toolboxText) {
    this.rootView = rootView;
    this.toolboxText = toolboxText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityToolboxPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the new tree is neither attached nor given layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityToolboxPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent goes to the inflater with attachToRoot false, so it is used only to build
    // matching layout params. Attaching is left to the next step.
    View root = inflater.inflate(R.layout.activity_toolbox_permission, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityToolboxPermissionBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so a missing view can be named in the error.
    int id;
    // Every failed lookup breaks out of this labeled block to the error path below, so reaching
    // the return means every listed id was found.
    missingId: {
      id = R.id.ivAdd;
      ImageView ivAdd = rootView.findViewById(id);
      if (ivAdd == null) {
        break missingId;
      }

      id = R.id.ivSetting;
      ImageView ivSetting = rootView.findViewById(id);
      if (ivSetting == null) {
        break missingId;
      }

      id = R.id.navBar;
      RelativeLayout navBar = rootView.findViewById(id);
      if (navBar == null) {
        break missingId;
      }

      id = R.id.pageFragment;
      NoScrollViewPager pageFragment = rootView.findViewById(id);
      if (pageFragment == null) {
        break missingId;
      }

      id = R.id.tabBottom;
      LinearLayout tabBottom = rootView.findViewById(id);
      if (tabBottom == null) {
        break missingId;
      }

      id = R.id.tabMain;
      RelativeLayout tabMain = rootView.findViewById(id);
      if (tabMain == null) {
        break missingId;
      }

      // The root view is passed on as the root argument. The cast throws ClassCastException if the
      // layout's top view is not a RelativeLayout; that happens before the text views are looked
      // up.
      RelativeLayout root = (RelativeLayout) rootView;

      id = R.id.tvFeatures;
      TextView tvFeatures = rootView.findViewById(id);
      if (tvFeatures == null) {
        break missingId;
      }

      id = R.id.tvProjects;
      TextView tvProjects = rootView.findViewById(id);
      if (tvProjects == null) {
        break missingId;
      }

      id = R.id.tvTemplates;
      TextView tvTemplates = rootView.findViewById(id);
      if (tvTemplates == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      AppUITextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The tvToolbox id is the last lookup; its view becomes the public toolboxText field.
      id = R.id.tvToolbox;
      TextView toolboxText = rootView.findViewById(id);
      if (toolboxText == null) {
        break missingId;
      }

      return new ActivityToolboxPermissionBinding((RelativeLayout) rootView, ivAdd, ivSetting,
          navBar, pageFragment, tabBottom, tabMain, root, tvFeatures, tvProjects, tvTemplates,
          tvTitle, toolboxText);
    }
    // Each lookup sets id before searching, so id names the one that failed. For example, if
    // tvTitle is absent, every earlier lookup succeeded and the message ends with tvTitle's
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
