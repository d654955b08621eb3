/*
 * Binds the collage photos layout: inflate builds its view tree with no parent, and the private
 * constructor looks up the back button, title, done text and file list by id into final fields.
 */
package prilaren.com.pack.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.cerdillac.phototool.cn.R;

public final class ActivityCollagePhotosBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvDone;

  @NonNull
  public final RecyclerView rvFileItem;

  private ActivityCollagePhotosBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
    ivBack = rootView.findViewById(R.id.ivBack);
    tvTitle = rootView.findViewById(R.id.tvTitle);
    tvDone = rootView.findViewById(R.id.tvDone);
    rvFileItem = rootView.findViewById(R.id.rvFileItem);
  }

  @NonNull
  public static ActivityCollagePhotosBinding inflate(@NonNull LayoutInflater inflater) {
    // The null parent means no container supplies layout parameters, and the cast requires the
    // layout's root element to be a RelativeLayout.
    View root = inflater.inflate(R.layout.activity_collage_photos, null, false);
    return new ActivityCollagePhotosBinding((RelativeLayout) root);
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
