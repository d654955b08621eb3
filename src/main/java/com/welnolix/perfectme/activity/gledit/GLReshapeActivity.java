/*
 * Runs the GL reshape screen. The layout is set before the base class starts, and the touch view
 * is initialised only after the texture view has been laid out. Undo, redo and the enabling of
 * their buttons all go through the touch view. Done first uploads the painted mask to the surface
 * and then applies the effect, finishing once the result is ready. Cancel resets the surface's
 * effect.
 */
package com.welnolix.perfectme.activity.gledit;

import android.os.Bundle;

import butterknife.ButterKnife;

import com.welnolix.perfectme.view.gltouch.GLFreezeTouchView;
import com.welnolix.perfectme.view.texture.ReshapeTextureView;
import com.cerdillac.phototool.cn.R;

/**
 * The GL reshape screen: the picture on a ReshapeTextureView, with a GLFreezeTouchView over it whose
 * brush paints (brushMode 0) or wipes (1) the freeze mask. Done hands the mask to the surface and
 * renders the result into EditManager. Nothing in the app starts it yet.
 */
public class GLReshapeActivity extends GLBaseEditActivity {

    public int brushMode;

    private ReshapeTextureView textureView;
    private GLFreezeTouchView touchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Before super.onCreate, whose initViews looks up the undo and redo buttons.
        setContentView(R.layout.activity_gl_reshape);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        textureView = findViewById(R.id.texture_view);
        touchView = findViewById(R.id.touch_view);
        // One finger is the brush; two pan and zoom.
        touchView.dragEnabled = false;
        touchView.setBaseSurface(textureView);
        // Posted so that init runs after textureView has been laid out and has its size.
        textureView.post(() -> touchView.init(this, textureView));
    }

    @Override
    public void onCancel() {
        resetEffect(textureView);
    }

    @Override
    public void onSaved() {
        // Must come before applyEffect so the render uses the mask as painted.
        touchView.updateMaskTexture();
        applyEffect(textureView, null, null, this::finish);
    }

    @Override
    public void onWindowReady() {
        // The undo and redo buttons are set from the touch view's history once the window is
        // ready.
        touchView.updateButtons();
    }

    @Override
    protected void onUndo() {
        touchView.undo();
    }

    @Override
    protected void onRedo() {
        touchView.redo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The touch view is released before the surface it was bound to.
        touchView.releaseResources();
        textureView.release();
    }
}
