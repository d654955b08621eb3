package prilaren.com.pack.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cerdillac.phototool.cn.R;

/**
 * A question with two buttons: the left one confirms, the right one cancels. The choice goes to
 * listener, which dismisses the dialog.
 */
public class TipsLeftRightDialog extends BaseDialog {

    public TipsChoiceListener listener;
    private final TextView message;
    private final TextView left;
    private final TextView right;

    public interface TipsChoiceListener {
        void onConfirm();

        void onCancel();
    }

    public TipsLeftRightDialog(Context context) {
        super(context, R.style.CommonDialog);
        message = new TextView(context);
        left = new TextView(context);
        right = new TextView(context);
    }

    public static TipsLeftRightDialog create(Context context) {
        return new TipsLeftRightDialog(context);
    }

    public void setTexts(String messageText, String leftText, String rightText) {
        message.setText(messageText);
        left.setText(leftText);
        right.setText(rightText);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(0xffffffff);
        message.setPadding(48, 48, 48, 48);
        layout.addView(message);
        LinearLayout buttons = new LinearLayout(getContext());
        for (TextView button : new TextView[]{left, right}) {
            button.setGravity(Gravity.CENTER);
            button.setPadding(0, 36, 0, 36);
            buttons.addView(button, new LinearLayout.LayoutParams(0, -2, 1));
        }
        left.setOnClickListener(v -> {
            if (listener != null) listener.onConfirm();
        });
        right.setOnClickListener(v -> {
            if (listener != null) listener.onCancel();
        });
        layout.addView(buttons);
        setContentView(layout);
    }
}
