/*
 * Lets fixed bitmaps override a node's inputs by slot. Subclasses call input instead of indexing
 * the array, so the map is checked before the connected input.
 */
package app.effect;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * An effect whose numbered inputs can be fixed bitmaps instead of graph nodes; a set bitmap
 * takes the place of whatever is connected to that input.
 */
public abstract class BitmapLayer extends Effect {
    private final Map<Integer, Bitmap> bitmaps = new HashMap<>();

    public BitmapLayer(Context context, EffectContext effectContext) {
        super(context, effectContext);
    }

    public void setBitmap(int slot, Bitmap bitmap) {
        bitmaps.put(slot, bitmap);
    }

    /** The bitmap set for a slot, else the connected input (the source when none). */
    protected Bitmap input(Bitmap[] inputs, int slot) {
        Bitmap bitmap = bitmaps.get(slot);
        if (bitmap != null) {
            return bitmap;
        }
        // A slot past the end of the array falls back to input 0, so a missing second input reads
        // the source.
        return slot < inputs.length ? inputs[slot] : inputs[0];
    }
}
