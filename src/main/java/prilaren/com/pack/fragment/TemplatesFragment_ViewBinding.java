/*
 * Binds the TemplatesFragment view fields for ButterKnife: the constructor looks up each view by
 * id in the inflated layout and stores it in the matching field, and unbind sets every field back
 * to null. The object holds its target only until unbind, so a second unbind fails.
 */
package prilaren.com.pack.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.cerdillac.phototool.cn.R;

public class TemplatesFragment_ViewBinding implements Unbinder {
  private TemplatesFragment target;

  /**
   * Each lookup is a required one, so a layout missing any of these ids fails at bind time; the
   * typed lookups also check each view's class.
   */
  @UiThread
  public TemplatesFragment_ViewBinding(TemplatesFragment target, View source) {
    this.target = target;

    target.iconDelete = Utils.findRequiredView(source, R.id.iconDelete, "field 'iconDelete'");
    target.btnSearchCancel = Utils.findRequiredView(source, R.id.btnSearchCancel, "field 'btnSearchCancel'");
    target.editSearch = Utils.findRequiredViewAsType(source, R.id.editSearch, "field 'editSearch'", EditText.class);
    target.rvSearchSuggestions = Utils.findRequiredViewAsType(source, R.id.rvSearchSuggestions, "field 'rvSearchSuggestions'", RecyclerView.class);
    target.tabSuggestions = Utils.findRequiredView(source, R.id.tabSuggestions, "field 'tabSuggestions'");
    target.tvSearchSuggestions = Utils.findRequiredViewAsType(source, R.id.tvSearchSuggestions, "field 'tvSearchSuggestions'", TextView.class);
    target.swipeToLoadLayout = Utils.findRequiredViewAsType(source, R.id.swipeToLoadLayout, "field 'swipeToLoadLayout'", SwipeToLoadLayout.class);
    // The layout id swipe_target supplies the templates RecyclerView.
    target.rvTemplates = Utils.findRequiredViewAsType(source, R.id.swipe_target, "field 'rvTemplates'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing target first makes any later unbind call throw instead of clearing the fields
    // again.
    TemplatesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconDelete = null;
    target.btnSearchCancel = null;
    target.editSearch = null;
    target.rvSearchSuggestions = null;
    target.tabSuggestions = null;
    target.tvSearchSuggestions = null;
    target.swipeToLoadLayout = null;
    target.rvTemplates = null;
  }
}
