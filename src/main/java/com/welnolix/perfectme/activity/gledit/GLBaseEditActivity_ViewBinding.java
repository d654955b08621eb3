/*
 * Butter Knife binding for GLBaseEditActivity. The constructor looks up the edit view and attaches
 * debounced click listeners to cancel and done, which call clickCancel and clickBtnDone. unbind
 * detaches them. Lookups use the required variants, so a layout missing any of these ids fails
 * while binding.
 */
package com.welnolix.perfectme.activity.gledit;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cerdillac.phototool.cn.R;

public class GLBaseEditActivity_ViewBinding implements Unbinder {
    private GLBaseEditActivity target;
    private View cancelButtonView;
    private View doneButtonView;

    @UiThread
    public GLBaseEditActivity_ViewBinding(GLBaseEditActivity target, View view) {
        this.target = target;

        target.mRlControl = Utils.findRequiredViewAsType(view, R.id.edit_view, "field 'mRlControl'", RelativeLayout.class);

        cancelButtonView = Utils.findRequiredView(view, R.id.btn_cancel, "method 'clickCancel'");
        // DebouncingOnClickListener drops a click that arrives right after another, so a quick
        // double tap calls the target once.
        cancelButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickCancel();
            }
        });
        doneButtonView = Utils.findRequiredView(view, R.id.btn_done, "method 'clickBtnDone'");
        doneButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickBtnDone();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        GLBaseEditActivity target = this.target;
        // Clearing target first makes a second unbind throw instead of acting on fields that are
        // already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRlControl = null;

        // Removing the listeners means the views no longer hold references back to the activity.
        cancelButtonView.setOnClickListener(null);
        cancelButtonView = null;
        doneButtonView.setOnClickListener(null);
        doneButtonView = null;
    }
}
