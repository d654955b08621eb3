/*
 * Binds CompareLayout's textureView and ivAdjust fields to the views with matching ids in the
 * given source view, failing if either is missing. unbind clears both fields and throws if it is
 * called a second time.
 */
package prilaren.com.pack.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cerdillac.phototool.cn.R;

import prilaren.com.pack.video.player.VideoTextureView;

public class CompareLayout_ViewBinding implements Unbinder {
    private CompareLayout target;

    @UiThread
    public CompareLayout_ViewBinding(CompareLayout target, View source) {
        this.target = target;

        // findRequiredViewAsType fails with the quoted field name when the id is missing or the
        // view is not a VideoTextureView.
        target.textureView = Utils.findRequiredViewAsType(source, R.id.textureView, "field 'textureView'", VideoTextureView.class);
        target.ivAdjust = Utils.findRequiredView(source, R.id.ivAdjust, "field 'ivAdjust'");
    }

    @Override
    @CallSuper
    public void unbind() {
        CompareLayout target = this.target;
        // Clearing target first makes a second unbind call throw instead of silently doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.textureView = null;
        target.ivAdjust = null;
    }
}
