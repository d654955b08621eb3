/*
 * Connects DispersionActivity to its inflated layout. It looks up each required view in source,
 * stores it in the activity's fields, and sends taps on seventeen views to the activity's one
 * onClick(View); unbind undoes both. Some fields hold plain Views, and five indicator images are
 * gathered into one list. The clickable views are also kept in this object's fields, because the
 * listeners capture the activity directly and can only be detached through them. Binding must
 * happen on the UI thread after inflation, and unbind can run only once. A missing id or a wrong
 * class throws IllegalStateException with the description string.
 */
package prilaren.com.pack.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cerdillac.phototool.cn.R;

import prilaren.com.pack.video.player.VideoTextureView;
import prilaren.com.pack.view.CircleView;
import prilaren.com.pack.view.TouchEventDispersionView;

public class DispersionActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null here to detect a repeated call.
   */
  private DispersionActivity target;

  private View backBtnView;

  private View doneBtnView;

  private View ivHelpView;

  private View ivEraseView;

  private View shardsBtnView;

  private View stretchBtnView;

  private View sizeBtnView;

  private View fadeBtnView;

  private View ivUndoView;

  private View ivRedoView;

  private View brushBtnView;

  private View ivSmartSwitchView;

  /**
   * shardBtn1View to shardBtn5View hold the five shard buttons. The activity never receives fields
   * for these buttons, so these references exist only so that unbind can remove their listeners.
   */
  private View shardBtn1View;

  private View shardBtn2View;

  private View shardBtn3View;

  private View shardBtn4View;

  private View shardBtn5View;

  @UiThread
  public DispersionActivity_ViewBinding(final DispersionActivity target, View source) {
    this.target = target;

    View view;
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", RelativeLayout.class);
    target.mainContainer = Utils.findRequiredViewAsType(source, R.id.mainContainer, "field 'mainContainer'", RelativeLayout.class);
    // The layout view must be a TouchEventDispersionView; any other class is rejected with
    // IllegalStateException.
    target.touchPointView = Utils.findRequiredViewAsType(source, R.id.touchPointView, "field 'touchPointView'", TouchEventDispersionView.class);
    target.surfaceView = Utils.findRequiredViewAsType(source, R.id.surfaceView, "field 'surfaceView'", VideoTextureView.class);
    target.topLayout = Utils.findRequiredViewAsType(source, R.id.topLayout, "field 'topLayout'", RelativeLayout.class);
    // The stretch, shards, size and fade buttons each get an ImageView field and a debounced click
    // routed to onClick. onClick receives the tapped view and must tell the buttons apart by it.
    view = Utils.findRequiredView(source, R.id.stretchBtn, "field 'stretchBtn' and method 'onClick'");
    target.stretchBtn = Utils.castView(view, R.id.stretchBtn, "field 'stretchBtn'", ImageView.class);
    stretchBtnView = view;
    // DebouncingOnClickListener drops a click that arrives while a previous one is still pending,
    // so a double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Calls the captured constructor argument, so it keeps reaching the activity after
        // this.target is cleared, unless unbind removes the listener.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.shardsBtn, "field 'shardsBtn' and method 'onClick'");
    target.shardsBtn = Utils.castView(view, R.id.shardsBtn, "field 'shardsBtn'", ImageView.class);
    shardsBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sizeBtn, "field 'sizeBtn' and method 'onClick'");
    target.sizeBtn = Utils.castView(view, R.id.sizeBtn, "field 'sizeBtn'", ImageView.class);
    sizeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fadeBtn, "field 'fadeBtn' and method 'onClick'");
    target.fadeBtn = Utils.castView(view, R.id.fadeBtn, "field 'fadeBtn'", ImageView.class);
    fadeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These Select images and TextViews pair with the four effect buttons, but this binding gives
    // them no listener.
    target.stretchSelect = Utils.findRequiredViewAsType(source, R.id.stretchSelect, "field 'stretchSelect'", ImageView.class);
    target.shardsSelect = Utils.findRequiredViewAsType(source, R.id.shardsSelect, "field 'shardsSelect'", ImageView.class);
    target.sizeSelect = Utils.findRequiredViewAsType(source, R.id.sizeSelect, "field 'sizeSelect'", ImageView.class);
    target.fadeSelect = Utils.findRequiredViewAsType(source, R.id.fadeSelect, "field 'fadeSelect'", ImageView.class);
    target.stretchTextView = Utils.findRequiredViewAsType(source, R.id.stretchTextView, "field 'stretchTextView'", TextView.class);
    target.shardsTextView = Utils.findRequiredViewAsType(source, R.id.shardsTextView, "field 'shardsTextView'", TextView.class);
    target.sizeTextView = Utils.findRequiredViewAsType(source, R.id.sizeTextView, "field 'sizeTextView'", TextView.class);
    target.fadeTextView = Utils.findRequiredViewAsType(source, R.id.fadeTextView, "field 'fadeTextView'", TextView.class);
    // shardsContainer and seekContainer are plain View fields, so no cast is done and any view
    // class in the layout satisfies the lookup.
    target.shardsContainer = Utils.findRequiredView(source, R.id.shardsContainer, "field 'shardsContainer'");
    target.seekContainer = Utils.findRequiredView(source, R.id.seekContainer, "field 'seekContainer'");
    view = Utils.findRequiredView(source, R.id.ivSmartSwitch, "field 'ivSmartSwitch' and method 'onClick'");
    target.ivSmartSwitch = Utils.castView(view, R.id.ivSmartSwitch, "field 'ivSmartSwitch'", ImageView.class);
    ivSmartSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.backBtn, "field 'backBtn' and method 'onClick'");
    target.backBtn = Utils.castView(view, R.id.backBtn, "field 'backBtn'", ImageView.class);
    backBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'seekBar'", SeekBar.class);
    target.bigCircle = Utils.findRequiredViewAsType(source, R.id.bigCircle, "field 'bigCircle'", CircleView.class);
    target.smallCircle = Utils.findRequiredViewAsType(source, R.id.smallCircle, "field 'smallCircle'", CircleView.class);
    // bigHelpView also accepts any View class; only its id has to exist.
    target.bigHelpView = Utils.findRequiredView(source, R.id.bigHelpView, "field 'bigHelpView'");
    target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tvProgress, "field 'tvProgress'", TextView.class);
    target.tvSeek = Utils.findRequiredViewAsType(source, R.id.tvSeek, "field 'tvSeek'", TextView.class);
    target.tabContent = Utils.findRequiredViewAsType(source, R.id.tabContent, "field 'tabContent'", FrameLayout.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottomLayout, "field 'bottomLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.doneBtn, "field 'doneBtn' and method 'onClick'");
    target.doneBtn = Utils.castView(view, R.id.doneBtn, "field 'doneBtn'", ImageView.class);
    doneBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // ivHelp, ivErase, ivUndo, ivRedo and brushBtn are bound for clicks only; the activity holds
    // no field for them.
    view = Utils.findRequiredView(source, R.id.ivHelp, "method 'onClick'");
    ivHelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivErase, "method 'onClick'");
    ivEraseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivUndo, "method 'onClick'");
    ivUndoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivRedo, "method 'onClick'");
    ivRedoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.brushBtn, "method 'onClick'");
    brushBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The five shard buttons share onClick with every other button, so which shard was chosen has
    // to be read from the view passed in.
    view = Utils.findRequiredView(source, R.id.shardBtn1, "method 'onClick'");
    shardBtn1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.shardBtn2, "method 'onClick'");
    shardBtn2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.shardBtn3, "method 'onClick'");
    shardBtn3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.shardBtn4, "method 'onClick'");
    shardBtn4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.shardBtn5, "method 'onClick'");
    shardBtn5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Each of the five lookups throws if its id is missing, so listFilteringNull never has a null
    // to drop here. The list always holds five ImageViews in order: index 0 is shardSelect1 and
    // index 4 is shardSelect5. All five lookups reuse the description 'shardSelectLists', so an
    // error message does not say which one is missing.
    target.shardSelectLists = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, R.id.shardSelect1, "field 'shardSelectLists'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.shardSelect2, "field 'shardSelectLists'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.shardSelect3, "field 'shardSelectLists'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.shardSelect4, "field 'shardSelectLists'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.shardSelect5, "field 'shardSelectLists'", ImageView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads and then clears target first, so a second call throws here before it dereferences view
    // fields that the first call already nulled.
    DispersionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.mainContainer = null;
    target.touchPointView = null;
    target.surfaceView = null;
    target.topLayout = null;
    target.stretchBtn = null;
    target.shardsBtn = null;
    target.sizeBtn = null;
    target.fadeBtn = null;
    target.stretchSelect = null;
    target.shardsSelect = null;
    target.sizeSelect = null;
    target.fadeSelect = null;
    target.stretchTextView = null;
    target.shardsTextView = null;
    target.sizeTextView = null;
    target.fadeTextView = null;
    target.shardsContainer = null;
    target.seekContainer = null;
    target.ivSmartSwitch = null;
    target.backBtn = null;
    target.seekBar = null;
    target.bigCircle = null;
    target.smallCircle = null;
    target.bigHelpView = null;
    target.tvProgress = null;
    target.tvSeek = null;
    target.tabContent = null;
    target.bottomLayout = null;
    target.doneBtn = null;
    // Only the list reference is dropped, because this binding handed the five indicator images to
    // the activity only through that list.
    target.shardSelectLists = null;

    // Removing each listener breaks the link from view to activity that the captured constructor
    // argument creates. The stored view references are released at the same time.
    backBtnView.setOnClickListener(null);
    backBtnView = null;
    doneBtnView.setOnClickListener(null);
    doneBtnView = null;
    ivHelpView.setOnClickListener(null);
    ivHelpView = null;
    ivEraseView.setOnClickListener(null);
    ivEraseView = null;
    shardsBtnView.setOnClickListener(null);
    shardsBtnView = null;
    stretchBtnView.setOnClickListener(null);
    stretchBtnView = null;
    sizeBtnView.setOnClickListener(null);
    sizeBtnView = null;
    fadeBtnView.setOnClickListener(null);
    fadeBtnView = null;
    ivUndoView.setOnClickListener(null);
    ivUndoView = null;
    ivRedoView.setOnClickListener(null);
    ivRedoView = null;
    brushBtnView.setOnClickListener(null);
    brushBtnView = null;
    ivSmartSwitchView.setOnClickListener(null);
    ivSmartSwitchView = null;
    shardBtn1View.setOnClickListener(null);
    shardBtn1View = null;
    shardBtn2View.setOnClickListener(null);
    shardBtn2View = null;
    shardBtn3View.setOnClickListener(null);
    shardBtn3View = null;
    shardBtn4View.setOnClickListener(null);
    shardBtn4View = null;
    shardBtn5View.setOnClickListener(null);
    shardBtn5View = null;
  }
}
