/*
 * Binds the dialog shown for a missing permission, which has a close image, a layout, several text
 * lines and an OK text. Both inflate overloads call bind, which looks up eight required children
 * in order. It throws NullPointerException with the first absent id's resource name; otherwise it
 * builds the binding, keeping the root, close button and OK text.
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

public final class DialogErrorTipsNoPermissionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Found under the ivClose id.
   */
  @NonNull
  public final ImageView closeButton;

  /**
   * Found under the tvOk id.
   */
  @NonNull
  public final TextView okButton;

  /**
   * Takes every looked-up view in the order bind finds them.
   */
  private DialogErrorTipsNoPermissionBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView closeButton, @NonNull LinearLayout tabMain, @NonNull TextView tv1,
      @NonNull TextView tv2, @NonNull TextView okButton, @NonNull TextView tvStep1,
      @NonNull TextView tvStep2, @NonNull TextView tvStep3) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.okButton = okButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogErrorTipsNoPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached tree; the caller decides where the root goes, for example as dialog
    // content.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogErrorTipsNoPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only supplies layout params here because attachToRoot is false.
    View root = inflater.inflate(R.layout.dialog_error_tips_no_permission, parent, false);
    // A true flag requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogErrorTipsNoPermissionBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so a missing view can be named in the error.
    int id;
    // Any lookup that returns null breaks out of this block; falling through means all eight ids
    // resolved.
    missingId: {
      id = R.id.ivClose;
      ImageView closeButton = rootView.findViewById(id);
      if (closeButton == null) {
        break missingId;
      }

      // tabMain is a LinearLayout in this layout, unlike the RelativeLayout used under the same id
      // in the toolbox layout.
      id = R.id.tabMain;
      LinearLayout tabMain = rootView.findViewById(id);
      if (tabMain == null) {
        break missingId;
      }

      id = R.id.tv1;
      TextView tv1 = rootView.findViewById(id);
      if (tv1 == null) {
        break missingId;
      }

      id = R.id.tv2;
      TextView tv2 = rootView.findViewById(id);
      if (tv2 == null) {
        break missingId;
      }

      id = R.id.tvOk;
      TextView okButton = rootView.findViewById(id);
      if (okButton == null) {
        break missingId;
      }

      id = R.id.tvStep1;
      TextView tvStep1 = rootView.findViewById(id);
      if (tvStep1 == null) {
        break missingId;
      }

      id = R.id.tvStep2;
      TextView tvStep2 = rootView.findViewById(id);
      if (tvStep2 == null) {
        break missingId;
      }

      id = R.id.tvStep3;
      TextView tvStep3 = rootView.findViewById(id);
      if (tvStep3 == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only after all lookups pass, so a wrong root type
      // surfaces as ClassCastException.
      return new DialogErrorTipsNoPermissionBinding((RelativeLayout) rootView, closeButton, tabMain,
          tv1, tv2, okButton, tvStep1, tvStep2, tvStep3);
    }
    // id still names the failed lookup. For example, if tvStep2 is missing, tvStep1 and the ids
    // before it were found and the message names tvStep2.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
