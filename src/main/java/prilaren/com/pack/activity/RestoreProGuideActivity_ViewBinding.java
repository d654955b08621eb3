/*
 * Connects the ivBack view in a RestoreProGuideActivity's layout to the activity's clickBack
 * method and removes that link again in unbind. The constructor runs on the UI thread, and
 * findRequiredView fails if the source view has no ivBack. unbind clears target, so calling it a
 * second time throws.
 */
package prilaren.com.pack.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cerdillac.phototool.cn.R;

public class RestoreProGuideActivity_ViewBinding implements Unbinder {
    private RestoreProGuideActivity target;

    private View ivBackView;

    @UiThread
    public RestoreProGuideActivity_ViewBinding(final RestoreProGuideActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.ivBack, "method 'clickBack'");
        ivBackView = view;
        // The debouncing listener drops taps that arrive while an earlier click is still being
        // handled, so a quick double tap calls clickBack only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.clickBack();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Clearing the listener drops the anonymous class's reference to the activity, so the view
        // no longer keeps it reachable.
        ivBackView.setOnClickListener(null);
        ivBackView = null;
    }
}
