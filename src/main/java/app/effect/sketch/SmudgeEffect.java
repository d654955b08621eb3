/*
 * Fixes both BlurEffect arguments, so presets get one set pencil-smudge blur without passing any
 * values.
 */
package app.effect.sketch;

import android.content.Context;

import app.effect.BlurEffect;
import app.effect.EffectContext;

/** Smudge: a soft blur (radius 2, three passes), as of a rubbed pencil. */
public class SmudgeEffect extends BlurEffect {
    public SmudgeEffect(Context context, EffectContext effectContext) {
        super(context, effectContext, 2f, 3f);
    }
}
