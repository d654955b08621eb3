/*
 * Caches the LUT pixels once at construction. For each pixel it then looks up a trilinearly
 * interpolated colour and applies the inherited tone pass. Only the LUT's width is read.
 */
package app.effect;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Colour lookup, then the tone pass of GrainEffect. The LUT is a square image of k×k tiles of
 * k² pixels (512 px: 8×8 tiles of 64): blue picks the tile, red the column, green the row;
 * values between the grid points are interpolated. Without a LUT only the tone pass runs.
 */
public class LutEffect extends PixelEffect {
    private final float saturation;
    private final float contrast;
    private final float brightness;
    private int[] lut;
    private int lutWidth;
    private int tiles;
    private int size;

    public LutEffect(Context context, EffectContext effectContext, float saturation, float contrast, float brightness, Bitmap lut) {
        super(context, effectContext);
        this.saturation = saturation;
        this.contrast = contrast;
        this.brightness = brightness;
        if (lut != null) {
            this.lut = pixels(lut);
            this.lutWidth = lut.getWidth();
            // Example: width 512 has cube root 8, giving 8 tiles of 64 pixels, so size is 64 grid
            // points per colour axis.
            this.tiles = (int) Math.round(Math.cbrt(lutWidth));
            this.size = lutWidth / tiles;
        }
    }

    @Override
    protected void process(float[] rgb, int x, int y, int w, int h) {
        if (lut != null && size > 1) {
            lookup(rgb);
        }
        tone(rgb, saturation, contrast, brightness);
    }

    private void lookup(float[] rgb) {
        int n = size - 1;
        // Scales each channel to grid coordinates. Example with size 64: red 0.5 gives 31.5, so r0
        // = 31, r1 = 32 and tr = 0.5.
        float fr = rgb[0] * n, fg = rgb[1] * n, fb = rgb[2] * n;
        int r0 = (int) fr, g0 = (int) fg, b0 = (int) fb;
        // Clamping the upper neighbour keeps a value of 1.0, which lands exactly on n, inside the
        // grid.
        int r1 = Math.min(r0 + 1, n), g1 = Math.min(g0 + 1, n), b1 = Math.min(b0 + 1, n);
        float tr = fr - r0, tg = fg - g0, tb = fb - b0;
        float[] out = new float[3];
        for (int c = 0; c < 3; c++) {
            // Shifts of 16, 8 and 0 pick the red, green and blue byte of the packed LUT pixel.
            int shift = 16 - 8 * c;
            float lo = mix(mix(at(r0, g0, b0, shift), at(r1, g0, b0, shift), tr),
                    mix(at(r0, g1, b0, shift), at(r1, g1, b0, shift), tr), tg);
            float hi = mix(mix(at(r0, g0, b1, shift), at(r1, g0, b1, shift), tr),
                    mix(at(r0, g1, b1, shift), at(r1, g1, b1, shift), tr), tg);
            // Interpolates along red, then along green on each of the two blue slices, then
            // between the slices.
            out[c] = mix(lo, hi, tb);
        }
        System.arraycopy(out, 0, rgb, 0, 3);
    }

    private float at(int r, int g, int b, int shift) {
        // Example with 8 tiles of 64: blue 9 lies in tile column 1, row 1, so red 5 and green 7
        // read pixel (69, 71).
        int x = (b % tiles) * size + r;
        int y = (b / tiles) * size + g;
        return ((lut[y * lutWidth + x] >> shift) & 0xff) / 255f;
    }
}
