/*
 * Holds the view binding for StickerGroupDetailLayout. The constructor looks up six views by id in
 * source and assigns them to the target's fields, failing when a view is missing or of the wrong
 * type. unbind nulls those fields and drops the target, so it can run only once per binding.
 */
package prilaren.com.pack.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cerdillac.phototool.cn.R;

import prilaren.com.pack.view.WrapRecycleView.WrapRecyclerView;

public class StickerGroupDetailLayout_ViewBinding implements Unbinder {
  private StickerGroupDetailLayout target;

  @UiThread
  public StickerGroupDetailLayout_ViewBinding(StickerGroupDetailLayout target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.llDownload = Utils.findRequiredViewAsType(source, R.id.llDownload, "field 'llDownload'", LinearLayout.class);
    target.ivState = Utils.findRequiredViewAsType(source, R.id.ivState, "field 'ivState'", ImageView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tvPrice, "field 'tvPrice'", TextView.class);
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rvList, "field 'rvList'", WrapRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StickerGroupDetailLayout target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.llDownload = null;
    target.ivState = null;
    target.tvPrice = null;
    target.rvList = null;
  }
}
