package spectrum;

import android.graphics.Bitmap;

/**
 * Utility class to scroll a bitmap horizontally in place.
 */
public class BitmapScroller {

    private static int[] pixelCache;

    /**
     * Scroll a bitmap by a specified number of pixels to the left.
     *
     * @param b The bitmap to scroll.
     * @param xPix The number of pixels to scroll by.
     * @return The scrolled bitmap.
     */
    public static Bitmap scrollBitmap(Bitmap b, int xPix) {

        int height = b.getHeight();
        int width = b.getWidth();
        int srcWidth = width - xPix;

        // Get data from the bitmap
        int[] pixels = getPixelBuffer(width * height);
        b.getPixels(pixels, 0, srcWidth, xPix, 0, srcWidth, height);
        b.setPixels(pixels, 0, srcWidth, 0, 0, srcWidth, height);

        return b;
    }

    /**
     * One buffer is shared by every call, so calls must not overlap; it is reallocated only when
     * the pixel count changes.
     */
    private static int[] getPixelBuffer(int size) {
        if (pixelCache == null || pixelCache.length != size) {
            pixelCache = new int[size];
        }
        return pixelCache;
    }
}
