/*
 * ButterKnife binding for ShowLayersDialog. The constructor looks up the required views in source,
 * assigns the view fields and attaches debouncing click listeners that route each button id to its
 * click method. It also forwards touches on the root to touchRoot. unbind reverses all of this and
 * may run only once.
 */
package prilaren.com.pack.dialog;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cerdillac.phototool.cn.R;

/**
 * Wires the ShowLayersDialog view fields, the menu buttons and the touch on the dimmed root, and
 * clears them again on unbind.
 */
public class ShowLayersDialog_ViewBinding implements Unbinder {
  private ShowLayersDialog target;

  private View[] clickViews;

  private View rootView;

  @UiThread
  public ShowLayersDialog_ViewBinding(final ShowLayersDialog target, View source) {
    this.target = target;

    // findRequiredView throws when the id is absent from source, so the layout must contain every
    // id bound here.
    target.tabOptions = Utils.findRequiredView(source, R.id.tabOptions, "field 'tabOptions'");
    target.btnLock = Utils.findRequiredViewAsType(source, R.id.btnLock, "field 'btnLock'", TextView.class);
    target.btnHide = Utils.findRequiredViewAsType(source, R.id.btnHide, "field 'btnHide'", TextView.class);
    target.btnReplace = Utils.findRequiredViewAsType(source, R.id.btnReplace, "field 'btnReplace'", TextView.class);
    target.btnEdit = Utils.findRequiredViewAsType(source, R.id.btnEdit, "field 'btnEdit'", TextView.class);
    // Every id here must also be handled in the branch chain inside doClick.
    int[] ids = {R.id.btnDelete, R.id.btnDuplicate, R.id.btnEdit, R.id.btnHide, R.id.btnLock, R.id.btnMerge, R.id.btnReplace};
    clickViews = new View[ids.length];
    for (int i = 0; i < ids.length; i++) {
      // Copied into a final local so that each listener keeps its own id.
      final int id = ids[i];
      clickViews[i] = Utils.findRequiredView(source, id, "method 'click'");
      // The debouncing listener ignores a click that follows another too closely, so a quick
      // double tap does not run an action twice.
      clickViews[i].setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          // The final else catches every id not matched before it, so an id added to the array
          // without its own branch would run clickReplace.
          if (id == R.id.btnDelete) target.clickDelete();
          else if (id == R.id.btnDuplicate) target.clickDuplicate();
          else if (id == R.id.btnEdit) target.clickEdit();
          else if (id == R.id.btnHide) target.clickHide();
          else if (id == R.id.btnLock) target.clickLock();
          else if (id == R.id.btnMerge) target.clickMerge();
          else target.clickReplace();
        }
      });
    }
    rootView = Utils.findRequiredView(source, R.id.rootView, "method 'touchRoot'");
    rootView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        // touchRoot's result decides whether the touch is consumed.
        return target.touchRoot(p0, p1);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ShowLayersDialog target = this.target;
    // A second unbind fails here, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabOptions = null;
    target.btnLock = null;
    target.btnHide = null;
    target.btnReplace = null;
    target.btnEdit = null;

    // The listeners are removed so the views no longer reach the dialog through them.
    for (View view : clickViews) {
      view.setOnClickListener(null);
    }
    clickViews = null;
    rootView.setOnTouchListener(null);
    rootView = null;
  }
}
