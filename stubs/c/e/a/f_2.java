// Stand-in for the popup library's entry point (XPopup, obfuscated name kept; not served): the
// builder a takes its options and attaches a popup to the context's activity window.
package c.e.a;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;

public class f_2 {

    public static class a {
        private final Context context;
        private boolean dismissOnBack = true;
        private boolean dismissOnTouchOutside = true;

        public a(Context context) {
            this.context = context;
        }

        /** Whether the back key dismisses the popup. */
        public a b(boolean value) {
            dismissOnBack = value;
            return this;
        }

        /** Whether a touch outside the content dismisses the popup. */
        public a c(boolean value) {
            dismissOnTouchOutside = value;
            return this;
        }

        public a d(boolean value) {
            return this;
        }

        public a e(boolean value) {
            return this;
        }

        /** Hands the options to the popup (asCustom). */
        public BasePopupView a(BasePopupView popup) {
            popup.setOptions(dismissOnBack, dismissOnTouchOutside);
            return popup;
        }
    }
}
