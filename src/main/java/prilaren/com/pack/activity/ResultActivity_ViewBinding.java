/*
 * Connects a ResultActivity to its layout: seven views are looked up by id and stored in the
 * activity's fields, and ten views get click listeners that call the matching activity method.
 * Construction must happen after the activity's content is set, and unbind reverses both steps.
 * Fields are nulled and listeners removed, and the binder then refuses a second unbind. The binder
 * keeps the activity and the clicked views only until unbind.
 */
package prilaren.com.pack.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cerdillac.phototool.cn.R;

/**
 * Wires the ResultActivity view fields and click handlers and clears them again on unbind.
 */
public class ResultActivity_ViewBinding implements Unbinder {
  /**
   * Set once in the constructor and nulled by unbind; a null here marks the binding as already
   * cleared.
   */
  private ResultActivity target;

  /**
   * Every view that received a listener, kept so unbind can remove the listeners after the
   * activity's fields are gone.
   */
  private View[] clickViews;

  @UiThread
  public ResultActivity_ViewBinding(ResultActivity target) {
    // Binds against the window's decor view, so the content view must already be set or the
    // required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ResultActivity_ViewBinding(final ResultActivity target, View source) {
    this.target = target;
    // findRequiredViewAsType throws with the quoted description when the id is missing from source
    // or the view is not an ImageView, so a layout mismatch fails here at bind time instead of
    // later.
    target.ivResult = Utils.findRequiredViewAsType(source, R.id.ivResult, "field 'ivResult'", ImageView.class);
    target.tabContent = Utils.findRequiredView(source, R.id.tabContent, "field 'tabContent'");
    target.ivWatermark = Utils.findRequiredViewAsType(source, R.id.ivWatermark, "field 'ivWatermark'", ImageView.class);
    target.ivWatermarkDelete = Utils.findRequiredViewAsType(source, R.id.ivWatermarkDelete, "field 'ivWatermarkDelete'", ImageView.class);
    target.ivPurchase = Utils.findRequiredView(source, R.id.ivPurchase, "field 'ivPurchase'");
    target.btnRemoveWatermark = Utils.findRequiredView(source, R.id.btnRemoveWatermark, "field 'btnRemoveWatermark'");
    target.btnSave = Utils.findRequiredView(source, R.id.btnSave, "field 'btnSave'");
    // The size must equal the number of handlers wired below (ten); adding one without growing the
    // array overflows it, and an unfilled slot would break the loop in unbind.
    clickViews = new View[10];
    clickViews[0] = Utils.findRequiredView(source, R.id.ivBack, "method 'clickBack'");
    // The debouncing listener ignores a further click, on this or any other debounced view, until
    // a re-enable posted to the main thread has run, so a fast double tap reaches the handler
    // once.
    clickViews[0].setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack();
      }
    });
    clickViews[1] = Utils.findRequiredView(source, R.id.ivHome, "method 'clickHome'");
    clickViews[1].setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickHome();
      }
    });
    // btnSave is also bound as a field above; both point at the same view instance, which now
    // carries the save listener.
    clickViews[2] = Utils.findRequiredView(source, R.id.btnSave, "method 'clickSave'");
    clickViews[2].setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Save, save HD, remove watermark, watermark delete and the two follow handlers receive
        // the clicked view; back, home, purchase and share take no argument.
        target.clickSave(p0);
      }
    });
    clickViews[3] = Utils.findRequiredView(source, R.id.btnSaveHD, "method 'clickSaveHD'");
    clickViews[3].setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSaveHD(p0);
      }
    });
    clickViews[4] = Utils.findRequiredView(source, R.id.ivPurchase, "method 'clickPurchase'");
    clickViews[4].setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPurchase();
      }
    });
    clickViews[5] = Utils.findRequiredView(source, R.id.btnRemoveWatermark, "method 'clickRemoveWatermark'");
    clickViews[5].setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRemoveWatermark(p0);
      }
    });
    clickViews[6] = Utils.findRequiredView(source, R.id.ivWatermarkDelete, "method 'clickWatermarkDelete'");
    clickViews[6].setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickWatermarkDelete(p0);
      }
    });
    clickViews[7] = Utils.findRequiredView(source, R.id.btnShare, "method 'clickShare'");
    clickViews[7].setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickShare();
      }
    });
    clickViews[8] = Utils.findRequiredView(source, R.id.ivFollowIns, "method 'clickFollowIns'");
    clickViews[8].setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFollowIns(p0);
      }
    });
    clickViews[9] = Utils.findRequiredView(source, R.id.ivFollowPinterest, "method 'clickFollowPinterest'");
    clickViews[9].setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFollowPinterest(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ResultActivity target = this.target;
    // Guards against a second unbind; the target is taken into a local and cleared first, so a
    // repeat call throws instead of touching the activity again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivResult = null;
    target.tabContent = null;
    target.ivWatermark = null;
    target.ivWatermarkDelete = null;
    target.ivPurchase = null;
    target.btnRemoveWatermark = null;
    target.btnSave = null;

    // Removes the listeners through the stored array, which works even though the activity's own
    // fields were nulled just above.
    for (View view : clickViews) {
      view.setOnClickListener(null);
    }
    clickViews = null;
  }
}
