package app.overlay2;

import android.graphics.Bitmap;

/**
 * Callback handed a bitmap once it has been produced and is ready.
 */
public interface BitmapCallback {
    void onBitmapReady(Bitmap bitmap);
}
