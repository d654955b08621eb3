/*
 * Wraps an already inflated revoke-authority popup, whose root must be a FrameLayout, in typed
 * references. bind checks four children by ID in a fixed order and throws NullPointerException
 * naming the first absent one. On success, the cancel, done and message views are exposed as
 * public fields for callers to wire up.
 */
package prilaren.com.pack.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.cerdillac.phototool.cn.R;

import prilaren.com.pack.view.AppUIBoldTextView;
import prilaren.com.pack.view.AppUITextView;

public final class PopupRevokeAuthorityBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppUITextView cancelButton;

  @NonNull
  public final AppUITextView doneButton;

  @NonNull
  public final AppUITextView message;

  /**
   * title is required by bind and passed in, but only the root and three text views are stored.
   */
  private PopupRevokeAuthorityBinding(@NonNull FrameLayout rootView,
      @NonNull AppUITextView cancelButton, @NonNull AppUITextView doneButton,
      @NonNull AppUITextView message, @NonNull AppUIBoldTextView title) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.doneButton = doneButton;
    this.message = message;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupRevokeAuthorityBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup so the code after the block can report which ID was missing.
    missingId: {
      id = R.id.tvBtnCancel;
      AppUITextView cancelButton = (AppUITextView) rootView.findViewById(id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.tvBtnDone;
      AppUITextView doneButton = (AppUITextView) rootView.findViewById(id);
      if (doneButton == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      AppUITextView message = (AppUITextView) rootView.findViewById(id);
      if (message == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      // Cast to AppUIBoldTextView; a tvTitle view of another type throws ClassCastException rather
      // than the missing-view error.
      AppUIBoldTextView title = (AppUIBoldTextView) rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      return new PopupRevokeAuthorityBinding((FrameLayout) rootView, cancelButton, doneButton,
          message, title);
    }
    // For example, if tvBtnDone is absent, the break happens there with id still R.id.tvBtnDone,
    // and tvMessage is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
