/*
 * Base screen for image edit tools. It wires the cancel, done, undo, redo and hold-to-compare
 * buttons, each only when the subclass layout contains it, and leaves undo, redo and save handling
 * to subclasses. Saving shows a loading dialog and records a step in EditManager on a background
 * executor. It then returns to the UI thread to call onSaved. On the first focus gain after the
 * touch view is laid out, the original and detection bitmaps held by EditManager are rescaled to
 * that view's size. onCreate does not call initViews, so subclasses must call it after setting
 * their layout.
 */
package com.welnolix.perfectme.activity.edit;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import app.face.FaceDetectState;

import common.app.base.util.DetectUtil;
import core.app.base.util.EditStateHelper;
import core.app.base.util.ThreadHelper;

import com.welnolix.perfectme.data.EditManager;
import com.welnolix.perfectme.view.mesh.StickerMeshView;
import com.welnolix.perfectme.view.mesh.TargetMeshView;
import com.welnolix.perfectme.view.touch.MeshTouchView;
import com.cerdillac.phototool.cn.R;

import prilaren.com.pack.dialog.LoadingDialog;

public abstract class BaseEditActivity extends Activity {
    private ImageView previewView;
    private ImageView cancelButton;
    private ImageView doneButton;
    public ImageView undoButton;
    private View originButton;
    protected ImageView originPictureView;
    public ImageView redoButton;

    LoadingDialog loadingDialog;

    protected View editView;
    public TargetMeshView meshView;
    public TargetMeshView originMeshView;
    public MeshTouchView touchView;
    private StickerMeshView stickerMeshView;
    /**
     * Guards the one-time bitmap rescale in onWindowFocusChanged; onCreate resets it to false.
     */
    public boolean sizeInitialized;

    /**
     * Counter of delayed show requests; each call to showEditViewDelayed takes the next value as
     * its token.
     */
    public int pendingShowCount = 0;

    protected void cancel() {
        finish();
    }

    /**
     * onSaved runs on the UI thread through EditCallbackRunnable, and only once pushStep invokes
     * the callback it is given. This class dismisses the loading dialog shown here only in
     * onWindowFocusChanged.
     */
    public void save() {
        loadingDialog.show();
        EditStateHelper.getInstance().setEditing(false);
        ThreadHelper.getInstance().getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                EditManager.getInstance().pushStep(() -> {
                    runOnUiThread(new EditCallbackRunnable(BaseEditActivity.this));
                });
            }
        });
    }

    protected void initViews() {
        previewView = findViewById(R.id.iv_preview);
        // Both checks matter: layouts without a preview view skip this, and a null current bitmap
        // leaves the view unchanged.
        if (previewView != null && EditManager.getInstance().getCurBitmap() != null) {
            previewView.setImageBitmap(EditManager.getInstance().getCurBitmap());
        }

        cancelButton = findViewById(R.id.btn_cancel);
        if (cancelButton != null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancel();
                }
            });
        }

        doneButton = findViewById(R.id.btn_done);
        if (doneButton != null) {
            doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disabled before saving so further taps on done cannot start a second save;
                    // nothing in this class enables it again.
                    doneButton.setEnabled(false);
                    save();
                }
            });
        }

        undoButton = findViewById(R.id.btn_undo);
        if (undoButton != null) {
            undoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onUndo();
                }
            });
        }

        redoButton = findViewById(R.id.btn_redo);
        if (redoButton != null) {
            redoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRedo();
                }
            });
        }

        originPictureView = findViewById(R.id.picture_origin);
        if (originPictureView != null) {
            originPictureView.setImageBitmap(EditManager.getInstance().getCurBitmap());
            originPictureView.setVisibility(View.GONE);
        }

        editView = findViewById(R.id.edit_view);
        touchView = findViewById(R.id.touch_view);
        meshView = findViewById(R.id.mesh_view);
        originMeshView = findViewById(R.id.pic_origin);
        // The origin mesh view gets the current bitmap and is handed to the touch view. INVISIBLE
        // keeps it laid out, so the origin button can swap it in.
        if (originMeshView != null && touchView != null) {
            originMeshView.loadBitmap(EditManager.getInstance().getCurBitmap());
            touchView.setOriginTargetMeshView(originMeshView);
            originMeshView.setVisibility(View.INVISIBLE);
        }
        originButton = findViewById(R.id.btn_origin);
        if (originButton != null && meshView != null && touchView != null) {
            // Hold-to-compare: pressing swaps the edited mesh and touch layer for the origin mesh,
            // and releasing swaps them back. Returning true on ACTION_DOWN is what lets this
            // listener receive the later ACTION_UP.
            originButton.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    if (originMeshView == null || meshView == null) {
                        return true;
                    }
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        touchView.setVisibility(View.INVISIBLE);
                        meshView.setVisibility(View.GONE);
                        originMeshView.setVisibility(View.VISIBLE);
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP ) {
                        touchView.setVisibility(View.VISIBLE);
                        meshView.setVisibility(View.VISIBLE);
                        originMeshView.setVisibility(View.INVISIBLE);
                    }
                    return true;
                }
            });
        }
        // setOnTouchListener replaces any earlier listener, so when both conditions hold, this
        // sticker variant is the one that stays attached.
        if (originButton != null && stickerMeshView != null) {
            originButton.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    if (originMeshView == null || stickerMeshView == null) {
                        return true;
                    }
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        stickerMeshView.setVisibility(View.GONE);
                        originMeshView.setVisibility(View.VISIBLE);
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        stickerMeshView.setVisibility(View.VISIBLE);
                        originMeshView.setVisibility(View.INVISIBLE);
                    }
                    return true;
                }
            });
        }

        findViewById(R.id.container);
        findViewById(R.id.bottom_bar);
        findViewById(R.id.ll_bottom);
    }

    /**
     * Only the alpha changes: the button keeps its click listener, so a tap still calls onRedo at
     * 0.5 alpha.
     */
    public void setRedoEnabled(boolean enable) {
        if (redoButton == null) {
            return;
        }
        if (enable) {
            redoButton.setAlpha(1f);
        } else {
            redoButton.setAlpha(0.5f);
        }
    }


    /**
     * Same as setRedoEnabled: a dimmed undo button still calls onUndo when tapped.
     */
    public void setUndoEnabled(boolean enable) {
        if (undoButton == null) {
            return;
        }
        if (enable) {
            undoButton.setAlpha(1f);
        } else {
            undoButton.setAlpha(0.5f);
        }
    }

    /**
     * Called from the undo and redo button listeners; onSaved is called on the UI thread after a
     * save.
     */
    protected abstract void onUndo();
    protected abstract void onRedo();
    protected abstract void onSaved();


    public void showEditViewDelayed() {
        // Example: two calls within a second take tokens 1 and 2. When the first runnable fires
        // the counter is already 2, so only the second one shows editView.
        int token = ++pendingShowCount;
        // new Handler() binds to the calling thread's looper, so this must be called from a thread
        // that has one, such as the UI thread, where editView may be changed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only the most recent request shows the edit view
                if (token == pendingShowCount) {
                    editView.setVisibility(View.VISIBLE);
                }
            }
        }, 1000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FaceDetectState.getInstance().setDetecting(false);
        loadingDialog = new LoadingDialog(this);
        // Reset so the next focus gain with a laid-out touch view rescales the bitmaps.
        sizeInitialized = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {

            // Back behaves like the cancel button and is consumed; other keys get the default
            // handling.
            case KeyEvent.KEYCODE_BACK: {
                cancel();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The fullscreen flag is applied again on every resume.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Log.e("BaseEditActivity", "onWindowFocusChanged: 载入了");
        // Runs once per activity. The size checks wait for touchView to be laid out, because
        // before layout its width or height of 0 would be passed as the scale target.
        if (hasFocus && !sizeInitialized && touchView!=null&&touchView.getHeight()>0&& touchView.getWidth()>0) {
            sizeInitialized = true;

            // Each bitmap in EditManager is replaced by the value DetectUtil.scaleBitmap returns
            // for the touch view's width and height.
            EditManager.getInstance().setOrigBitmap(DetectUtil.scaleBitmap(EditManager.getInstance().getOrigBitmap(), touchView.getWidth(), touchView.getHeight()));
            EditManager.getInstance().setDetectBitmap(DetectUtil.scaleBitmap(EditManager.getInstance().getDetectBitmap(), touchView.getWidth(), touchView.getHeight()));

        }
        // On every focus gain, not just the first, the static preview is hidden and the loading
        // dialog is dismissed.
        if (hasFocus && previewView != null) {
            previewView.setVisibility(View.GONE);
        }
        if (hasFocus && loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
