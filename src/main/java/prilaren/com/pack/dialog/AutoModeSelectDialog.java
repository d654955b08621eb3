/*
 * Builds a white row of two equal text buttons in code and forwards each tap to listener. It
 * passes the dialog itself so the listener can dismiss it, and with no listener set, taps do
 * nothing. create is a plain factory for the constructor.
 */
package prilaren.com.pack.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cerdillac.phototool.cn.R;

/**
 * Asks which automatic cut-out to run: the scene (object) one or the portrait one. The choice goes
 * to listener; the dialog stays open until the listener dismisses it.
 */
public class AutoModeSelectDialog extends BaseDialog {

    /**
     * Public and read at click time, so it may be set before or after show.
     */
    public ModeSelectListener listener;

    public interface ModeSelectListener {
        void onSceneClick(AutoModeSelectDialog dialog);

        void onPortraitClick(AutoModeSelectDialog dialog);
    }

    public AutoModeSelectDialog(Context context) {
        super(context, R.style.CommonDialog);
    }

    public static AutoModeSelectDialog create(Context context) {
        return new AutoModeSelectDialog(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setBackgroundColor(0xffffffff);
        TextView scene = button("Scene");
        scene.setOnClickListener(v -> {
            if (listener != null) listener.onSceneClick(this);
        });
        TextView portrait = button("Portrait");
        portrait.setOnClickListener(v -> {
            if (listener != null) listener.onPortraitClick(this);
        });
        // Width 0, height -2 (WRAP_CONTENT) and weight 1 make the two buttons share the row width
        // evenly.
        layout.addView(scene, new LinearLayout.LayoutParams(0, -2, 1));
        layout.addView(portrait, new LinearLayout.LayoutParams(0, -2, 1));
        setContentView(layout);
    }

    private TextView button(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        // Raw pixels, not dp.
        view.setPadding(0, 48, 0, 48);
        return view;
    }
}
