/*
 * Looks up the six views by id in source and stores them in the matching fields of the target
 * layout; findRequiredViewAsType fails if a view is missing or of another type. unbind nulls those
 * fields and drops the target. The binding is triggered by ButterKnife.bind(this) in
 * StickerEditDetailLayout.initView, so the fields are usable only after that call.
 */
package prilaren.com.pack.view;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cerdillac.phototool.cn.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class StickerEditDetailLayout_ViewBinding implements Unbinder {
  private StickerEditDetailLayout target;

  @UiThread
  public StickerEditDetailLayout_ViewBinding(StickerEditDetailLayout target, View source) {
    this.target = target;

    target.pagePointer = Utils.findRequiredViewAsType(source, R.id.pagePointer, "field 'pagePointer'", RadioGroup.class);
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rvList, "field 'rvList'", RecyclerView.class);
    target.ivDownload = Utils.findRequiredViewAsType(source, R.id.ivDownload, "field 'ivDownload'", RoundedImageView.class);
    target.tvStickerName = Utils.findRequiredViewAsType(source, R.id.tvStickerName, "field 'tvStickerName'", TextView.class);
    target.tvDownload = Utils.findRequiredViewAsType(source, R.id.tvDownload, "field 'tvDownload'", TextView.class);
    target.rlDownload = Utils.findRequiredViewAsType(source, R.id.rlDownload, "field 'rlDownload'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StickerEditDetailLayout target = this.target;
    // Clearing the target makes a second unbind throw here instead of nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pagePointer = null;
    target.rvList = null;
    target.ivDownload = null;
    target.tvStickerName = null;
    target.tvDownload = null;
    target.rlDownload = null;
  }
}
