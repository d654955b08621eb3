/*
 * Builds a title-less dialog in code, with a centred message and two equal-width buttons below it.
 * Each button reports to both callback and listener, callback first, and either one may be null.
 * The constructor is private, so create is the only way to get one. setTexts may be called before
 * show, because the views exist from construction.
 */
package prilaren.com.pack.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import prilaren.com.pack.util.ScreenUtil;

/**
 * A message with two buttons; the callback hears which one was tapped (the dialog stays open
 * until the caller dismisses it).
 */
public class TipsLeftRightDialog extends Dialog {

    /**
     * Left and right taps arrive here as onLeftClick and onRightClick.
     */
    public Callback callback;
    /** The same choice under the names CutoutEraserActivity uses: left confirms, right cancels. */
    public TipsChoiceListener listener;
    private final TextView tvMessage;
    private final TextView tvLeft;
    private final TextView tvRight;

    private TipsLeftRightDialog(Context context) {
        super(context);
        // Must come before setContentView, because a window feature cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16 dp converted to pixels, used as padding for the root and for each button.
        int pad = ScreenUtil.dpToPx(16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        tvMessage = new TextView(context);
        tvMessage.setGravity(Gravity.CENTER);
        root.addView(tvMessage);
        LinearLayout buttons = new LinearLayout(context);
        tvLeft = new TextView(context);
        tvRight = new TextView(context);
        for (TextView button : new TextView[]{tvLeft, tvRight}) {
            button.setGravity(Gravity.CENTER);
            button.setPadding(pad, pad, pad, pad);
            // Width 0 with weight 1 splits the row evenly between the two buttons.
            buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(buttons);
        setContentView(root);
        tvLeft.setOnClickListener(v -> {
            if (callback != null) callback.onLeftClick();
            if (listener != null) listener.onConfirm();
        });
        tvRight.setOnClickListener(v -> {
            if (callback != null) callback.onRightClick();
            if (listener != null) listener.onCancel();
        });
    }

    public static TipsLeftRightDialog create(Context context) {
        return new TipsLeftRightDialog(context);
    }

    public void setTexts(String message, String left, String right) {
        tvMessage.setText(message);
        tvLeft.setText(left);
        tvRight.setText(right);
    }

    public interface Callback {
        void onLeftClick();

        void onRightClick();
    }

    public interface TipsChoiceListener {
        void onConfirm();

        void onCancel();
    }
}
