/*
 * Binds the six view fields of a sticker-store row holder to child views of the row's layout, and
 * clears them on unbind. The constructor finds each view by id; five are cast to their field type,
 * while redPointView is taken as a plain View. A missing view, or one of the wrong type, makes the
 * constructor fail. unbind drops its holder reference first, so calling it twice throws instead of
 * clearing twice.
 */
package prilaren.com.pack.adapter.shop;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cerdillac.phototool.cn.R;
import com.makeramen.roundedimageview.RoundedImageView;

import prilaren.com.pack.view.AppUITextView;

public class ShopStickerGroupListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled; set to null by unbind and checked there to detect a repeated call.
   */
  private ShopStickerGroupListAdapter.ViewHolder target;

  @UiThread
  public ShopStickerGroupListAdapter$ViewHolder_ViewBinding(ShopStickerGroupListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.ivPreview = Utils.findRequiredViewAsType(source, R.id.ivPreview, "field 'ivPreview'", RoundedImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", AppUITextView.class);
    // No cast here because the field is declared as View.
    target.redPointView = Utils.findRequiredView(source, R.id.redPointView, "field 'redPointView'");
    target.ivState = Utils.findRequiredViewAsType(source, R.id.ivState, "field 'ivState'", ImageView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tvPrice, "field 'tvPrice'", TextView.class);
    target.tvMark = Utils.findRequiredViewAsType(source, R.id.tvMark, "field 'tvMark'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShopStickerGroupListAdapter.ViewHolder target = this.target;
    // Reaching this means unbind already ran once for this holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPreview = null;
    target.tvName = null;
    target.redPointView = null;
    target.ivState = null;
    target.tvPrice = null;
    target.tvMark = null;
  }
}
