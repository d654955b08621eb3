// Stand-in for the maker's resource decoding library (not served): decodes a drawable resource
// into a Bitmap through BitmapFactory.
package core.graphics.assets.res;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class DrawableDecoder {

    public static Bitmap decode(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }
}
