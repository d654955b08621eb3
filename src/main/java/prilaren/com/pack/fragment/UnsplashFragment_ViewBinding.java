/*
 * ButterKnife binding for UnsplashFragment. The constructor looks up each view by id in source,
 * assigns the fragment's fields, and attaches debounced click listeners to ivBack and ivDelete
 * that forward to onClick. The fragment creates it through ButterKnife.bind in onCreateView and
 * reverses it in onDestroyView with unbind, which nulls the fields and detaches the listeners.
 */
package prilaren.com.pack.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cerdillac.phototool.cn.R;

public class UnsplashFragment_ViewBinding implements Unbinder {
    /**
     * Held only until unbind, which clears it to mark the binding as spent.
     */
    private UnsplashFragment target;

    /**
     * Kept so unbind can remove the click listeners it attached.
     */
    private View ivBackView;

    private View ivDeleteView;

    @UiThread
    public UnsplashFragment_ViewBinding(final UnsplashFragment target, View source) {
        this.target = target;

        View view;
        // A missing id or a view of the wrong type throws, and the message names the field.
        target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'onClick'");
        target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", ImageView.class);
        ivBackView = view;
        // The debouncing listener drops rapid repeat clicks before forwarding to onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.navBar = Utils.findRequiredViewAsType(source, R.id.navBar, "field 'navBar'", RelativeLayout.class);
        target.tvSearch = Utils.findRequiredViewAsType(source, R.id.tvSearch, "field 'tvSearch'", EditText.class);
        view = Utils.findRequiredView(source, R.id.ivDelete, "field 'ivDelete' and method 'onClick'");
        target.ivDelete = Utils.castView(view, R.id.ivDelete, "field 'ivDelete'", ImageView.class);
        ivDeleteView = view;
        // initViews later replaces this listener with its own.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.ivSearch = Utils.findRequiredViewAsType(source, R.id.ivSearch, "field 'ivSearch'", ImageView.class);
        target.rlSearch = Utils.findRequiredViewAsType(source, R.id.rlSearch, "field 'rlSearch'", RelativeLayout.class);
        target.rlHistory = Utils.findRequiredViewAsType(source, R.id.rlHistory, "field 'rlHistory'", ScrollView.class);
        target.recentLayout = Utils.findRequiredViewAsType(source, R.id.recentLayout, "field 'recentLayout'", LinearLayout.class);
        target.suggestedLayout = Utils.findRequiredViewAsType(source, R.id.suggestedLayout, "field 'suggestedLayout'", LinearLayout.class);
        target.rvFileItem = Utils.findRequiredViewAsType(source, R.id.swipe_target, "field 'rvFileItem'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UnsplashFragment target = this.target;
        // A second unbind throws because target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.container = null;
        target.ivBack = null;
        target.navBar = null;
        target.tvSearch = null;
        target.ivDelete = null;
        target.ivSearch = null;
        target.rlSearch = null;
        target.rlHistory = null;
        target.recentLayout = null;
        target.suggestedLayout = null;
        target.rvFileItem = null;

        // Detaching the listeners drops their references to the fragment held by the anonymous
        // classes.
        ivBackView.setOnClickListener(null);
        ivBackView = null;
        ivDeleteView.setOnClickListener(null);
        ivDeleteView = null;
    }
}
