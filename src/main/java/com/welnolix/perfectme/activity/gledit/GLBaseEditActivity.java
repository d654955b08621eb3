/*
 * Base screen for GL texture edit tools. GLBaseEditActivity_ViewBinding binds the edit view and
 * the done and cancel clicks, while this class finds undo and redo itself. Effects render on a
 * layer's GL thread behind a loading dialog. The undo and redo buttons are dimmed from the layer's
 * stack sizes, and the dimmed alpha also blocks their clicks. Save shows the dialog, pushes an
 * EditManager step on a background executor and calls onSaved right away. Subclasses supply undo,
 * redo, cancel, save and window-ready handling.
 */
package com.welnolix.perfectme.activity.gledit;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.face.FaceDetectState;

import butterknife.BindView;
import butterknife.OnClick;

import core.app.base.util.EditStateHelper;
import core.app.base.util.ThreadHelper;

import com.welnolix.perfectme.data.EditManager;
import com.welnolix.perfectme.data.FaceReshapeData;
import com.welnolix.perfectme.view.texture.TextureLayer;
import com.cerdillac.phototool.cn.R;

import prilaren.com.pack.dialog.LoadingDialog;

public abstract class GLBaseEditActivity extends Activity {
    public LoadingDialog loadingDialog;
    private boolean resumed;
    private ImageView undoButton;
    private ImageView redoButton;
    /**
     * Token counter for showEditViewDelayed, used the same way as pendingShowCount in
     * BaseEditActivity.
     */
    private int delayCounter = 0;
    /**
     * True while a render started by applyEffect is pending; it is cleared inside a runOnUiThread
     * block.
     */
    private boolean processing;

    @BindView(R.id.edit_view)
    RelativeLayout mRlControl;

    /**
     * Example: an empty redo stack and two undo entries give redo at 0.5 alpha and undo at 1.
     */
    public void updateButtonStates(final TextureLayer layer) {
        setRedoEnabled(layer.redoStack.size() > 0);
        setUndoEnabled(layer.undoStack.size() > 0);
    }

    private void initViews() {
        undoButton = findViewById(R.id.btn_undo);
        redoButton = findViewById(R.id.btn_redo);
        if (undoButton != null) {
            undoButton.setOnClickListener(view -> {
                // Alpha doubles as the enabled flag: setUndoEnabled(false) sets it to 0.5, so taps
                // are ignored until it is back at 1.
                if (undoButton.getAlpha() != 1.0f) return;
                onUndo();
            });
        }
        if (redoButton != null) {
            redoButton.setOnClickListener(view -> {
                if (redoButton.getAlpha() != 1.0f) return;
                onRedo();
            });
        }
        findViewById(R.id.container);
        findViewById(R.id.bottom_bar);
        findViewById(R.id.ll_bottom);
    }

    /**
     * The dialog is shown on every call, but only one render runs at a time: processing is
     * cleared when the render finishes, so a later call starts a new render.
     */
    public void applyEffect(final TextureLayer layer, String vt, String ft, final TextureLayer.FinishCallback finishCallback) {
        loadingDialog.show();
        // A call made while processing shows the dialog but never runs its own finishCallback; the
        // running render dismisses the dialog when it completes.
        if (!processing) {
            processing = true;
            // saving is set on the GL thread before finishRender; the flag reset, the dialog
            // dismissal and the callback are then posted back to the UI thread.
            layer.runOnGlThread(()-> {
                layer.saving = true;
                layer.finishRender(()-> {
                    runOnUiThread(()-> {
                        processing = false;
                        loadingDialog.dismiss();
                        finishCallback.onFinish();
                    });
                });
            });
        }
    }

    @OnClick(R.id.btn_done)
    public void clickBtnDone() {
        save();
    }

    @OnClick(R.id.btn_cancel)
    public void clickCancel() {
        onCancel();
        finish();
    }

    public abstract void onCancel();

    /**
     * onSaved runs immediately on the calling thread, without waiting for the background pushStep,
     * which is given no callback.
     */
    public void save() {
        loadingDialog.show();
        EditStateHelper.getInstance().setEditing(false);
        ThreadHelper.getInstance().getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                EditManager.getInstance().pushStep(null);
            }
        });
        onSaved();
    }

    public abstract void onSaved();

    /**
     * A null layer is ignored; otherwise reset runs on the layer's GL thread.
     */
    public void resetEffect(final TextureLayer layer) {
        if (layer == null) return;
        layer.runOnGlThread(() -> {
           layer.reset();
        });
    }

    /**
     * Can be called from any thread; the toast, the cancelled result and finish are all posted to
     * the UI thread.
     */
    public void showOutOfMemory() {
        runOnUiThread(() -> {
            Toast.makeText(this, R.string.Memory_Insufficient, Toast.LENGTH_LONG).show();
            setResult(Activity.RESULT_CANCELED);
            finish();
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingDialog = new LoadingDialog(this);
        FaceDetectState.getInstance().setLocalMode(true);
        FaceReshapeData.getInstance().resetData();
        initViews();
        // Sets the static TextureLayer.layerCount back to 0 when this screen is created.
        TextureLayer.layerCount = 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The first focus gain is skipped; later ones notify the subclass
        if (!resumed && hasFocus) {
            resumed = true;
        } else if (resumed && hasFocus) {
            onWindowReady();
        }
    }

    public abstract void onWindowReady();

    public void setRedoEnabled(boolean enabled) {
        if (redoButton == null) return;
        if (enabled) {
            redoButton.setAlpha(1f);
        } else {
            redoButton.setAlpha(0.5f);
        }
    }

    public void setUndoEnabled(boolean enabled) {
        if (undoButton == null) return;
        if (enabled) {
            undoButton.setAlpha(1f);
        } else {
            undoButton.setAlpha(0.5f);
        }
    }

    public void showEditViewDelayed() {
        // Only the last call within a second makes the edit view visible; earlier runnables find
        // that the counter has moved on and return.
        int token = ++delayCounter;
        new Handler().postDelayed(()-> {
            if (token != delayCounter) return;
            mRlControl.setVisibility(View.VISIBLE);
        }, 1000);
    }

    protected abstract void onUndo();
    protected abstract void onRedo();
}
