/*
 * Recolours a bitmap through a lookup-table image made of 64 tiles of 64×64 cells, eight tiles per
 * row. Each pixel's channels are cut to 6 bits, blue picks the tile and red and green the cell
 * within it, and that cell's RGB replaces the pixel's while alpha is kept.
 */
package prilaren.com.pack.util;

import android.graphics.Bitmap;

public class LutFilter {

    /**
     * Example: r=63, g=10, b=63 gives tile column 7 and tile row 7, so x=7*64+63=511 and
     * y=7*64+10=458; full-range input needs a table at least 512 pixels wide and tall.
     */
    private static int tiledLutIndex(int lutWidth, int r, int g, int b) {
        int idx = (b % 8) * 64 + r;
        int idy = (b / 8) * 64 + g;
        return idx + idy * lutWidth;
    }

    public static Bitmap applyLut(Bitmap source, Bitmap lut) {
        int[] lutPixels = new int[lut.getWidth() * lut.getHeight()];
        lut.getPixels(lutPixels, 0, lut.getWidth(), 0, 0, lut.getWidth(), lut.getHeight());

        final int width = source.getWidth();
        final int height = source.getHeight();
        int[] sourcePixels = new int[width * height];
        source.getPixels(sourcePixels, 0, width, 0, 0, width, height);

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                final int idx = y * width + x;
                int r = (sourcePixels[idx] >> 16) & 0xff;
                int g = (sourcePixels[idx] >> 8) & 0xff;
                int b = (sourcePixels[idx]) & 0xff;
                int a = (sourcePixels[idx] >> 24);
                r = r / 4;
                g = g / 4;
                b = b / 4;
                int newIndex = tiledLutIndex(lut.getWidth(), r, g, b);
                int newR = (lutPixels[newIndex] >> 16) & 0xff;
                int newG = (lutPixels[newIndex] >> 8) & 0xff;
                int newB = lutPixels[newIndex] & 0xff;

                // Set the final pixel color based on the color in the LUT.
                sourcePixels[idx] = newB | (newR << 16) | (a << 24) | (newG << 8);
            }
        }
        Bitmap output = Bitmap.createBitmap(width, height, source.getConfig());
        output.setPixels(sourcePixels, 0, width, 0, 0, width, height);
        return output;
    }

}
