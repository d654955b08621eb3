/*
 * Connects each view field of StickerEditLayout to its view in the inflated layout by resource id,
 * and clears those fields again on unbind. ButterKnife.bind in StickerEditLayout.setup leads here,
 * and the constructor looks up every id and fails if a view is missing or has the wrong type.
 */
package prilaren.com.pack.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cerdillac.phototool.cn.R;

public class StickerEditLayout_ViewBinding implements Unbinder {
    /**
     * Null after unbind, which the check in unbind uses to reject a second call.
     */
    private StickerEditLayout target;

    @UiThread
    public StickerEditLayout_ViewBinding(StickerEditLayout target, View source) {
        this.target = target;

        target.rvGroups = Utils.findRequiredViewAsType(source, R.id.rvGroups, "field 'rvGroups'", RecyclerView.class);
        target.rvStickerContainer = Utils.findRequiredViewAsType(source, R.id.rvStickerContainer, "field 'rvStickerContainer'", RelativeLayout.class);
        target.ivDone = Utils.findRequiredViewAsType(source, R.id.ivDone, "field 'ivDone'", ImageView.class);
        target.ivExpand = Utils.findRequiredViewAsType(source, R.id.ivExpand, "field 'ivExpand'", ImageView.class);
        target.ivStore = Utils.findRequiredViewAsType(source, R.id.ivStore, "field 'ivStore'", ImageView.class);
        target.ivHistory = Utils.findRequiredViewAsType(source, R.id.ivHistory, "field 'ivHistory'", ImageView.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
        target.tvGallery = Utils.findRequiredViewAsType(source, R.id.tvGallery, "field 'tvGallery'", TextView.class);
        target.tvCustom = Utils.findRequiredViewAsType(source, R.id.tvCustom, "field 'tvCustom'", TextView.class);
        target.customContainer = Utils.findRequiredViewAsType(source, R.id.customContainer, "field 'customContainer'", RelativeLayout.class);
        target.rvCustom = Utils.findRequiredViewAsType(source, R.id.rvCustom, "field 'rvCustom'", RecyclerView.class);
        target.redPointView = Utils.findRequiredView(source, R.id.redPointView, "field 'redPointView'");
        target.pagePointerCustom = Utils.findRequiredViewAsType(source, R.id.pagePointerCustom, "field 'pagePointerCustom'", RadioGroup.class);
        target.debugCheckStickerThumb = Utils.findRequiredViewAsType(source, R.id.debugCheckStickerThumb, "field 'debugCheckStickerThumb'", CheckBox.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is cleared before its fields, so a second unbind throws instead of running
        // twice. The fields are then nulled so the layout no longer holds its views.
        StickerEditLayout target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.rvGroups = null;
        target.rvStickerContainer = null;
        target.ivDone = null;
        target.ivExpand = null;
        target.ivStore = null;
        target.ivHistory = null;
        target.viewPager = null;
        target.tvGallery = null;
        target.tvCustom = null;
        target.customContainer = null;
        target.rvCustom = null;
        target.redPointView = null;
        target.pagePointerCustom = null;
        target.debugCheckStickerThumb = null;
    }
}
