/*
 * Gets the bitmap the cutout eraser starts from before the parent screen sets itself up. A bitmap
 * handed over in memory is first written to a temporary PNG, and its path replaces "backImagePath"
 * in the intent; with no such bitmap, the image at that path is decoded instead.
 */
package prilaren.com.pack.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import prilaren.com.pack.model.CutoutEraserHelper;
import prilaren.com.pack.model.ExportManager;
import prilaren.com.pack.util.FileUtil;

/**
 * Erases the stamped layer with the cutout eraser and returns the result as "imagePath". The layer
 * is the one the stamp screen exported to ExportManager, or else the image of "backImagePath";
 * the starting mask is built from the layer's own alpha.
 */
public class StampEraserActivity extends CutoutEraserActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Bitmap layer = ExportManager.instance.takeBitmap();
        if (layer != null) {
            String path = FileUtil.createPicsKitDir(".temp") + FileUtil.getCurrentTimestamp() + "-stamp.png";
            FileUtil.saveBitmapAsPng(layer, path);
            getIntent().putExtra("backImagePath", path);
        } else {
            layer = BitmapFactory.decodeFile(getIntent().getStringExtra("backImagePath"));
        }
        CutoutEraserHelper.instance.init(layer);
        // The helper is initialised and the intent extra is rewritten before super.onCreate, so
        // both are already in place when the parent's setup runs.
        super.onCreate(savedInstanceState);
    }
}
