/*
 * Bottom popup using the popup_revoke_authority layout; the A() override binds that layout and
 * wires its buttons. Cancel calls n(), and done calls n() and then opens PopupRevokeAuthoritySure,
 * so this popup is the first of two steps. The message has its key phrase colored through
 * highlightText, which is public and static. show passes the popup to an f_2.a builder and then
 * calls G() on it.
 */
package prilaren.com.pack.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.annotation.NonNull;

import c.e.a.f_2;

import com.cerdillac.phototool.cn.R;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.BottomPopupView;

import prilaren.com.pack.databinding.PopupRevokeAuthorityBinding;

public class PopupRevokeAuthority extends BottomPopupView {

    PopupRevokeAuthorityBinding binding;

    public PopupRevokeAuthority(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void A() {
        super.A();
        // binding stays null until this line, so initViews must come after it.
        binding = PopupRevokeAuthorityBinding.bind(this);

        initViews();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_revoke_authority;
    }

    private void initViews() {
        binding.cancelButton.setOnClickListener(v -> {
            n();
        });

        binding.doneButton.setOnClickListener(v -> {
            n();
            PopupRevokeAuthoritySure.show(getContext());
        });

        // last is true, so the final occurrence of the key string gets the color.
        highlightText(binding.message, getContext().getString(R.string.popup_revoke_authority_message), getContext().getString(R.string.popup_revoke_authority_message_key), true, Color.parseColor("#F64444"));
    }


    // colors the first (or, with last set, the last) occurrence of key in srcStr
    public static void highlightText(TextView tv, String srcStr, String key, boolean last, int color) {
        // If key is empty or not found, the plain text is set; an empty srcStr leaves the
        // TextView's earlier text in place.
        if (TextUtils.isEmpty(srcStr) || TextUtils.isEmpty(key) || !srcStr.contains(key)) {
            if (!TextUtils.isEmpty(srcStr)) {
                tv.setText(srcStr);
            }
            return;
        } else {
            int index = srcStr.indexOf(key);
            if (last) {
                index = srcStr.lastIndexOf(key);
            }
            // contains was checked above, so index is never -1 here. Example: srcStr "abcab", key
            // "ab" and last true give index 3 and end 5, so characters 3 and 4 are colored.
            index = Math.max(0, index);
            int end = index + key.length();
            SpannableString ss = new SpannableString(srcStr);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from spreading over text later inserted at
            // either edge.
            ss.setSpan(foregroundColorSpan, index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv.setText(ss);
        }
    }

    public static void show(Context context) {
        final BasePopupView popup = new PopupRevokeAuthority(context);

        f_2.a builder = new f_2.a(context);
        builder.d(true);
        builder.c(true);
        builder.e(true);
        builder.b(false);
        builder.a(popup);
        popup.G();
    }

}
