/*
 * Shows the dialog_redeem_success2 success notice with a close button and a wxLogin button held as
 * a LinearLayout; each dismisses the dialog and then runs an optional click listener. The chaining
 * setters store the listeners, and the click handlers read them at click time, so the order of
 * setting and showing does not matter. f finds both buttons and i wires them, so i depends on f.
 * Tapping outside does not close it.
 */
package prilaren.com.pack.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import c.d.b.d.b.a;

import com.cerdillac.phototool.cn.R;

public class RedeemSuccessVariantTwoDialog extends a<RedeemSuccessVariantTwoDialog> {
    private TextView closeButton;
    private LinearLayout wxLoginButton;
    private View.OnClickListener closeClickListener;
    private View.OnClickListener wxLoginClickListener;

    public RedeemSuccessVariantTwoDialog(Context context) {
        super(context);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public View f() {
        View v = LayoutInflater.from(d).inflate(R.layout.dialog_redeem_success2, l, false);
        closeButton = v.findViewById(R.id.btn_close);
        wxLoginButton = v.findViewById(R.id.btn_wxlogin);

        return v;
    }

    @Override
    public void i() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismiss comes first, so the listener runs after the dialog has been asked to
                // close.
                RedeemSuccessVariantTwoDialog.this.dismiss();
                if (closeClickListener != null) {
                    closeClickListener.onClick(view);
                }
            }
        });
        wxLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The whole LinearLayout takes the click, with the same dismiss-then-listener
                // order as close.
                RedeemSuccessVariantTwoDialog.this.dismiss();
                if (wxLoginClickListener != null) {
                    wxLoginClickListener.onClick(view);
                }
            }
        });
    }

    /**
     * Returns this for chaining; null means close only dismisses.
     */
    public RedeemSuccessVariantTwoDialog setCloseClickListener(View.OnClickListener closeClickListener) {
        this.closeClickListener = closeClickListener;
        return this;
    }

    /**
     * Read when the button is tapped, so it can be set after the dialog is shown.
     */
    public RedeemSuccessVariantTwoDialog setWxLoginClickListener(View.OnClickListener wxLoginClickListener) {
        this.wxLoginClickListener = wxLoginClickListener;
        return this;
    }

}
