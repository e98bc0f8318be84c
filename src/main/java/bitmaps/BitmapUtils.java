/*
 * Decodes a drawable resource at its stored pixel size.
 */
package bitmaps;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtils {
    /** A drawable's bitmap at its own size, not scaled to the screen's density. */
    public static Bitmap loadBitmap(Resources resources, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Without this, BitmapFactory scales the bitmap by the screen density relative to the
        // density of the resource folder.
        options.inScaled = false;
        return BitmapFactory.decodeResource(resources, resId, options);
    }
}
