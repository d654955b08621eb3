package prilaren.com.pack.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import prilaren.com.pack.model.CutoutEraserHelper;

/**
 * Erases the stamped layer (extra "backImagePath") with the cutout eraser and returns the result as
 * "imagePath". The starting mask is built from the layer's own alpha.
 */
public class StampEraserActivity extends CutoutEraserActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Bitmap layer = BitmapFactory.decodeFile(getIntent().getStringExtra("backImagePath"));
        CutoutEraserHelper.instance.init(layer);
        super.onCreate(savedInstanceState);
    }
}
