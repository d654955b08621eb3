/*
 * Shows a redeem success notice from dialog_redeem_success whose ok button just dismisses it;
 * tapping outside does not close it. f caches the button and i wires it, so i depends on f having
 * run.
 */
package prilaren.com.pack.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import c.d.b.d.b.a;

import com.cerdillac.phototool.cn.R;

public class RedeemSuccessDialog extends a<RedeemSuccessDialog> {
    private TextView okButton;

    public RedeemSuccessDialog(Context context) {
        super(context);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public View f() {
        View v = LayoutInflater.from(d).inflate(R.layout.dialog_redeem_success, l, false);
        okButton = v.findViewById(R.id.ok_btn);

        return v;
    }

    @Override
    public void i() {
        // Dismisses with no callback, so the caller is not told when the notice closes.
        okButton.setOnClickListener(view -> dismiss());
    }
}
