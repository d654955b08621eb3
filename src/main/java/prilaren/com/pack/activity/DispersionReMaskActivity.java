/*
 * Prepares an eraser session for hand-brushing the dispersion subject mask, then turns the brushed
 * result back into DispersionData. onCreate converts the stored grayscale mask into an alpha-only
 * PNG and points the parent class at it through intent extras before calling super. saveAndFinish
 * converts alpha back to opaque gray, rebuilds the cut image, the inpainted copy and the edge
 * mask, and writes them into DispersionData's static fields. It then returns the mask file. The
 * two conversions are inverses, so the next session starts from the last saved mask.
 */
package prilaren.com.pack.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;

import com.prilaren.hdl.inpaint.Inpaint;

import prilaren.com.pack.render.dispersion.DispersionData;
import prilaren.com.pack.render.dispersion.util.DispersionBitmapUtil;
import prilaren.com.pack.util.FileUtil;

/**
 * Brushes the subject mask of the dispersion screen by hand (when segmentation failed or missed).
 * Shows imagePath; the mask starts from DispersionData.mask (or empty) and is painted with the
 * eraser brush (restore paints the subject). Done rebuilds DispersionData from the new mask and
 * returns it as maskPath.
 */
public class DispersionReMaskActivity extends BlurEraserActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are rewritten before super.onCreate, so they are already in the intent when
        // the parent's onCreate runs. If imagePath does not decode, nothing is changed.
        Bitmap image = BitmapFactory.decodeFile(getIntent().getStringExtra("imagePath"));
        if (image != null) {
            Bitmap mask = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
            if (DispersionData.mask != null) {
                // the brush keeps the subject in the alpha channel
                Bitmap old = Bitmap.createScaledBitmap(DispersionData.mask, image.getWidth(), image.getHeight(), true);
                int[] px = new int[image.getWidth() * image.getHeight()];
                old.getPixels(px, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
                // Red is moved into alpha with RGB left at zero; for example, gray 200 becomes
                // 0xC8000000. Without a stored mask, the bitmap stays fully transparent.
                for (int i = 0; i < px.length; i++) px[i] = Color.red(px[i]) << 24;
                mask.setPixels(px, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
            }
            String path = FileUtil.createTempFilePath() + "-remask.png";
            FileUtil.saveBitmapAsPng(mask, path);
            getIntent().putExtra("eraserPath", path);
            getIntent().putExtra("projectImagePath", getIntent().getStringExtra("imagePath"));
        }
        super.onCreate(savedInstanceState);
    }

    /** The brushed mask (subject in alpha) becomes the dispersion data, returned as maskPath. */
    @Override
    protected void saveAndFinish(Bitmap brushed) {
        exporting = false;
        Bitmap image = BitmapFactory.decodeFile(getIntent().getStringExtra("imagePath"));
        // The size is taken from the existing DispersionData.image so the new mask lines up with
        // it; otherwise the decoded imagePath size is used.
        int w = DispersionData.image != null ? DispersionData.image.getWidth() : image.getWidth();
        int h = DispersionData.image != null ? DispersionData.image.getHeight() : image.getHeight();
        Bitmap source = Bitmap.createScaledBitmap(image, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        Bitmap scaled = Bitmap.createScaledBitmap(brushed, w, h, true);
        int[] px = new int[w * h];
        scaled.getPixels(px, 0, w, 0, 0, w, h);
        for (int i = 0; i < px.length; i++) {
            int v = Color.alpha(px[i]);
            // Alpha becomes opaque gray; for example, alpha 128 gives (255, 128, 128, 128), which
            // is the form onCreate reads back from the red channel.
            px[i] = Color.argb(255, v, v, v);
        }
        Bitmap mask = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mask.setPixels(px, 0, w, 0, 0, w, h);
        // The edge mask is built from a copy scaled by 360 / w; for example, w = 1080 gives a
        // factor of 1/3. The second argument is an eighth of the scaled width, using integer
        // division.
        Bitmap maskTemp = DispersionBitmapUtil.scale(mask, 360f / w);
        Bitmap edgeMask = DispersionBitmapUtil.buildEdgeMask(maskTemp, maskTemp.getWidth() / 8, 0);
        maskTemp.recycle();
        // The copy is taken before applyMask changes source, so inpainting starts from the
        // unmasked pixels.
        Bitmap inpainted = source.copy(Bitmap.Config.ARGB_8888, true);
        new Inpaint().fill(inpainted, mask);
        DispersionBitmapUtil.applyMask(source, edgeMask);
        DispersionData.image = source;
        DispersionData.inpainted = inpainted;
        DispersionData.mask = mask;
        DispersionData.edgeMask = edgeMask;
        String maskPath = FileUtil.createTempFilePath() + "-mask.png";
        FileUtil.saveBitmapAsPng(mask, maskPath);
        // Sets the result and finishes on the UI thread. If the caller is already on that thread,
        // Activity.runOnUiThread runs the block at once.
        runOnUiThread(() -> {
            setResult(RESULT_OK, new Intent().putExtra("maskPath", maskPath));
            finish();
        });
    }
}
