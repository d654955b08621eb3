/*
 * Binds an already inflated confirmation popup with a FrameLayout root to typed references. bind
 * requires four views by ID and throws NullPointerException naming the first one absent. Only the
 * cancel and done buttons are kept as public fields, so message and title are checked for presence
 * but not exposed.
 */
package prilaren.com.pack.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.cerdillac.phototool.cn.R;

import prilaren.com.pack.view.AppUIBoldTextView;
import prilaren.com.pack.view.AppUITextView;

public final class PopupRevokeAuthoritySureBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppUITextView cancelButton;

  @NonNull
  public final AppUITextView doneButton;

  /**
   * message and title arrive from bind but are dropped here, leaving just the root and the two
   * buttons stored.
   */
  private PopupRevokeAuthoritySureBinding(@NonNull FrameLayout rootView,
      @NonNull AppUITextView cancelButton, @NonNull AppUITextView doneButton,
      @NonNull AppUITextView message, @NonNull AppUIBoldTextView title) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.doneButton = doneButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupRevokeAuthoritySureBinding bind(@NonNull View rootView) {
    int id;
    // Each ID is recorded in id before its lookup, so a break carries the missing view's ID to the
    // error below.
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
      AppUIBoldTextView title = (AppUIBoldTextView) rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The FrameLayout cast requires the popup root to be that type, even when all four children
      // are found.
      return new PopupRevokeAuthoritySureBinding((FrameLayout) rootView, cancelButton, doneButton,
          message, title);
    }
    // If tvBtnCancel is missing, the first check breaks at once, and the message ends in
    // id/tvBtnCancel.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
