/*
 * Maps style names to preset filters and wraps a preset run into a GL task. create returns a
 * Runnable that is meant to run on a thread with a current GL context and a bound framebuffer. It
 * builds a fresh preset, renders the bitmap through it, releases it, uploads the result as a
 * temporary texture and draws it over the full viewport with a copy filter.
 */
package app.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import app.effect.EffectContext;
import app.filter.preset.SketchPresetFilter;
import app.filter.preset2.*;

import prilaren.com.pack.video.gpuimage.GlBuffers;
import prilaren.com.pack.video.gpuimage.GpuFilter;
import prilaren.com.pack.video.gpuimage.TextureLoader;

/**
 * Art styles by name (the names in config/artstyles.json).
 */
public class StyleFactory {

    /** The preset of a style, or null for an unknown name. Needs a current GL context. */
    public static BaseFilter createPreset(String name, Context context, EffectContext effectContext) {
        // Names must match exactly and case-sensitively; a null name throws NullPointerException,
        // since a String switch calls hashCode.
        switch (name) {
            case "Palio": return new LutFilter(context, effectContext);
            case "PaperSketch": return new PaperSketchFilter(context, effectContext);
            case "Matita": return new PencilFilter(context, effectContext);
            case "Schizzo": return new SchizzoFilter(context, effectContext);
            case "Tono": return new ToneFilter(context, effectContext);
            case "Sketch": return new SketchPresetFilter(context, effectContext, null);
            case "Acqua": return new AcquaPreset(context, effectContext);
            case "Complex": return new ComplexPreset(context, effectContext);
            case "FairyTale": return new FairyTalePreset(context, effectContext);
            case "Grafite": return new GrafitePreset(context, effectContext);
            case "Vamvaki": return new VamvakiPreset(context, effectContext);
            case "Vernice": return new VernicePreset(context, effectContext);
            case "Carbone": return new CarboneStyle(context, effectContext);
            case "Colore": return new ColorStyle(context, effectContext);
            case "Tessuto": return new FabricStyle(context, effectContext);
            case "Grafite2": return new GrafiteStyle(context, effectContext);
            case "Marco": return new MarcoStyle(context, effectContext);
            case "Schizzo2": return new SketchStyle(context, effectContext);
            case "Vamvaki2": return new VamvakiStyle(context, effectContext);
            case "OutlineA": return new OutlinePresetA(context, effectContext);
            case "OutlineB": return new OutlinePresetB(context, effectContext);
            case "OutlineC": return new OutlinePresetC(context, effectContext);
            case "OutlineD": return new OutlinePresetD(context, effectContext);
            case "OutlineE": return new OutlinePresetE(context, effectContext);
            // Unrecognised names fall through to null, which create treats as drawing nothing.
            default: return null;
        }
    }

    /**
     * Renders the named style of the bitmap into the bound framebuffer (the whole of
     * outputWidth × outputHeight); an unknown name draws nothing.
     */
    public static Runnable create(String name, Context context, EffectContext effectContext, Bitmap bitmap) {
        return () -> {
            // The preset is created only when the task runs, where the GL context it needs is
            // current, and a fresh one is made on every run.
            BaseFilter preset = createPreset(name, context, effectContext);
            if (preset == null) {
                return;
            }
            Bitmap result = preset.render(bitmap);
            // Released before drawing; only the returned bitmap is used afterwards.
            preset.release();
            int texture = TextureLoader.createTexture(result, true);
            GpuFilter copy = new GpuFilter();
            // The viewport covers the output size, not the bitmap's, so the result is stretched to
            // fill it.
            GLES20.glViewport(0, 0, effectContext.outputWidth, effectContext.outputHeight);
            copy.draw(texture, GlBuffers.VERTEX, GlBuffers.defaultTransform);
            copy.release();
            // Deleted after the draw call that samples it.
            GLES20.glDeleteTextures(1, new int[]{texture}, 0);
        };
    }
}
