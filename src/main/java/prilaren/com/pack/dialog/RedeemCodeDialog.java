/*
 * Collects a redeem code, sends it to convertGiftCode on the WxPayManager instance and shows the
 * result in the dialog. f inflates dialog_redeem and caches its views, and i wires them, so i
 * depends on the fields that f sets. An empty entry shows a hint and sends no request. Otherwise
 * the keyboard is hidden and a loading overlay spins, and each callback switches to the UI thread
 * to hide the overlay and then either dismisses and notifies the RedeemSuccessListener or shows a
 * hint for a used code, an invalid code or a network failure.
 */
package prilaren.com.pack.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import c.d.b.d.b.a;

import com.cerdillac.phototool.cn.R;
import com.prilaren.vip.WxPayManager;

import prilaren.com.pack.covert.CovertCodeCallback;
import prilaren.com.pack.util.KeyboardUtils;
import prilaren.com.pack.util.ThreadUtils;

public class RedeemCodeDialog extends a<RedeemCodeDialog> {
    private EditText inputView;
    private TextView okButton;
    private View closeIcon;
    private TextView hintView;
    private RedeemCodeDialog.RedeemSuccessListener listener;
    private RelativeLayout loadingGroup;
    private ImageView loadingView;

    public RedeemCodeDialog(Context context, RedeemSuccessListener listener) {
        super(context);
        this.listener = listener;
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void dismiss() {
        // Hides the soft keyboard before closing so it does not stay open after the dialog is
        // gone.
        KeyboardUtils.hideSoftInput(inputView);
        super.dismiss();
    }

    @Override
    public View f() {
        // Inflated with attachToRoot false, so the second argument only supplies layout params and
        // the view is returned unattached.
        View v = LayoutInflater.from(d).inflate(R.layout.dialog_redeem, l, false);

        closeIcon = v.findViewById(R.id.iv_cancel);
        okButton = v.findViewById(R.id.ok_btn);
        inputView = v.findViewById(R.id.text_input_view);
        hintView = v.findViewById(R.id.tv_hint);
        loadingGroup = v.findViewById(R.id.loading_view_group);
        loadingView = v.findViewById(R.id.loading_view);

        return v;
    }

    @Override
    public void i() {
        //遮住点击事件
        loadingGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any edit clears a visible hint, so an error message disappears once the user
                // starts retyping.
                if (hintView.getVisibility() == View.VISIBLE) {
                    hintView.setVisibility(View.GONE);
                }
            }
        });
        closeIcon.setOnClickListener(view -> dismiss());
        okButton.setOnClickListener(view -> {
            String code = inputView.getText().toString();
            // TextUtils.isEmpty only catches null or zero length; a code made only of spaces still
            // reaches redeemCode.
            if (TextUtils.isEmpty(code)) {
                hintView.setText(R.string.兑换码不能为空);
                hintView.setVisibility(View.VISIBLE);
                return;
            }
            KeyboardUtils.hideSoftInput(inputView);
            redeemCode(code);
        });
    }

    private void redeemCode(String code) {
        // The null guard lets the request go out without the overlay if the layout lacks it.
        if (null != loadingGroup) {
            loadingGroup.setVisibility(View.VISIBLE);
            //loading动画
            Animation rotate = AnimationUtils.loadAnimation(loadingView.getContext(), R.anim.loading_animation);
            loadingView.startAnimation(rotate);
        }

        // Each callback posts its view work through ThreadUtils.runOnUiThread, so views are
        // touched only on the UI thread, whatever thread the result arrives on.
        WxPayManager.getInstance().convertGiftCode(code, new CovertCodeCallback() {
            @Override
            public void onGiftCodeConvertSuccess() {
                ThreadUtils.runOnUiThread(() -> {
                    // The overlay is hidden, the dialog dismissed and the listener notified only
                    // when both the overlay and a listener exist.
                    if (null != loadingGroup && null != listener) {
                        loadingGroup.setVisibility(View.GONE);
                        dismiss();
                        listener.onRedeemSuccess();
                    }
                });
            }

            @Override
            public void onGiftCodeConverted() {
                ThreadUtils.runOnUiThread(() -> {
                    // For an already used code the overlay is hidden and the dialog stays open
                    // with a hint, ready for another entry.
                    if (null != loadingGroup) {
                        loadingGroup.setVisibility(View.GONE);
                        hintView.setText(R.string.兑换码已被兑换请重新输入);
                        hintView.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void onGiftCodeInvalid() {
                ThreadUtils.runOnUiThread(() -> {
                    // Same handling as a used code, with the invalid-code message.
                    if (null != loadingGroup) {
                        loadingGroup.setVisibility(View.GONE);
                        hintView.setText(R.string.无效兑换码请重新输入);
                        hintView.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void onNetworkFail() {
                ThreadUtils.runOnUiThread(() -> {
                    // Network failure keeps the dialog open so the user can retry with the same
                    // code.
                    if (null != loadingGroup) {
                        loadingGroup.setVisibility(View.GONE);
                        hintView.setText(R.string.网络出错请稍后再试);
                        hintView.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
    }


    public interface RedeemSuccessListener {
        void onRedeemSuccess();
    }
}
