/*
 * Base class for this package's dialogs. Subclasses pass a layout, a window size and two cancel
 * flags, and onCreate inflates the layout, applies the size and installs the back-key rule.
 * Subclasses call super.onCreate before findViewById, since the content view exists only after it.
 */
package com.prilaren.vip.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cerdillac.phototool.cn.R;

public class CustomDialog extends Dialog {
    /**
     * Pixel sizes or LayoutParams constants such as WRAP_CONTENT, written into the window
     * attributes in onCreate.
     */
    private int width = WindowManager.LayoutParams.WRAP_CONTENT, height = WindowManager.LayoutParams.WRAP_CONTENT;
    private int layoutId;
    private boolean cancelOnTouchOutside;
    private boolean backKeyEnabled;
    protected View contentView; //对应的布局设置好之后的主View

    public CustomDialog(Context context, int layoutId, int width, int height, boolean cancelOnTouchOutside, boolean backKeyEnabled) {
        // Uses the CommonDialog style when no style is given.
        this(context, layoutId, width, height, cancelOnTouchOutside, backKeyEnabled, R.style.CommonDialog);
    }

    public CustomDialog(Context context, int layoutId, int width, int height, boolean cancelOnTouchOutside, boolean backKeyEnabled, int styleId) {
        super(context, styleId);
        this.layoutId = layoutId;
        this.width = width;
        this.height = height;
        this.cancelOnTouchOutside = cancelOnTouchOutside;
        this.backKeyEnabled = backKeyEnabled;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = View.inflate(getContext(), layoutId, null);
        setContentView(contentView);
        setCanceledOnTouchOutside(cancelOnTouchOutside);//点击Dialog以外的区域，是否取消Dialog 的展示
        Window dialogWindow = getWindow();
        // Width and height are written to the window's own attributes after setContentView.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.height = height;
        lp.width = width;
        dialogWindow.setAttributes(lp);

        // when the flag is not set, the back key release is consumed here
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true swallows only the back key's ACTION_UP when backKeyEnabled is
                // false; ACTION_DOWN and other keys pass on to default handling.
                boolean canceled = !backKeyEnabled
                        && keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_UP;
                return canceled;
            }
        });
    }
}
