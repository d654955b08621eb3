// Stand-in for the popup library's bottom popup (XPopup, not served): its content sits at the
// bottom of the screen.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;

public abstract class BottomPopupView extends BasePopupView {

    public BottomPopupView(Context context) {
        super(context);
    }

    @Override
    protected void A() {
        super.A();
        ((LayoutParams) getChildAt(0).getLayoutParams()).gravity = Gravity.BOTTOM;
    }
}
