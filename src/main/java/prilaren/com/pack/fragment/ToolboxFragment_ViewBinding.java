/*
 * Connects ToolboxFragment to its inflated layout. The constructor looks up each required view in
 * source, stores the video view, container and mask on the fragment, attaches a click listener to
 * each of the eleven banners that forwards to onViewClicked, and fills rlBannerList with the same
 * banners in id order. unbind undoes all of this by setting the fragment's fields to null and
 * removing the listeners, and it may run only once. ToolboxFragment keeps the instance as the
 * Unbinder returned by ButterKnife.bind and calls unbind from onDestroyView.
 */
package prilaren.com.pack.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cerdillac.phototool.cn.R;

import prilaren.com.pack.view.VideoView.MutedVideoView;

public class ToolboxFragment_ViewBinding implements Unbinder {
    /**
     * Cleared in unbind; a null value marks the bindings as already released.
     */
    private ToolboxFragment target;

    /**
     * Each banner view is kept in its own field only so that unbind can remove its click listener.
     */
    private View viewCutout;
    private View viewEraser;
    private View viewArt;
    private View viewCollage;
    private View viewGlitch;
    private View viewFilter;
    private View viewDouble;
    private View viewAdjust;
    private View viewBrush;
    private View viewShape;
    private View viewSticker;

    @UiThread
    public ToolboxFragment_ViewBinding(final ToolboxFragment target, View source) {
        this.target = target;

        target.mutedVideoView = Utils.findRequiredViewAsType(source, R.id.mutedVideoView, "field 'mutedVideoView'", MutedVideoView.class);
        target.bannerContainer = Utils.findRequiredViewAsType(source, R.id.bannerContainer, "field 'bannerContainer'", LinearLayout.class);
        target.ivBannerMask2 = Utils.findRequiredViewAsType(source, R.id.ivBanner_mask_2, "field 'ivBannerMask2'", ImageView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.rvBannerCutout, "method 'onViewClicked'");
        viewCutout = view;
        // The debouncing listener ignores a click that arrives before the previous one has been
        // released, so a double tap reaches onViewClicked only once. The clicked view is passed on
        // so that its tag selects the tool.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.rvBannerEraser, "method 'onViewClicked'");
        viewEraser = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.rvBannerArt, "method 'onViewClicked'");
        viewArt = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.rvBannerCollage, "method 'onViewClicked'");
        viewCollage = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.rvBannerGlitch, "method 'onViewClicked'");
        viewGlitch = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.rvBannerFilter, "method 'onViewClicked'");
        viewFilter = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.rvBannerDouble, "method 'onViewClicked'");
        viewDouble = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.rvBannerAdjust, "method 'onViewClicked'");
        viewAdjust = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.rvBannerBrush, "method 'onViewClicked'");
        viewBrush = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.rvBannerShape, "method 'onViewClicked'");
        viewShape = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.rvBannerSticker, "method 'onViewClicked'");
        viewSticker = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });

        // Each banner is looked up a second time, this time with a RelativeLayout type check. The
        // list keeps the id order, which refreshBannerOrder uses as the default order, and
        // listFilteringNull drops null entries.
        target.rlBannerList = Utils.listFilteringNull(
                Utils.findRequiredViewAsType(source, R.id.rvBannerCutout, "field 'rlBannerList'", RelativeLayout.class),
                Utils.findRequiredViewAsType(source, R.id.rvBannerEraser, "field 'rlBannerList'", RelativeLayout.class),
                Utils.findRequiredViewAsType(source, R.id.rvBannerArt, "field 'rlBannerList'", RelativeLayout.class),
                Utils.findRequiredViewAsType(source, R.id.rvBannerCollage, "field 'rlBannerList'", RelativeLayout.class),
                Utils.findRequiredViewAsType(source, R.id.rvBannerGlitch, "field 'rlBannerList'", RelativeLayout.class),
                Utils.findRequiredViewAsType(source, R.id.rvBannerFilter, "field 'rlBannerList'", RelativeLayout.class),
                Utils.findRequiredViewAsType(source, R.id.rvBannerDouble, "field 'rlBannerList'", RelativeLayout.class),
                Utils.findRequiredViewAsType(source, R.id.rvBannerAdjust, "field 'rlBannerList'", RelativeLayout.class),
                Utils.findRequiredViewAsType(source, R.id.rvBannerBrush, "field 'rlBannerList'", RelativeLayout.class),
                Utils.findRequiredViewAsType(source, R.id.rvBannerShape, "field 'rlBannerList'", RelativeLayout.class),
                Utils.findRequiredViewAsType(source, R.id.rvBannerSticker, "field 'rlBannerList'", RelativeLayout.class));
    }

    @Override
    @CallSuper
    public void unbind() {
        // Target is read and cleared first, so a second call throws instead of touching fields
        // that were already cleared.
        ToolboxFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // The fragment's fields become null here, and the fragment's null checks rely on this
        // after onDestroyView.
        target.mutedVideoView = null;
        target.bannerContainer = null;
        target.ivBannerMask2 = null;
        target.rlBannerList = null;

        // Removing each listener stops a late click from reaching the fragment after unbinding.
        viewCutout.setOnClickListener(null);
        viewCutout = null;
        viewEraser.setOnClickListener(null);
        viewEraser = null;
        viewArt.setOnClickListener(null);
        viewArt = null;
        viewCollage.setOnClickListener(null);
        viewCollage = null;
        viewGlitch.setOnClickListener(null);
        viewGlitch = null;
        viewFilter.setOnClickListener(null);
        viewFilter = null;
        viewDouble.setOnClickListener(null);
        viewDouble = null;
        viewAdjust.setOnClickListener(null);
        viewAdjust = null;
        viewBrush.setOnClickListener(null);
        viewBrush = null;
        viewShape.setOnClickListener(null);
        viewShape = null;
        viewSticker.setOnClickListener(null);
        viewSticker = null;
    }
}
