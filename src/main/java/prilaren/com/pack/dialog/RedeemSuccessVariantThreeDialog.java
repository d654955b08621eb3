/*
 * Shows the dialog_redeem_success3 success notice with a close button and a wxLogin button; each
 * dismisses the dialog and then runs an optional click listener. The listeners are stored by
 * chaining setters and read at click time, so they can be set before or after the buttons are
 * wired. f finds the two buttons and i attaches the handlers, so i depends on f. Tapping outside
 * does not close the dialog.
 */
package prilaren.com.pack.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import c.d.b.d.b.a;

import com.cerdillac.phototool.cn.R;

public class RedeemSuccessVariantThreeDialog extends a<RedeemSuccessVariantThreeDialog> {


    private TextView closeButton;
    private View wxLoginButton;
    private View.OnClickListener closeClickListener;
    private View.OnClickListener wxLoginClickListener;

    public RedeemSuccessVariantThreeDialog(Context context) {
        super(context);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public View f() {
        View v = LayoutInflater.from(d).inflate(R.layout.dialog_redeem_success3, l, false);
        closeButton = v.findViewById(R.id.btn_close);
        wxLoginButton = v.findViewById(R.id.btn_wxlogin);

        return v;
    }

    @Override
    public void i() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismiss is called before the listener, so the listener runs after the dialog has
                // already been asked to close.
                RedeemSuccessVariantThreeDialog.this.dismiss();
                if (closeClickListener != null) {
                    closeClickListener.onClick(view);
                }
            }
        });
        wxLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same order as close: dismiss first, then the optional wxLogin listener.
                RedeemSuccessVariantThreeDialog.this.dismiss();
                if (wxLoginClickListener != null) {
                    wxLoginClickListener.onClick(view);
                }
            }
        });
    }

    /**
     * Returns this for chaining; passing null leaves only the dismiss on click.
     */
    public RedeemSuccessVariantThreeDialog setCloseClickListener(View.OnClickListener closeClickListener) {
        this.closeClickListener = closeClickListener;
        return this;
    }

    /**
     * Stored for click time, so setting it after show still takes effect.
     */
    public RedeemSuccessVariantThreeDialog setWxLoginClickListener(View.OnClickListener wxLoginClickListener) {
        this.wxLoginClickListener = wxLoginClickListener;
        return this;
    }

}
