/*
 * Connects FeaturesActivity's view fields and two click handlers to its layout. The constructor
 * looks up each view by id in source, casting it where the field has a specific type. It sends
 * tvAlbumScroll clicks to clickAlbum and ivBack clicks to clickBack through debouncing listeners,
 * and gathers four image views into the iv list. unbind clears the target reference, every field
 * and both listeners, and works only once.
 */
package prilaren.com.pack.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cerdillac.phototool.cn.R;

import prilaren.com.pack.video.player.VideoTextureView;
import prilaren.com.pack.view.WrapRecycleView.WrapRecyclerView;

public class FeaturesActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null means the bindings are already cleared.
   */
  private FeaturesActivity target;

  /**
   * Kept so unbind can detach the click listeners.
   */
  private View tvAlbumScrollView;

  private View ivBackView;

  @UiThread
  public FeaturesActivity_ViewBinding(final FeaturesActivity target, View source) {
    this.target = target;

    View view;
    // topBar, tabFileKind, vFileKind and tabAlbumBarScroll are bound as plain View, with no cast.
    target.topBar = Utils.findRequiredView(source, R.id.topBar, "field 'topBar'");
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.surfaceView = Utils.findRequiredViewAsType(source, R.id.surfaceView, "field 'surfaceView'", VideoTextureView.class);
    target.like = Utils.findRequiredViewAsType(source, R.id.like, "field 'like'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.result = Utils.findRequiredViewAsType(source, R.id.result, "field 'result'", RelativeLayout.class);
    target.portrait = Utils.findRequiredViewAsType(source, R.id.portrait, "field 'portrait'", RelativeLayout.class);
    target.rvFileItem = Utils.findRequiredViewAsType(source, R.id.rvFileItem, "field 'rvFileItem'", WrapRecyclerView.class);
    target.rvFileKind = Utils.findRequiredViewAsType(source, R.id.rvFileKind, "field 'rvFileKind'", RecyclerView.class);
    target.tvSelectPhotos = Utils.findRequiredViewAsType(source, R.id.tvSelectPhotos, "field 'tvSelectPhotos'", TextView.class);
    target.tabFileKind = Utils.findRequiredView(source, R.id.tabFileKind, "field 'tabFileKind'");
    target.vFileKind = Utils.findRequiredView(source, R.id.vFileKind, "field 'vFileKind'");
    // The message names both the field and the method, so a missing view reports what depended on
    // it.
    view = Utils.findRequiredView(source, R.id.tvAlbumScroll, "field 'tvAlbumScroll' and method 'clickAlbum'");
    target.tvAlbumScroll = Utils.castView(view, R.id.tvAlbumScroll, "field 'tvAlbumScroll'", TextView.class);
    tvAlbumScrollView = view;
    // Debouncing ignores a click that follows right after another, so a quick double tap calls
    // clickAlbum only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAlbum();
      }
    });
    target.tabAlbumBarScroll = Utils.findRequiredView(source, R.id.tabAlbumBarScroll, "field 'tabAlbumBarScroll'");
    target.rlPortraitScroll = Utils.findRequiredViewAsType(source, R.id.rlPortraitScroll, "field 'rlPortraitScroll'", RelativeLayout.class);
    // ivBack has no field on the target; the view is kept here only so its listener can be
    // detached.
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'clickBack'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack();
      }
    });
    // iv1 to iv4 are each required and collected in that order; listFilteringNull drops any null
    // entries before building the list.
    target.iv = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.iv1, "field 'iv'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.iv2, "field 'iv'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.iv3, "field 'iv'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.iv4, "field 'iv'", ImageView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    FeaturesActivity target = this.target;
    // Calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
    target.tvTitle = null;
    target.surfaceView = null;
    target.like = null;
    target.name = null;
    target.result = null;
    target.portrait = null;
    target.rvFileItem = null;
    target.rvFileKind = null;
    target.tvSelectPhotos = null;
    target.tabFileKind = null;
    target.vFileKind = null;
    target.tvAlbumScroll = null;
    target.tabAlbumBarScroll = null;
    target.rlPortraitScroll = null;
    target.iv = null;

    // Both listeners are detached so the views no longer call into the activity.
    tvAlbumScrollView.setOnClickListener(null);
    tvAlbumScrollView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
