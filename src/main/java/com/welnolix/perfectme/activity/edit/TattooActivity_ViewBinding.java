/*
 * Binds the activity's category menu list and edit layer from a given view by resource id; unbind
 * nulls both fields and the stored activity.
 */
package com.welnolix.perfectme.activity.edit;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cerdillac.phototool.cn.R;

public class TattooActivity_ViewBinding implements Unbinder {
    private TattooActivity activity;

    @UiThread
    public TattooActivity_ViewBinding(TattooActivity activity, View view) {
        this.activity = activity;
        // findRequiredViewAsType throws when the id is missing or the view has the wrong type,
        // using the quoted field name in its message.
        activity.mRvMenu = Utils.findRequiredViewAsType(view, R.id.rv_menu, "field 'mRvMenu'",
                RecyclerView.class);
        activity.mRlEdit = Utils.findRequiredViewAsType(view, R.id.rl_edit, "field 'mRlEdit'",
                RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TattooActivity activity = this.activity;
        // The activity reference is cleared on the first unbind, so a second call throws.
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.activity = null;
            activity.mRvMenu = null;
            activity.mRlEdit = null;
        }
    }
}
