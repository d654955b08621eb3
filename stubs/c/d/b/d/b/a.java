// Stand-in for the dialog library's base dialog (obfuscated name kept; the library is not
// served): a Dialog whose content comes from f(), inflated into the container l, with i() run
// once the views exist, before the dialog shows. d is the context.
package c.d.b.d.b;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

public abstract class a<T extends a<T>> extends Dialog {

    protected Context d;
    protected LinearLayout l;

    public a(Context context) {
        super(context);
        d = context;
        l = new LinearLayout(context);
    }

    /** Creates the content view. */
    public abstract View f();

    /** Sets up the views before the dialog shows. */
    public abstract void i();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        l.addView(f());
        setContentView(l);
        i();
    }
}
