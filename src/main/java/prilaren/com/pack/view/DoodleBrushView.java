/*
 * Exposes BrushesView's pen colour, source image and pro-brush removal through public methods;
 * each method only reads or writes the inherited field or forwards to the inherited call.
 */
package prilaren.com.pack.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

/**
 * Painting surface for the particle doodle brushes: a {@link BrushesView} whose stamps take the
 * pen colour (each doodle image is recoloured to it).
 */
public class DoodleBrushView extends BrushesView {

    public DoodleBrushView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public int getPenColor() {
        return penColor;
    }

    /** Applies to the strokes drawn from now on; earlier strokes keep their colour. */
    public void setPenColor(int color) {
        penColor = color;
    }

    public void setLayerImage(Bitmap bitmap, float x, float y, float w, float h, float rotation) {
        // Passes the bitmap, position, size and rotation to setSourceImage unchanged.
        setSourceImage(bitmap, x, y, w, h, rotation);
    }

    /** Removes every stroke drawn with a locked (paid) doodle. */
    public void clearAll() {
        removeProBrushes();
    }
}
