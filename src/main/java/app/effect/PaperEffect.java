/*
 * Forwards its sheet to PaperOverlay, so the stretched multiply and the null-sheet handling come
 * from there.
 */
package app.effect;

import android.content.Context;
import android.graphics.Bitmap;

/** The paper effect under the name some presets use. */
public class PaperEffect extends PaperOverlay {
    public PaperEffect(Context context, EffectContext effectContext, Bitmap paper) {
        super(context, effectContext, paper);
    }
}
