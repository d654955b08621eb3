/*
 * Binds the web detail screen layout, which has a back image, a save text, a bold title and a web
 * view. Both inflate overloads go through bind, which requires all four ids and throws on the
 * first missing one. Only the root, back button and save text remain as fields.
 */
package prilaren.com.pack.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cerdillac.phototool.cn.R;

import prilaren.com.pack.view.AppUIBoldTextView;

public final class ActivityWebDetailBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Looked up under the btn_back id.
   */
  @NonNull
  public final ImageView backButton;

  /**
   * Looked up under the tv_save id.
   */
  @NonNull
  public final TextView saveText;

  /**
   * Receives all four looked-up views in bind's lookup order.
   */
  private ActivityWebDetailBinding(@NonNull RelativeLayout rootView, @NonNull ImageView backButton,
      @NonNull TextView saveText, @NonNull AppUIBoldTextView titleText, @NonNull WebView webView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.saveText = saveText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent used for layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_web_detail, parent, false);
    // Requires a non-null parent when true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebDetailBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so a missing view can be named in the error.
    int id;
    // Each null lookup breaks here to the error path; the return runs only when all four views
    // exist.
    missingId: {
      id = R.id.btn_back;
      ImageView backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.tv_save;
      TextView saveText = rootView.findViewById(id);
      if (saveText == null) {
        break missingId;
      }

      // The title must be the bold text view subclass for the assignment's inferred type to hold.
      id = R.id.tvTitle;
      AppUIBoldTextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.web_view;
      WebView webView = rootView.findViewById(id);
      if (webView == null) {
        break missingId;
      }

      return new ActivityWebDetailBinding((RelativeLayout) rootView, backButton, saveText,
          titleText, webView);
    }
    // Because id is set before each search, the message names the exact view that was absent. For
    // example, a missing web_view yields its resource name after the prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
