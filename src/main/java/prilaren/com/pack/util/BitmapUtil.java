/*
 * Static bitmap helpers built on the Android canvas and the app's effect library. The frame
 * methods differ only in the mode, tint flag, colour and pattern they pass to compose, which draws
 * a fill band and the sliced frame on separate bitmaps and merges them. They read the shared
 * static insets, so prepareFrame has to be called with the frame first, and the insets stay for
 * later calls until replaced. drawFaceMask and drawFaceRegions fill each face's landmark hull from
 * faceOutline; renderFilter dispatches a name to renderGlitch, renderComic or a style preset, and
 * renderAdjust chains one effect per moved slider.
 */
package prilaren.com.pack.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.effect.AbstractEffect;
import app.effect.BloomFilter;
import app.effect.BlurEffect;
import app.effect.ChannelMixFilter;
import app.effect.DetailEffect;
import app.effect.Effect;
import app.effect.EffectContext;
import app.effect.ExposureFilter2;
import app.effect.FadeEffect;
import app.effect.GlowEffect2;
import app.effect.GrainEffect;
import app.effect.GrainFilter;
import app.effect.OutlineEffect;
import app.effect.SplitToneFilter;
import app.effect.VignetteEffect;
import app.effect.WarmthFilter;
import app.filter.OffscreenContext;
import app.filter.StyleFactory;
import app.filter.preset2.BaseFilter;
import prilaren.com.pack.MyApplication;
import prilaren.com.pack.bean.Adjust;
import prilaren.com.pack.bean.EffectGroup;
import prilaren.com.pack.bean.Frame;
import prilaren.com.pack.bean.face.FaceInfoBean;
import prilaren.com.pack.config.ConfigManager;

/**
 * Frame composer. A frame image is laid over a w x h canvas in one of four ways (stretched as a
 * nine-patch whose corners come from the frame's {@link Frame.Point} insets, with tiled edges,
 * stretched only vertically, or scaled whole); the result is transparent inside the frame so it
 * can lie over the photo. The padding (twice the thickness) widens a band inside the frame that
 * is filled with the fill colour or pattern (white when there is none); the "filled" variants
 * also paint the frame itself in the fill.
 */
public class BitmapUtil {

    /**
     * STRETCH draws corners and edges, STRETCH_ALL also the centre, TILE repeats the edges,
     * VERTICAL scales by width only and draws the centre, and SCALE stretches the whole image.
     */
    private static final int STRETCH = 0, STRETCH_ALL = 1, TILE = 2, VERTICAL = 3, SCALE = 4;

    /**
     * One value for every later compose call until prepareFrame replaces it.
     */
    private static Frame.Point insets;

    /** Takes the slice insets of the frame about to be drawn. */
    public static void prepareFrame(Frame frame) {
        // A null frame clears the insets, which gives the default slices.
        insets = frame == null ? null : frame.point;
    }

    /**
     * SCALE without tint: the whole frame image is stretched to w x h, and the insets only place
     * the fill band's inner edge.
     */
    public static Bitmap frameId(Bitmap f, int w, int h, int padding) {
        return compose(f, w, h, padding, SCALE, false, null, null);
    }

    public static Bitmap frameIdColor(Bitmap f, int w, int h, int padding, int color) {
        return compose(f, w, h, padding, SCALE, false, color, null);
    }

    public static Bitmap frameIdPattern(Bitmap f, int w, int h, int padding, Bitmap pattern) {
        return compose(f, w, h, padding, SCALE, false, null, pattern);
    }

    public static Bitmap notFilled(Bitmap f, int w, int h, int padding) {
        return compose(f, w, h, padding, SCALE, false, null, null);
    }

    public static Bitmap notFilledColor(Bitmap f, int w, int h, int padding, int color) {
        return compose(f, w, h, padding, SCALE, false, color, null);
    }

    public static Bitmap notFilledPattern(Bitmap f, int w, int h, int padding, Bitmap pattern) {
        return compose(f, w, h, padding, SCALE, false, null, pattern);
    }

    public static Bitmap stretchFrame(Bitmap f, int w, int h, int padding) {
        return compose(f, w, h, padding, STRETCH, false, null, null);
    }

    public static Bitmap stretchFrameColor(Bitmap f, int w, int h, int padding, int color) {
        return compose(f, w, h, padding, STRETCH, false, color, null);
    }

    public static Bitmap stretchPattern(Bitmap f, int w, int h, int padding, Bitmap pattern) {
        return compose(f, w, h, padding, STRETCH, false, null, pattern);
    }

    public static Bitmap stretchFramePlain(Bitmap f, int w, int h, int padding) {
        return compose(f, w, h, padding, STRETCH_ALL, false, null, null);
    }

    public static Bitmap stretchFrameAlt(Bitmap f, int w, int h, int padding) {
        return compose(f, w, h, padding, TILE, false, null, null);
    }

    public static Bitmap filledStretch(Bitmap f, int w, int h, int padding) {
        return compose(f, w, h, padding, STRETCH_ALL, false, null, null);
    }

    public static Bitmap filledStretchColor(Bitmap f, int w, int h, int padding, int color) {
        // Tinting paints the frame's own pixels in the colour or pattern while keeping their
        // alpha.
        return compose(f, w, h, padding, STRETCH_ALL, true, color, null);
    }

    public static Bitmap filledStretchPattern(Bitmap f, int w, int h, int padding, Bitmap pattern) {
        return compose(f, w, h, padding, STRETCH_ALL, true, null, pattern);
    }

    public static Bitmap fillFrame(Bitmap f, int w, int h, int padding) {
        return compose(f, w, h, padding, SCALE, false, null, null);
    }

    public static Bitmap fillFrameColor(Bitmap f, int w, int h, int padding, int color) {
        return compose(f, w, h, padding, SCALE, true, color, null);
    }

    public static Bitmap fillFramePattern(Bitmap f, int w, int h, int padding, Bitmap pattern) {
        return compose(f, w, h, padding, SCALE, true, null, pattern);
    }

    public static Bitmap vertical(Bitmap f, int w, int h, int padding) {
        return compose(f, w, h, padding, VERTICAL, false, null, null);
    }

    public static Bitmap verticalColor(Bitmap f, int w, int h, int padding, int color) {
        return compose(f, w, h, padding, VERTICAL, false, color, null);
    }

    public static Bitmap verticalPattern(Bitmap f, int w, int h, int padding, Bitmap pattern) {
        return compose(f, w, h, padding, VERTICAL, false, null, pattern);
    }

    public static Bitmap paddingFrame(Bitmap f, int w, int h, int padding) {
        return compose(f, w, h, padding, SCALE, false, null, null);
    }

    private static Paint fillPaint(Integer color, Bitmap pattern) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // A usable pattern wins over the colour and is tiled from the canvas origin; a recycled or
        // missing pattern falls back to the colour.
        if (pattern != null && !pattern.isRecycled()) {
            paint.setShader(new BitmapShader(pattern, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        } else {
            paint.setColor(color == null ? Color.WHITE : color);
        }
        return paint;
    }

    private static Bitmap compose(Bitmap frame, int w, int h, int padding, int mode, boolean tint, Integer color, Bitmap pattern) {
        // Nothing is drawn for a missing or recycled frame or an empty size; callers get null.
        if (frame == null || frame.isRecycled() || w <= 0 || h <= 0) return null;
        int fw = frame.getWidth(), fh = frame.getHeight();
        // slice insets in the frame image; without any, a quarter of its short side
        int d = Math.min(fw, fh) / 4;
        // Each inset is clamped into 0 to half the frame side, e.g. a left inset of 250 on a
        // 400-wide frame becomes 200, so opposite slices cannot overlap.
        int l = insets == null ? d : clamp(insets.left, fw / 2), t = insets == null ? d : clamp(insets.top, fh / 2);
        int r = insets == null ? d : clamp(insets.right, fw / 2), b = insets == null ? d : clamp(insets.bottom, fh / 2);
        float kx, ky;
        // Worked case: 400 x 300 frame on a 1000 x 800 canvas. SCALE gives kx 2.5 and ky 2.667;
        // VERTICAL gives 2.5 for both; the other modes scale by the short sides, 800 / 300 = 2.667
        // for both, so corners keep their proportions.
        if (mode == SCALE) {
            kx = w / (float) fw;
            ky = h / (float) fh;
        } else if (mode == VERTICAL) {
            kx = ky = w / (float) fw;
        } else {
            kx = ky = Math.min(w, h) / (float) Math.min(fw, fh);
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);

        // the fill band: from the outer edge to padding beyond the frame's inner edge
        if (padding > 0) {
            Path band = new Path();
            // Even-odd filling of the canvas rectangle with the inner rectangle inside paints only
            // the ring between them; when padding leaves no inner area, the whole canvas is
            // filled.
            band.setFillType(Path.FillType.EVEN_ODD);
            band.addRect(0, 0, w, h, Path.Direction.CW);
            // The inner edge sits padding pixels inside the frame's scaled inner edge; in the
            // example, with 75-pixel default insets and scale 2.667, padding 20 puts it at x 220.
            RectF inner = new RectF(l * kx + padding, t * ky + padding, w - r * kx - padding, h - b * ky - padding);
            if (inner.width() > 0 && inner.height() > 0) band.addRect(inner, Path.Direction.CW);
            canvas.drawPath(band, fillPaint(color, pattern));
        }

        // The frame art goes on its own bitmap so the SRC_IN tint below colours only frame pixels
        // and never the band.
        Bitmap art = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas artCanvas = new Canvas(art);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        if (mode == SCALE) {
            artCanvas.drawBitmap(frame, null, new RectF(0, 0, w, h), paint);
        } else {
            // Slice edges in the source and their scaled places on the canvas: in the example with
            // insets 75 and scale 2.667, dx is 0, 200, 800, 1000, so the corners keep their shape
            // and the middles stretch.
            int[] sx = {0, l, fw - r, fw};
            int[] sy = {0, t, fh - b, fh};
            float[] dx = {0, l * kx, w - r * kx, w};
            float[] dy = {0, t * ky, h - b * ky, h};
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 3; j++) {
                    boolean centre = i == 1 && j == 1;
                    // The centre is drawn only in STRETCH_ALL and VERTICAL; otherwise it stays
                    // transparent.
                    if (centre && mode != STRETCH_ALL && mode != VERTICAL) continue;
                    Rect src = new Rect(sx[j], sy[i], sx[j + 1], sy[i + 1]);
                    RectF dst = new RectF(dx[j], dy[i], dx[j + 1], dy[i + 1]);
                    // A zero inset, or a canvas too small for both corners, gives an empty rect,
                    // and that slice is skipped.
                    if (src.isEmpty() || dst.isEmpty()) continue;
                    // In TILE mode only the four edge slices repeat; corners are drawn once at
                    // their scaled size.
                    if (mode == TILE && (i == 1 || j == 1)) {
                        tile(artCanvas, frame, src, dst, kx, paint);
                    } else {
                        artCanvas.drawBitmap(frame, src, dst, paint);
                    }
                }
            }
        }
        // Without a colour or pattern the frame keeps its own colours, even when tint is set.
        if (tint && (color != null || pattern != null)) {
            Paint tintPaint = fillPaint(color, pattern);
            // SRC_IN keeps each frame pixel's alpha and replaces its colour, so transparent parts
            // stay transparent.
            tintPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            artCanvas.drawRect(0, 0, w, h, tintPaint);
        }
        // The art goes over the band and is then recycled; only result is returned.
        canvas.drawBitmap(art, 0, 0, null);
        art.recycle();
        return result;
    }

    /** Repeats an edge slice at its scaled size along the destination instead of stretching it. */
    private static void tile(Canvas canvas, Bitmap frame, Rect src, RectF dst, float k, Paint paint) {
        // The step is the slice's scaled size but at least one pixel so the loops end; the clip
        // cuts off the last copy where it overruns dst.
        float stepX = Math.max(1, src.width() * k), stepY = Math.max(1, src.height() * k);
        canvas.save();
        canvas.clipRect(dst);
        for (float y = dst.top; y < dst.bottom; y += stepY) {
            for (float x = dst.left; x < dst.right; x += stepX) {
                canvas.drawBitmap(frame, src, new RectF(x, y, x + stepX, y + stepY), paint);
            }
        }
        canvas.restore();
    }

    /**
     * The faces' outlines (the hull of each face's landmarks): with mask set, white faces on a
     * transparent bitmap; otherwise the source's pixels inside the faces only.
     */
    public static Bitmap drawFaceMask(Bitmap src, List<FaceInfoBean> faces, boolean mask) {
        Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        for (FaceInfoBean face : faces) {
            // Each face's hull is filled in opaque white, so overlapping faces simply merge.
            canvas.drawPath(faceOutline(face), paint);
        }
        if (!mask) {
            // SRC_IN keeps the source's pixels only where the white hulls have alpha and leaves
            // everything else transparent.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(src, 0, 0, paint);
        }
        return result;
    }

    /** A copy of the bitmap with the faces' outlines filled white on it. */
    public static Bitmap drawFaceRegions(Bitmap bitmap, List<FaceInfoBean> faces) {
        // The input bitmap is left untouched; a mutable ARGB_8888 copy is drawn on.
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        for (FaceInfoBean face : faces) {
            canvas.drawPath(faceOutline(face), paint);
        }
        return result;
    }

    /**
     * The named one-tap filter over the bitmap: a glitch effect of the glitch config (by its name or
     * title), the magic "Comic" look, or else the art style of that name, rendered in an offscreen
     * GL context; null for a name that is none of these. They cover the whole picture, so the
     * centre point moves nothing.
     */
    public static Bitmap renderFilter(Bitmap src, PointF center, String filterName) {
        if (filterName == null) {
            return null;
        }
        // The first effect whose name or title matches, ignoring case, ends the search, and
        // renderGlitch is given its name; that result is returned even when it is null.
        for (EffectGroup group : ConfigManager.getInstance().getEffectGroups()) {
            for (prilaren.com.pack.bean.Effect effect : group.effects) {
                if (filterName.equalsIgnoreCase(effect.name) || filterName.equalsIgnoreCase(effect.title)) {
                    return renderGlitch(src, effect.name);
                }
            }
        }
        // "Comic" is compared exactly, case included.
        if ("Comic".equals(filterName)) {
            return renderComic(src);
        }
        // An offscreen GL context of the source's size is created for the preset's GL work and
        // released in finally, also on a null preset or an exception.
        OffscreenContext context = new OffscreenContext();
        context.create(src.getWidth(), src.getHeight());
        try {
            EffectContext options = new EffectContext();
            options.width = options.outputWidth = src.getWidth();
            options.height = options.outputHeight = src.getHeight();
            BaseFilter preset = StyleFactory.createPreset(filterName, MyApplication.appContext, options);
            if (preset == null) {
                return null;
            }
            Bitmap result = preset.render(src);
            preset.release();
            return result;
        } finally {
            context.release();
        }
    }

    /**
     * A glitch effect: "rgb" moves the red channel left and the blue one right by a fiftieth of
     * the width; "shake" moves each of twenty horizontal bands sideways by up to a twentieth of the
     * width, one way or the other. Null for another name.
     */
    private static Bitmap renderGlitch(Bitmap src, String name) {
        int w = src.getWidth(), h = src.getHeight();
        int[] px = new int[w * h];
        src.getPixels(px, 0, w, 0, 0, w, h);
        int[] out = new int[px.length];
        if ("rgb".equals(name)) {
            // Red is taken from d pixels to the right and blue from d to the left, clamped at the
            // borders, while alpha and green stay; with w 1000, d is 20.
            int d = Math.max(1, w / 50);
            for (int i = 0; i < px.length; i++) {
                int x = i % w, row = i - x;
                int red = px[row + Math.min(w - 1, x + d)], blue = px[row + Math.max(0, x - d)];
                out[i] = (px[i] & 0xff00ff00) | (red & 0x00ff0000) | (blue & 0x000000ff);
            }
        } else if ("shake".equals(name)) {
            int band = Math.max(1, h / 20);
            for (int i = 0; i < px.length; i++) {
                int x = i % w, y = i / w, k = y / band;
                // k * 7919 % 11 lies in 0 to 10, so the factor runs from -5 to 5 and the shift up
                // to 5 percent of the width; band 1 gives 7919 % 11 = 10, factor 5, a shift of 50
                // pixels at w 1000. Clamped x repeats the edge pixel.
                int shift = (k * 7919 % 11 - 5) * w / 100;
                out[i] = px[y * w + Math.max(0, Math.min(w - 1, x + shift))];
            }
        } else {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(out, 0, w, 0, 0, w, h);
        return result;
    }

    /**
     * The comic look: colours smoothed (AbstractEffect) and cut to seven levels a channel, then the
     * edges inked (OutlineEffect).
     */
    private static Bitmap renderComic(Bitmap src) {
        EffectContext options = new EffectContext();
        options.width = options.outputWidth = src.getWidth();
        options.height = options.outputHeight = src.getHeight();
        int size = Math.max(src.getWidth(), src.getHeight());
        // The smoothing radius grows with the longer side, 20 at 3000 pixels, and is never under
        // 2.
        Bitmap flat = new AbstractEffect(MyApplication.appContext, options, Math.max(2, size / 150f)).apply(new Bitmap[]{src});
        int[] px = new int[flat.getWidth() * flat.getHeight()];
        flat.getPixels(px, 0, flat.getWidth(), 0, 0, flat.getWidth(), flat.getHeight());
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            // Each channel goes through level; alpha is kept.
            px[i] = (c & 0xff000000) | level((c >> 16) & 0xff) << 16 | level((c >> 8) & 0xff) << 8 | level(c & 0xff);
        }
        flat.setPixels(px, 0, flat.getWidth(), 0, 0, flat.getWidth(), flat.getHeight());
        // Outline thickness is 1 + size / 500 in integer steps, 7 at 3000 pixels; the flat bitmap
        // is recycled afterwards.
        Bitmap inked = new OutlineEffect(MyApplication.appContext, options, 8f, 0.02f, 1 + size / 500).apply(new Bitmap[]{flat});
        flat.recycle();
        return inked;
    }

    /**
     * The Adjust sliders over the bitmap through the effect library: exposure, then brightness,
     * contrast and saturation (a tone pass), vibrance, hue (a rotation about the grey axis),
     * temperature and tint, highlights (bloom), shadows (toned toward white or black), ambiance
     * (glow), sharpen (detail; under 50 it softens), blur, fade, vignette and grain. A slider at
     * its start value adds nothing.
     */
    public static Bitmap renderAdjust(Bitmap src, Adjust a) {
        Context c = MyApplication.appContext;
        EffectContext o = new EffectContext();
        o.width = o.outputWidth = src.getWidth();
        o.height = o.outputHeight = src.getHeight();
        List<Effect> effects = new ArrayList<>();
        // 50 is neutral; exposure doubles every 25 steps, e.g. 75 gives 2 and 0 gives 0.25.
        if (a.exposureProgress != 50) effects.add(new ExposureFilter2(c, o, (float) Math.pow(2, (a.exposureProgress - 50) / 25f)));
        // Brightness, contrast and saturation share one GrainEffect; with each at 50 its factors
        // are 1, 1 and 0, e.g. saturation 100 gives 2 and brightness 100 an offset of 0.2.
        if (a.brightnessProgress != 50 || a.contrastProgress != 50 || a.saturationProgress != 50)
            effects.add(new GrainEffect(c, o, a.saturationProgress / 50f, 0.5f + a.contrastProgress / 100f, (a.brightnessProgress - 50) / 250f));
        // Vibrance reuses the same effect with only the saturation factor set, e.g. 100 gives 1.5.
        if (a.vibranceProgress != 50) effects.add(new GrainEffect(c, o, 1 + (a.vibranceProgress - 50) / 100f, 1, 0));
        if (a.hueProgress != 50) {
            // Each step turns the hue 3.6 degrees, so 100 is +180 and 0 is -180 degrees; at 0
            // degrees the matrix reduces to identity.
            double t = Math.toRadians((a.hueProgress - 50) * 3.6), cos = Math.cos(t), sin = Math.sin(t);
            effects.add(new ChannelMixFilter(c, o, new float[]{
                    (float) (0.213 + cos * 0.787 - sin * 0.213), (float) (0.715 - cos * 0.715 - sin * 0.715), (float) (0.072 - cos * 0.072 + sin * 0.928), 0,
                    (float) (0.213 - cos * 0.213 + sin * 0.143), (float) (0.715 + cos * 0.285 + sin * 0.140), (float) (0.072 - cos * 0.072 - sin * 0.283), 0,
                    (float) (0.213 - cos * 0.213 - sin * 0.787), (float) (0.715 - cos * 0.715 + sin * 0.715), (float) (0.072 + cos * 0.928 + sin * 0.072), 0,
                    0, 0, 0, 1}, 1));
        }
        // Temperature moves in tenths, 100 giving 5; tint is rounded to a whole number, so moves
        // of under five steps from 50 give 0.
        if (a.tempProgress != 50 || a.tintProgress != 50) effects.add(new WarmthFilter(c, o, (a.tempProgress - 50) / 10f, Math.round((a.tintProgress - 50) / 10f)));
        if (a.highlightsProgress != 50) effects.add(new BloomFilter(c, o, (a.highlightsProgress - 50) / 50f));
        // Above 50 shadows are toned toward white, below toward black, with strength |value - 50|
        // / 25, so 0 and 100 both give 2.
        if (a.shadowsProgress != 50) effects.add(new SplitToneFilter(c, o, a.shadowsProgress > 50 ? new float[]{1, 1, 1} : new float[]{0, 0, 0}, Math.abs(a.shadowsProgress - 50) / 25f));
        if (a.ambianceProgress != 50) effects.add(new GlowEffect2(c, o, 1, Math.max(1, Math.max(o.width, o.height) / 50f), (a.ambianceProgress - 50) / 50f));
        // Sharpen above 50 adds detail, up to 5 at 100; below 50 it blurs instead, 2 at 0; exactly
        // 50 adds neither.
        if (a.sharpenProgress > 50) effects.add(new DetailEffect(c, o, (a.sharpenProgress - 50) / 10f));
        if (a.sharpenProgress < 50) effects.add(new BlurEffect(c, o, (50 - a.sharpenProgress) / 25f, 1));
        if (a.blurProgress > 0) effects.add(new BlurEffect(c, o, a.blurProgress / 10f, 3));
        if (a.fadeProgress > 0) effects.add(new FadeEffect(c, o, a.fadeProgress / 100f));
        if (a.vignetteProgress > 0) effects.add(new VignetteEffect(c, o, a.vignetteProgress / 20f, 0));
        if (a.grainProgress > 0) effects.add(new GrainFilter(c, o, a.grainProgress / 100f, 10));
        // Working on a copy means src is never recycled; each effect's output replaces the
        // previous bitmap, which is recycled, so only the final one survives and list order is
        // application order.
        Bitmap result = src.copy(Bitmap.Config.ARGB_8888, true);
        for (Effect effect : effects) {
            Bitmap next = effect.apply(new Bitmap[]{result});
            result.recycle();
            result = next;
        }
        return result;
    }

    /** The convex hull of the face's landmark points, as a closed path. */
    private static Path faceOutline(FaceInfoBean face) {
        PointF[] points = face.getClonePointList();
        // The array is sorted in place by x then y; the forward pass then builds the lower hull
        // and the reverse pass the upper one (monotone chain).
        Arrays.sort(points, (a, b) -> a.x != b.x ? Float.compare(a.x, b.x) : Float.compare(a.y, b.y));
        PointF[] hull = new PointF[points.length * 2];
        int k = 0;
        for (int pass = 0; pass < 2; pass++) {
            int start = k;
            for (int n = 0; n < points.length; n++) {
                PointF p = points[pass == 0 ? n : points.length - 1 - n];
                // The cross product of the last edge with the new point is 0 or negative on a
                // right turn or a straight line, so that point is popped; collinear landmarks
                // never become corners.
                while (k >= start + 2 && (hull[k - 1].x - hull[k - 2].x) * (p.y - hull[k - 2].y) - (hull[k - 1].y - hull[k - 2].y) * (p.x - hull[k - 2].x) <= 0) {
                    k--;
                }
                hull[k++] = p;
            }
            // Each pass's last point is the next pass's first, so it is dropped once; a hull array
            // of twice the point count holds both passes.
            k--;
        }
        Path path = new Path();
        for (int i = 0; i < k; i++) {
            if (i == 0) path.moveTo(hull[i].x, hull[i].y);
            else path.lineTo(hull[i].x, hull[i].y);
        }
        path.close();
        return path;
    }

    /** A channel value cut to the nearest of seven levels (0, 43, 85, 128, 170, 213, 255). */
    private static int level(int v) {
        // v 100 gives 100 / 255 * 6 = 2.35, rounded to 2, and 2 * 255 / 6 = 85.
        return Math.round(Math.round(v / 255f * 6) * 255 / 6f);
    }

    private static int clamp(int v, int max) {
        return Math.max(0, Math.min(v, max));
    }
}
