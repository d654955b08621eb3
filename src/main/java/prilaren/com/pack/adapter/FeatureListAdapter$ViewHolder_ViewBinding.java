/*
 * Binds the four views of a feature list row into the fields of a FeatureListAdapter.ViewHolder,
 * and nulls them in unbind. The constructor runs on the UI thread before the holder uses these
 * fields. A second unbind throws.
 */
package prilaren.com.pack.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cerdillac.phototool.cn.R;

import prilaren.com.pack.view.VideoView.MutedVideoView;

public class FeatureListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FeatureListAdapter.ViewHolder target;

  @UiThread
  public FeatureListAdapter$ViewHolder_ViewBinding(FeatureListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // The field is typed as plain View, so this lookup only checks that the id exists and does no
    // type cast.
    target.tabContent = Utils.findRequiredView(source, R.id.tabContent, "field 'tabContent'");
    target.textureVideo = Utils.findRequiredViewAsType(source, R.id.textureVideo, "field 'textureVideo'", MutedVideoView.class);
    target.ivShow = Utils.findRequiredViewAsType(source, R.id.ivShow, "field 'ivShow'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeatureListAdapter.ViewHolder target = this.target;
    // Because target is cleared first, a repeated unbind reaches the throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabContent = null;
    target.textureVideo = null;
    target.ivShow = null;
    target.tvName = null;
  }
}
