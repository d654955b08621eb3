// Stand-in for the popup library's base view (XPopup, not served): a full-screen FrameLayout laid
// over the activity's content; G() shows it (inflating getImplLayoutId() and calling A() the first
// time), n() dismisses it.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class BasePopupView extends FrameLayout {

    private boolean created;
    private boolean dismissOnTouchOutside = true;

    public BasePopupView(Context context) {
        super(context);
        setBackgroundColor(0x80000000);
        setOnClickListener(v -> {
            if (dismissOnTouchOutside) {
                n();
            }
        });
    }

    /**
     * This stub drops dismissOnBack, so the back key never dismisses the popup, unlike XPopup,
     * which dismisses on back press by default.
     */
    public void setOptions(boolean dismissOnBack, boolean dismissOnTouchOutside) {
        this.dismissOnTouchOutside = dismissOnTouchOutside;
    }

    protected abstract int getImplLayoutId();

    /** Called once, when the popup is first shown. */
    protected void A() {
        LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, true);
        getChildAt(0).setClickable(true);
    }

    public Activity getActivity() {
        Context c = getContext();
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c instanceof Activity ? (Activity) c : null;
    }

    /** Shows the popup. */
    public BasePopupView G() {
        if (!created) {
            created = true;
            A();
        }
        ViewGroup content = getActivity().findViewById(android.R.id.content);
        if (getParent() == null) {
            content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        return this;
    }

    /** Dismisses the popup. */
    public void n() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
