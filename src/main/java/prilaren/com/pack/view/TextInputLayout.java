/*
 * A full-screen text entry panel that is inflated from a layout, placed in a non-cancelable
 * Dialog, and closed by dismissing that dialog. create() inflates and binds the views, then wires
 * the three alignment buttons and a keyboard-height watcher that keeps the bottom bar above the
 * soft keyboard. show() stores the dialog that close() later dismisses, so close() relies on
 * show() having run first. currentGravity mirrors the alignment chosen through setCurrentGravity.
 */
package prilaren.com.pack.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cerdillac.phototool.cn.R;

import prilaren.com.pack.MyApplication;
import prilaren.com.pack.stats.StatsTracker;
import prilaren.com.pack.util.KeyboardHeightWatcher;
import prilaren.com.pack.util.KeyboardUtils;
import prilaren.com.pack.util.ScreenUtil;

public class TextInputLayout extends RelativeLayout {

    private KeyboardHeightWatcher keyboardHelper;

    public Dialog dialog;

    @BindView(R.id.ivBack)
    public ImageView ivBack;
    @BindView(R.id.ivDone)
    public TextView ivDone;
    @BindView(R.id.topBar)
    RelativeLayout topBar;
    @BindView(R.id.ivLeft)
    ImageView ivLeft;
    @BindView(R.id.ivCenter)
    ImageView ivCenter;
    @BindView(R.id.ivRight)
    ImageView ivRight;
    @BindView(R.id.bottomBar)
    RelativeLayout bottomBar;
    @BindView(R.id.textView)
    public EditText textView;

    public int currentGravity = Gravity.CENTER;

    public static TextInputLayout create(Context context) {
        // The inflater gets a null root, so the layout's root element must be this class or the
        // cast throws; show() supplies MATCH_PARENT params later.
        TextInputLayout layout = (TextInputLayout) LayoutInflater.from(context).inflate(R.layout.layout_text_input, null);
        // Binding must come before setupListeners, which dereferences every bound view.
        ButterKnife.bind(layout);
        layout.setupListeners();
        return layout;
    }

    /**
     * Constructor used by the inflater for the XML element; views are not bound until create()
     * calls ButterKnife.
     */
    public TextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Detaches the watcher attached in setupListeners, hides the soft keyboard from the EditText,
     * then dismisses the dialog set by show().
     */
    public void close() {
        if (keyboardHelper != null) {
            keyboardHelper.detach();
        }
        KeyboardUtils.hideKeyboard(textView);
        dialog.dismiss();
    }

    void setupListeners() {
        // Focus is cleared before closing so the EditText is no longer focused when the keyboard
        // is hidden.
        ivBack.setOnClickListener(v -> {
            textView.clearFocus();
            close();
        });
        ivLeft.setOnClickListener(v -> {
            textView.setGravity(Gravity.LEFT);
            setCurrentGravity(Gravity.LEFT);
        });
        ivCenter.setOnClickListener(v -> {
            // setCurrentGravity applies the gravity again and also updates which alignment icon is
            // selected.
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            setCurrentGravity(Gravity.CENTER);
        });
        ivRight.setOnClickListener(v -> {
            textView.setGravity(Gravity.RIGHT);
            setCurrentGravity(Gravity.RIGHT);
        });

        // Simulated tap so a new panel starts center-aligned with the center icon selected.
        ivCenter.callOnClick();

        // getContext() is the context passed to create(), which must therefore be an Activity or
        // this cast throws.
        keyboardHelper = KeyboardHeightWatcher.attach((Activity) getContext(), new KeyboardHeightWatcher.OnKeyboardChangeListener() {
            @Override
            public void onKeyboardStateChanged(int height, boolean close, View view) {
                // Example: screenHeight 2000, reported height 1200 and 44dp being 132 px at 3x
                // density give a bottom margin of 932; a negative result falls back to 44dp.
                int keyBoardHeight = MyApplication.screenHeight - height + ScreenUtil.dpToPx(44.0f);
                Log.e("文字", "keyBoardHeightListener: " + keyBoardHeight);
                if (keyBoardHeight < 0) {
                    keyBoardHeight = ScreenUtil.dpToPx(44.0f);
                }

                // The cast requires bottomBar's parent to be a RelativeLayout; setting the params
                // back makes the new margin take effect.
                RelativeLayout.LayoutParams layoutParams = (LayoutParams) bottomBar.getLayoutParams();
                layoutParams.bottomMargin = keyBoardHeight;
                bottomBar.setLayoutParams(layoutParams);
            }
        });
    }

    public void show() {
        Dialog dialog = new Dialog(getContext(), R.style.Dialog);
        // With both flags off, the back key and outside touches do not dismiss the dialog; only
        // close() does.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(this,new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT));
        dialog.show();
        this.dialog = dialog;
        // Focus is requested before showing the keyboard so the keyboard is attached to this
        // EditText.
        KeyboardUtils.requestFocus(textView);
        KeyboardUtils.showKeyboard(textView);

        StatsTracker.logPageEvent("编辑页面","文字","全屏输入");
    }

    /**
     * Clears all three icons first so exactly one ends up selected. Any value other than LEFT or
     * RIGHT, CENTER included, falls to the center case, where the text gets CENTER_HORIZONTAL but
     * currentGravity stores CENTER.
     */
    public void setCurrentGravity(int gravity) {
        ivLeft.setSelected(false);
        ivRight.setSelected(false);
        ivCenter.setSelected(false);
        if (gravity == Gravity.LEFT) {
            currentGravity = Gravity.LEFT;
            textView.setGravity(gravity);
            ivLeft.setSelected(true);
        } else if (gravity == Gravity.RIGHT) {
            currentGravity = Gravity.RIGHT;
            textView.setGravity(gravity);
            ivRight.setSelected(true);
        } else {
            currentGravity = Gravity.CENTER;
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            ivCenter.setSelected(true);
        }
    }
}
