/*
 * Adds one GPU pass and a one-shot result callback to the effect graph rendered by RenderNode.
 * renderTexture lets the superclass render first, then runs the result through a FilterGroup2 that
 * holds a single GlRenderer, and stores the final texture in textureId. Both renderTexture and
 * release schedule the callback. Subclasses build their graphs in their own constructors, which
 * run after this one has initialised the group.
 */
package app.filter.preset2;

import android.content.Context;
import android.opengl.GLES20;

import app.filter.ParamSet;
import app.filter.RenderNode;
import app.effect.EffectContext;

import prilaren.com.pack.util.ThreadUtils;
import prilaren.com.pack.video.gpuimage.BlendMode;
import prilaren.com.pack.video.gpuimage.FilterGroup2;
import prilaren.com.pack.video.gpuimage.GlBuffers;
import prilaren.com.pack.video.gpuimage.filter.GlRenderer;

public abstract class BaseFilter extends RenderNode {
    public int textureId = -1;

    private FilterGroup2 gpuFilter = new FilterGroup2();
    private GlRenderer glRenderer = new GlRenderer();

    public BaseFilter(Context context, EffectContext effectContext) {
        super(context, effectContext);
        glRenderer.setup(BlendMode.NORMAL, false, true);
        gpuFilter.addFilter(glRenderer);
        gpuFilter.init();
    }

    private Callback listener;
    private void dispatchCallback() {
        if (listener != null) {
            // The listener is checked again inside the task and cleared after one call, so each
            // setCallback yields at most one onResult. textureId is read when the task runs, 100
            // ms later, not when it is posted.
            ThreadUtils.postDelayed(()-> {
                try {
                    if (listener == null) {
                        return;
                    }
                    listener.onResult(textureId);
                    listener = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, 100L);
        }
    }

    @Override
    public void release() {
        super.release();
        if (gpuFilter != null) {
            gpuFilter.release();
        }
        // textureId is reset to -1 before dispatching, so a callback fired from release reports -1
        // unless a render sets textureId again within the delay.
        if (textureId != -1) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            textureId = -1;
        }
        dispatchCallback();
    }

    @Override
    public int renderTexture(int texture) {
        textureId = super.renderTexture(texture);
        if (gpuFilter != null) {
            if (glRenderer != null) {
                // The renderer is given the original input texture, while process below receives
                // the graph's output texture.
                glRenderer.setInputTexture(texture, false);
            }
            textureId = gpuFilter.process(textureId, GlBuffers.VERTEX, GlBuffers.TEXTURE);
        }
        dispatchCallback();
        return textureId;
    }

    @Override
    public void setupEnvironment(EffectContext effectContext) {
        super.setupEnvironment(effectContext);
    }

    public void setSize(int width, int height) {
        if (gpuFilter != null) {
            gpuFilter.setSize(width, height);
        }
        // A fresh EffectContext with output size equal to input size is passed down, so
        // setupEnvironment sees matching dimensions.
        EffectContext effectContext = new EffectContext();
        effectContext.width = width;
        effectContext.height = height;
        effectContext.outputWidth = width;
        effectContext.outputHeight = height;
        setupEnvironment(effectContext);
    }

    public void setCallback(Callback listener) {
        this.listener = listener;
    }

    public abstract ParamSet getDefaultParams();

    public abstract void applyParams(ParamSet params);

    public interface Callback {
        void onResult(int textureId);
    }
}
