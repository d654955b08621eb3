/*
 * Second bottom popup, opened from the done button of PopupRevokeAuthority and built by show in
 * the same way. Cancel calls n(). Done asks ActivityManager to clear the app's own user data,
 * which on Android also ends the app's process.
 */
package prilaren.com.pack.dialog;

import android.app.ActivityManager;
import android.content.Context;

import androidx.annotation.NonNull;

import c.e.a.f_2;

import com.cerdillac.phototool.cn.R;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.BottomPopupView;

import prilaren.com.pack.databinding.PopupRevokeAuthoritySureBinding;

public class PopupRevokeAuthoritySure extends BottomPopupView {

    PopupRevokeAuthoritySureBinding binding;

    public PopupRevokeAuthoritySure(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void A() {
        super.A();
        binding = PopupRevokeAuthoritySureBinding.bind(this);

        initViews();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_revoke_authority_sure;
    }

    private void initViews() {
        binding.cancelButton.setOnClickListener(v -> {
            n();
        });

        binding.doneButton.setOnClickListener(v -> {
            // Any exception from getActivity, the service lookup or the clear call is caught and
            // ignored, so a failure leaves the popup open with no message.
            try {
                ActivityManager am = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
                am.clearApplicationUserData();
            } catch (Exception e) {

            }
        });
    }

    public static void show(Context context) {
        final BasePopupView popup = new PopupRevokeAuthoritySure(context);

        f_2.a builder = new f_2.a(context);
        builder.d(true);
        builder.c(true);
        builder.e(true);
        builder.b(false);
        builder.a(popup);
        popup.G();
    }

}
