/*
 * Chains several GL passes into one beauty filter; its child passes are built in the constructor
 * and receive every size and release call. Each frame, draw blurs the input, then runs a high-pass
 * that samples both the input and the blur, then copies that result through a plain texture pass.
 * It then blends the blur and the copy over the original according to mode. The blur, high-pass
 * and copy passes render at scale times the output size, while the blend pass works at full size.
 */
package app.filter.beauty;

import android.content.Context;

import java.nio.FloatBuffer;

import app.filter.base.BaseFilter;
import app.filter.base.TextureFilter;

public class BeautyGroupFilter extends BaseFilter {

    private BeautyInputFilter firstFilter;
    private BeautyBlurFilter blurFilter;
    private HighPassFilter highPassFilter;
    private TextureFilter secondaryFilter;
    /**
     * Public field; draw resets its textures and mode on every frame through setTextures.
     */
    public BeautyBlendFilter blendFilter;
    private BeautyOverlayFilter overlayFilter;

    /**
     * Blend mode handed to blendFilter on every draw; it is 0 until setMode is called.
     */
    private int mode;
    /**
     * Fraction of the output size used by the blur, high-pass and copy passes: 0.5 maps 1080x1920
     * to 540x960, and odd sizes truncate, so 1081 becomes 540.
     */
    private float scale = 0.5f;


    public BeautyGroupFilter(Context context) {
        this(context, null, null);
    }

    /**
     * The children are created after the base constructor so they can use its context.
     */
    public BeautyGroupFilter(Context context, String vertexShader, String fragmentShader) {
        super(context, vertexShader, fragmentShader);

        initFilters();
    }

    private void initFilters() {
        firstFilter = new BeautyInputFilter(context);
        blurFilter = new BeautyBlurFilter(context);
        highPassFilter = new HighPassFilter(context);
        secondaryFilter = new TextureFilter(context);
        blendFilter = new BeautyBlendFilter(context);
        overlayFilter = new BeautyOverlayFilter(context);
    }

    @Override
    public void release() {
        // Frees this filter's own resources first, then each child.
        super.release();
        if (firstFilter != null)
            firstFilter.release();
        if (blurFilter != null)
            blurFilter.release();
        if (highPassFilter != null)
            highPassFilter.release();
        if (secondaryFilter != null)
            secondaryFilter.release();
        if (blendFilter != null)
            blendFilter.release();
        if (overlayFilter != null)
            overlayFilter.release();
    }

    @Override
    public void initFrameBuffer(int width, int height) {
        // The framebuffer sizes here must match those from onOutputSizeChanged, so both methods
        // scale the same three passes.
        super.initFrameBuffer(width, height);
        if (firstFilter != null)
            firstFilter.initFrameBuffer(width, height);
        // the blur and high-pass passes work on a reduced resolution
        if (blurFilter != null)
            blurFilter.initFrameBuffer((int) (width * scale), (int) (height * scale));
        if (highPassFilter != null)
            highPassFilter.initFrameBuffer((int) (width * scale), (int) (height * scale));
        if (secondaryFilter != null)
            secondaryFilter.initFrameBuffer((int) (width * scale), (int) (height * scale));
        if (blendFilter != null)
            blendFilter.initFrameBuffer(width, height);
        if (overlayFilter != null)
            overlayFilter.initFrameBuffer(width, height);
    }

    @Override
    public void onDisplaySizeChanged(int width, int height) {
        // Every child gets the display size at full resolution, unlike the framebuffer and output
        // sizes.
        super.onDisplaySizeChanged(width, height);
        if (firstFilter != null)
            firstFilter.onDisplaySizeChanged(width, height);
        if (blurFilter != null)
            blurFilter.onDisplaySizeChanged(width, height);
        if (highPassFilter != null)
            highPassFilter.onDisplaySizeChanged(width, height);
        if (secondaryFilter != null)
            secondaryFilter.onDisplaySizeChanged(width, height);
        if (blendFilter != null)
            blendFilter.onDisplaySizeChanged(width, height);
        if (overlayFilter != null)
            overlayFilter.onDisplaySizeChanged(width, height);
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        if (firstFilter != null)
            firstFilter.onOutputSizeChanged(width, height);
        if (blurFilter != null)
            blurFilter.onOutputSizeChanged((int) (width * scale), (int) (height * scale));
        if (highPassFilter != null)
            highPassFilter.onOutputSizeChanged((int) (width * scale), (int) (height * scale));
        if (secondaryFilter != null)
            secondaryFilter.onOutputSizeChanged((int) (width * scale), (int) (height * scale));
        if (blendFilter != null)
            blendFilter.onOutputSizeChanged(width, height);
        if (overlayFilter != null)
            overlayFilter.onOutputSizeChanged(width, height);
    }

    @Override
    public int draw(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        // -1 marks a missing input texture and is returned as-is without drawing.
        if (textureId == -1)
            return textureId;

        int blurTextureId = textureId;
        if (blurFilter != null) {
            blurTextureId = blurFilter.draw(textureId, vertexBuffer, textureBuffer);
        }
        int highPassTextureId = blurTextureId;
        if (highPassFilter != null) {
            // setRadius receives the blur output texture id, which the high-pass binds as its
            // blurTexture uniform while drawing from the original input.
            highPassFilter.setRadius(blurTextureId);
            highPassTextureId = highPassFilter.draw(textureId, vertexBuffer, textureBuffer);
        }
        int outputTextureId = highPassTextureId;
        int secondaryTextureId = textureId;
        if (secondaryFilter != null) {
            // The copy pass redraws the high-pass result at reduced size, and its output replaces
            // the high-pass texture from here on.
            secondaryTextureId = secondaryFilter.draw(highPassTextureId, vertexBuffer, textureBuffer);
            outputTextureId = secondaryTextureId;
        }
        if (blendFilter != null) {
            // The blend pass gets the blur and copy textures plus mode and draws over the original
            // input; its output becomes the group's result.
            blendFilter.setTextures(blurTextureId, secondaryTextureId, mode);
            outputTextureId = blendFilter.draw(textureId, vertexBuffer, textureBuffer);
        }
        return outputTextureId;
    }

    /**
     * Takes effect on the next draw.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }
}
