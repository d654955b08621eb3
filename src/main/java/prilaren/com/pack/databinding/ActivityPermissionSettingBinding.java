/*
 * Binds the permission settings layout, exposing the root, two setting buttons and the back
 * button. The inflate overloads create the views and pass them to bind. bind checks eleven ids in
 * a fixed order and constructs the binding only when every one resolves; otherwise it throws,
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

public final class ActivityPermissionSettingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout btnCameraPrivacySetting;

  @NonNull
  public final RelativeLayout btnStorageSpaceSetting;

  @NonNull
  public final ImageView ivBack;

  /**
   * The two tabs, the top bar and the five text views are required by bind and passed in, but only
   * the root, the two buttons and the back button are stored.
   */
  private ActivityPermissionSettingBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout btnCameraPrivacySetting,
      @NonNull RelativeLayout btnStorageSpaceSetting, @NonNull ImageView ivBack,
      @NonNull RelativeLayout tabCameraPrivacy, @NonNull RelativeLayout tabStorageSpace,
      @NonNull RelativeLayout topBar, @NonNull AppUITextView tvCameraPrivacy,
      @NonNull AppUITextView tvCameraPrivacySetting, @NonNull AppUITextView tvSettings,
      @NonNull AppUITextView tvStorageSpace, @NonNull AppUITextView tvStorageSpaceSetting) {
    this.rootView = rootView;
    this.btnCameraPrivacySetting = btnCameraPrivacySetting;
    this.btnStorageSpaceSetting = btnStorageSpaceSetting;
    this.ivBack = ivBack;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPermissionSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPermissionSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes attach false so parent only supplies layout parameters; the addView
    // below does the attaching, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_permission_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPermissionSettingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The labeled block lets any failed lookup jump past the constructor call to the error path,
    // with id still holding the failing view.
    missingId: {
      // Order decides the error message: if both the camera button and the top bar were missing,
      // the camera button is reported because it is checked first.
      id = R.id.btn_camera_privacy_setting;
      RelativeLayout btnCameraPrivacySetting = rootView.findViewById(id);
      if (btnCameraPrivacySetting == null) {
        break missingId;
      }

      id = R.id.btn_storage_space_setting;
      RelativeLayout btnStorageSpaceSetting = rootView.findViewById(id);
      if (btnStorageSpaceSetting == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.tab_camera_privacy;
      RelativeLayout tabCameraPrivacy = rootView.findViewById(id);
      if (tabCameraPrivacy == null) {
        break missingId;
      }

      id = R.id.tab_storage_space;
      RelativeLayout tabStorageSpace = rootView.findViewById(id);
      if (tabStorageSpace == null) {
        break missingId;
      }

      id = R.id.topBar;
      RelativeLayout topBar = rootView.findViewById(id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.tv_camera_privacy;
      AppUITextView tvCameraPrivacy = rootView.findViewById(id);
      if (tvCameraPrivacy == null) {
        break missingId;
      }

      id = R.id.tv_camera_privacy_setting;
      AppUITextView tvCameraPrivacySetting = rootView.findViewById(id);
      if (tvCameraPrivacySetting == null) {
        break missingId;
      }

      id = R.id.tvSettings;
      AppUITextView tvSettings = rootView.findViewById(id);
      if (tvSettings == null) {
        break missingId;
      }

      id = R.id.tv_storage_space;
      AppUITextView tvStorageSpace = rootView.findViewById(id);
      if (tvStorageSpace == null) {
        break missingId;
      }

      id = R.id.tv_storage_space_setting;
      AppUITextView tvStorageSpaceSetting = rootView.findViewById(id);
      if (tvStorageSpaceSetting == null) {
        break missingId;
      }

      // rootView is cast to RelativeLayout here, so the layout's root element must be one.
      return new ActivityPermissionSettingBinding((RelativeLayout) rootView,
          btnCameraPrivacySetting, btnStorageSpaceSetting, ivBack, tabCameraPrivacy,
          tabStorageSpace, topBar, tvCameraPrivacy, tvCameraPrivacySetting, tvSettings,
          tvStorageSpace, tvStorageSpaceSetting);
    }
    // getResourceName turns the numeric id into its readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
