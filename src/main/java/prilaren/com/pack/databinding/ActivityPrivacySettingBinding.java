/*
 * Binds the privacy settings layout, exposing the root, the back button and two tab rows. bind
 * checks five ids in order and builds the binding only when all resolve; otherwise it throws,
 * naming the first absent id.
 */
package prilaren.com.pack.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cerdillac.phototool.cn.R;

import prilaren.com.pack.view.AppUITextView;

public final class ActivityPrivacySettingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final RelativeLayout tabMessageCollection;

  @NonNull
  public final RelativeLayout tabUndoPrivacy;

  /**
   * The top bar and settings text are required by bind but not stored.
   */
  private ActivityPrivacySettingBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivBack,
      @NonNull RelativeLayout tabMessageCollection, @NonNull RelativeLayout tabUndoPrivacy,
      @NonNull RelativeLayout topBar, @NonNull AppUITextView tvSettings) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.tabMessageCollection = tabMessageCollection;
    this.tabUndoPrivacy = tabUndoPrivacy;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPrivacySettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPrivacySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes attach false so parent only supplies layout parameters; the addView
    // below does the attaching, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_privacy_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPrivacySettingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // A failed lookup breaks out of this block with id still set to that view, skipping the
    // constructor.
    missingId: {
      id = R.id.ivBack;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.tab_message_collection;
      RelativeLayout tabMessageCollection = rootView.findViewById(id);
      if (tabMessageCollection == null) {
        break missingId;
      }

      id = R.id.tab_undo_privacy;
      RelativeLayout tabUndoPrivacy = rootView.findViewById(id);
      if (tabUndoPrivacy == null) {
        break missingId;
      }

      id = R.id.topBar;
      RelativeLayout topBar = rootView.findViewById(id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.tvSettings;
      AppUITextView tvSettings = rootView.findViewById(id);
      if (tvSettings == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a RelativeLayout.
      return new ActivityPrivacySettingBinding((RelativeLayout) rootView, ivBack,
          tabMessageCollection, tabUndoPrivacy, topBar, tvSettings);
    }
    // The resource name of the failing id goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
