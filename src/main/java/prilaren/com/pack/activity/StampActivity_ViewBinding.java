/*
 * Binds a StampActivity to its layout: ten clickable views all send their clicks to the activity's
 * single onClick, seven of them also stored in activity fields. The other views are stored with no
 * listener, and three parallel lists group the size, opacity and hardness rows, seek bars and
 * labels by index. Private copies of the clicked views let unbind remove listeners after the
 * activity fields are nulled. Construction needs every id present in source, and unbind may run
 * only once.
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
import prilaren.com.pack.view.MyImageView;
import prilaren.com.pack.view.TouchStampView;

public class StampActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; a null here means the bindings are already cleared.
   */
  private StampActivity target;

  /**
   * Private references to every clicked view, used in unbind after the activity's own fields are
   * gone.
   */
  private View backBtnView;

  private View doneBtnView;

  private View cloneBtnView;

  private View ivSmartDoneView;

  private View ivHelpView;

  private View ivEraseView;

  private View stampBtnView;

  /**
   * Undo, redo and the stamp settings button have no activity field; these private copies are
   * their only references.
   */
  private View ivUndoView;

  private View ivRedoView;

  private View stampSettingBtnView;

  @UiThread
  public StampActivity_ViewBinding(final StampActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.backBtn, "field 'backBtn' and method 'onClick'");
    // castView checks the type before storing, so making this id anything but an ImageView breaks
    // binding.
    target.backBtn = Utils.castView(view, R.id.backBtn, "field 'backBtn'", ImageView.class);
    backBtnView = view;
    // Debounced: a second click on any debounced view is ignored until the main thread has
    // re-enabled clicks, so double taps reach onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All ten handlers call the same onClick with the clicked view, so the activity must
        // branch on that view or its id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.doneBtn, "field 'doneBtn' and method 'onClick'");
    target.doneBtn = Utils.castView(view, R.id.doneBtn, "field 'doneBtn'", ImageView.class);
    doneBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cloneBtn, "field 'cloneBtn' and method 'onClick'");
    target.cloneBtn = Utils.castView(view, R.id.cloneBtn, "field 'cloneBtn'", ImageView.class);
    cloneBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The smart done button is both an activity field and a click source, like the mode buttons
    // around it.
    view = Utils.findRequiredView(source, R.id.ivSmartDone, "field 'ivSmartDone' and method 'onClick'");
    target.ivSmartDone = Utils.castView(view, R.id.ivSmartDone, "field 'ivSmartDone'", ImageView.class);
    ivSmartDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivHelp, "field 'ivHelp' and method 'onClick'");
    target.ivHelp = Utils.castView(view, R.id.ivHelp, "field 'ivHelp'", ImageView.class);
    ivHelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivErase, "field 'ivErase' and method 'onClick'");
    target.ivErase = Utils.castView(view, R.id.ivErase, "field 'ivErase'", ImageView.class);
    ivEraseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.stampBtn, "field 'stampBtn' and method 'onClick'");
    target.stampBtn = Utils.castView(view, R.id.stampBtn, "field 'stampBtn'", ImageView.class);
    stampBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Undo and redo get listeners without being stored in the activity.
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
    // The settings button is click-only; the settings panel it concerns is bound further down as
    // rlSmartSetting.
    view = Utils.findRequiredView(source, R.id.stampSettingBtn, "method 'onClick'");
    stampSettingBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // From here on, views are stored in activity fields with no listener.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", MyImageView.class);
    target.ivClone = Utils.findRequiredViewAsType(source, R.id.ivClone, "field 'ivClone'", ImageView.class);
    target.surfaceView = Utils.findRequiredViewAsType(source, R.id.surfaceView, "field 'surfaceView'", VideoTextureView.class);
    target.mainContainer = Utils.findRequiredViewAsType(source, R.id.mainContainer, "field 'mainContainer'", RelativeLayout.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", RelativeLayout.class);
    // The ids stampCloneTextView and stampStampTextView differ from the field names, so renaming
    // either side must keep these lines in step.
    target.cloneTextView = Utils.findRequiredViewAsType(source, R.id.stampCloneTextView, "field 'cloneTextView'", TextView.class);
    target.stampTextView = Utils.findRequiredViewAsType(source, R.id.stampStampTextView, "field 'stampTextView'", TextView.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottomLayout, "field 'bottomLayout'", RelativeLayout.class);
    // The touch view here is a TouchStampView.
    target.touchPointView = Utils.findRequiredViewAsType(source, R.id.touchPointView, "field 'touchPointView'", TouchStampView.class);
    target.rlSmartSetting = Utils.findRequiredViewAsType(source, R.id.rlSmartSetting, "field 'rlSmartSetting'", RelativeLayout.class);
    // Size, opacity and hardness rows, labels and seek bars are each stored singly here and again
    // in the lists below; both refer to the same view objects.
    target.rlSize = Utils.findRequiredViewAsType(source, R.id.rlSize, "field 'rlSize'", RelativeLayout.class);
    target.tvSize = Utils.findRequiredViewAsType(source, R.id.tvSize, "field 'tvSize'", TextView.class);
    target.sizeSeekBar = Utils.findRequiredViewAsType(source, R.id.sizeSeekBar, "field 'sizeSeekBar'", SeekBar.class);
    target.rlOpacity = Utils.findRequiredViewAsType(source, R.id.rlOpacity, "field 'rlOpacity'", RelativeLayout.class);
    target.tvOpacity = Utils.findRequiredViewAsType(source, R.id.tvOpacity, "field 'tvOpacity'", TextView.class);
    target.opacitySeekBar = Utils.findRequiredViewAsType(source, R.id.opacitySeekBar, "field 'opacitySeekBar'", SeekBar.class);
    target.rlHardness = Utils.findRequiredViewAsType(source, R.id.rlHardness, "field 'rlHardness'", RelativeLayout.class);
    target.tvHardness = Utils.findRequiredViewAsType(source, R.id.tvHardness, "field 'tvHardness'", TextView.class);
    target.hardnessSeekBar = Utils.findRequiredViewAsType(source, R.id.hardnessSeekBar, "field 'hardnessSeekBar'", SeekBar.class);
    target.tabContent = Utils.findRequiredViewAsType(source, R.id.tabContent, "field 'tabContent'", FrameLayout.class);
    // Two hint containers and one hint label are bound separately.
    target.rlHint1 = Utils.findRequiredViewAsType(source, R.id.rlHint1, "field 'rlHint1'", RelativeLayout.class);
    target.rlHint2 = Utils.findRequiredViewAsType(source, R.id.rlHint2, "field 'rlHint2'", RelativeLayout.class);
    target.tvHint = Utils.findRequiredViewAsType(source, R.id.tvHint, "field 'tvHint'", TextView.class);
    target.topLayout = Utils.findRequiredViewAsType(source, R.id.topLayout, "field 'topLayout'", RelativeLayout.class);
    // The lists keep the order size, opacity, hardness, so index 0, 1 and 2 mean the same setting
    // in rlSettingList, seekBarList and tvNameList; reordering one list without the others
    // mismatches rows.
    target.rlSettingList = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.rlSize, "field 'rlSettingList'", RelativeLayout.class),
        Utils.findRequiredViewAsType(source, R.id.rlOpacity, "field 'rlSettingList'", RelativeLayout.class),
        Utils.findRequiredViewAsType(source, R.id.rlHardness, "field 'rlSettingList'", RelativeLayout.class));
    target.seekBarList = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.sizeSeekBar, "field 'seekBarList'", SeekBar.class),
        Utils.findRequiredViewAsType(source, R.id.opacitySeekBar, "field 'seekBarList'", SeekBar.class),
        Utils.findRequiredViewAsType(source, R.id.hardnessSeekBar, "field 'seekBarList'", SeekBar.class));
    target.tvNameList = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.tvSize, "field 'tvNameList'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tvOpacity, "field 'tvNameList'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tvHardness, "field 'tvNameList'", TextView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    StampActivity target = this.target;
    // A second unbind throws here, because the first already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every single field and the three lists, so the activity holds no views after unbind.
    target.backBtn = null;
    target.doneBtn = null;
    target.imageView = null;
    target.ivErase = null;
    target.ivClone = null;
    target.surfaceView = null;
    target.mainContainer = null;
    target.container = null;
    target.cloneBtn = null;
    target.stampBtn = null;
    target.cloneTextView = null;
    target.stampTextView = null;
    target.bottomLayout = null;
    target.touchPointView = null;
    target.ivHelp = null;
    target.ivSmartDone = null;
    target.rlSmartSetting = null;
    target.rlSize = null;
    target.tvSize = null;
    target.sizeSeekBar = null;
    target.rlOpacity = null;
    target.tvOpacity = null;
    target.opacitySeekBar = null;
    target.rlHardness = null;
    target.tvHardness = null;
    target.hardnessSeekBar = null;
    target.tabContent = null;
    target.rlHint1 = null;
    target.rlHint2 = null;
    target.tvHint = null;
    target.topLayout = null;
    // Clearing the lists drops the list objects held by the activity; the views they held are the
    // same ones nulled above.
    target.rlSettingList = null;
    target.seekBarList = null;
    target.tvNameList = null;

    // Listeners are removed through the private copies, because the matching activity fields are
    // already null.
    backBtnView.setOnClickListener(null);
    backBtnView = null;
    doneBtnView.setOnClickListener(null);
    doneBtnView = null;
    cloneBtnView.setOnClickListener(null);
    cloneBtnView = null;
    ivSmartDoneView.setOnClickListener(null);
    ivSmartDoneView = null;
    ivHelpView.setOnClickListener(null);
    ivHelpView = null;
    ivEraseView.setOnClickListener(null);
    ivEraseView = null;
    stampBtnView.setOnClickListener(null);
    stampBtnView = null;
    ivUndoView.setOnClickListener(null);
    ivUndoView = null;
    ivRedoView.setOnClickListener(null);
    ivRedoView = null;
    // The settings button is detached last; every private copy ends as null.
    stampSettingBtnView.setOnClickListener(null);
    stampSettingBtnView = null;
  }
}
