/*
 * Binds the sort dialog's views and clicks for ButterKnife. The constructor looks up each required
 * view in the inflated layout and stores it in the dialog's field. It also attaches a debouncing
 * click listener that forwards to the dialog's handler. A reference to each clicked view is kept
 * so unbind can detach the listeners and null the dialog's fields; unbind may run only once.
 */
package prilaren.com.pack.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cerdillac.phototool.cn.R;

public class GallerySortDialog_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind and used to detect a second unbind.
   */
  private GallerySortDialog target;

  /**
   * Views holding click listeners, kept only so unbind can remove them.
   */
  private View btnAscendView;
  private View btnDescendView;
  private View selectNameView;
  private View tvNameView;
  private View selectDateView;
  private View tvDateView;
  private View selectNumberView;
  private View tvNumberView;
  private View dialogMainView;
  private View dialogContentView;

  @UiThread
  public GallerySortDialog_ViewBinding(final GallerySortDialog sortDialog, View source) {
    target = sortDialog;

    View view;
    // findRequiredView fails with this description when the id is absent, and castView fails when
    // the view is not a TextView.
    view = Utils.findRequiredView(source, R.id.btnAscend, "field 'btnAscend' and method 'clickAscend'");
    sortDialog.btnAscend = Utils.castView(view, R.id.btnAscend, "field 'btnAscend'", TextView.class);
    btnAscendView = view;
    // DebouncingOnClickListener drops clicks that arrive in the same main-thread pass as an
    // accepted one, so a double tap does not report a sort twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        sortDialog.clickAscend();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnDescend, "field 'btnDescend' and method 'clickDescend'");
    sortDialog.btnDescend = Utils.castView(view, R.id.btnDescend, "field 'btnDescend'", TextView.class);
    btnDescendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        sortDialog.clickDescend();
      }
    });
    // The icon and the label below are both wired to clickName, so either view selects the name
    // criterion.
    view = Utils.findRequiredView(source, R.id.selectName, "field 'selectName' and method 'clickName'");
    sortDialog.selectName = Utils.castView(view, R.id.selectName, "field 'selectName'", ImageView.class);
    selectNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        sortDialog.clickName();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvName, "field 'tvName' and method 'clickName'");
    sortDialog.tvName = Utils.castView(view, R.id.tvName, "field 'tvName'", TextView.class);
    tvNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        sortDialog.clickName();
      }
    });
    view = Utils.findRequiredView(source, R.id.selectDate, "field 'selectDate' and method 'clickDate'");
    sortDialog.selectDate = Utils.castView(view, R.id.selectDate, "field 'selectDate'", ImageView.class);
    selectDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        sortDialog.clickDate();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvDate, "field 'tvDate' and method 'clickDate'");
    sortDialog.tvDate = Utils.castView(view, R.id.tvDate, "field 'tvDate'", TextView.class);
    tvDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        sortDialog.clickDate();
      }
    });
    view = Utils.findRequiredView(source, R.id.selectNumber, "field 'selectNumber' and method 'clickNumber'");
    sortDialog.selectNumber = Utils.castView(view, R.id.selectNumber, "field 'selectNumber'", ImageView.class);
    selectNumberView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        sortDialog.clickNumber();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvNumber, "field 'tvNumber' and method 'clickNumber'");
    sortDialog.tvNumber = Utils.castView(view, R.id.tvNumber, "field 'tvNumber'", TextView.class);
    tvNumberView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        sortDialog.clickNumber();
      }
    });
    // The outer area and the content panel are bound for their clicks only and get no dialog
    // field.
    view = Utils.findRequiredView(source, R.id.dialog_main, "method 'clickMain'");
    dialogMainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        sortDialog.clickMain();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_content, "method 'clickContent'");
    dialogContentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        sortDialog.clickContent();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reading and clearing target first makes a second unbind throw instead of nulling the fields
    // twice.
    GallerySortDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the dialog's fields means showWithSort's tvName check sees the views as unbound and
    // skips highlighting.
    target.btnAscend = null;
    target.btnDescend = null;
    target.selectName = null;
    target.tvName = null;
    target.selectDate = null;
    target.tvDate = null;
    target.selectNumber = null;
    target.tvNumber = null;

    // Listeners are removed so the views no longer hold callbacks into the dialog.
    btnAscendView.setOnClickListener(null);
    btnAscendView = null;
    btnDescendView.setOnClickListener(null);
    btnDescendView = null;
    selectNameView.setOnClickListener(null);
    selectNameView = null;
    tvNameView.setOnClickListener(null);
    tvNameView = null;
    selectDateView.setOnClickListener(null);
    selectDateView = null;
    tvDateView.setOnClickListener(null);
    tvDateView = null;
    selectNumberView.setOnClickListener(null);
    selectNumberView = null;
    tvNumberView.setOnClickListener(null);
    tvNumberView = null;
    dialogMainView.setOnClickListener(null);
    dialogMainView = null;
    dialogContentView.setOnClickListener(null);
    dialogContentView = null;
  }
}
