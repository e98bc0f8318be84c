/*
 * Builds marker options holding two image tiles: the icon cut from the builder's bitmap and bounds
 * at its scale, and a bounds tile made from a second source bitmap once its alpha is reduced to an
 * opaque-white mask. The builder chains through the self-typed base builder, so setBitmap and
 * setScale return the caller's builder type, and build hands the builder to the constructor, where
 * MapOverlayOptions and BaseOptions read their fields first.
 */
package app.overlay;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import app.image.ImageTile;

public class BitmapMarkerOptions extends MapOverlayOptions {
    final public ImageTile iconBitmap;
    final public ImageTile iconBounds;

    public BitmapMarkerOptions(Builder<?> builder) {
        super(builder);
        this.iconBitmap = ImageTile.fromRect(builder.bitmap, builder.bounds, builder.scale);
        // sourceBitmap starts as a one-pixel opaque white bitmap and no shown setter changes it,
        // so this branch runs unless a subclass builder sets it to null.
        if (builder.sourceBitmap != null) {
            Bitmap sourceBitmap = thresholdAlpha(builder.sourceBitmap);
            iconBounds = ImageTile.fromRect(sourceBitmap, builder.sourceBounds,
                    builder.sourceScale != null ? builder.sourceScale : builder.scale);
        } else {
            iconBounds = null;
        }
    }

    /**
     * Returns a copy in which mostly opaque pixels become opaque white and all others transparent.
     */
    protected Bitmap thresholdAlpha(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        int size = output.getWidth() * output.getHeight();
        int[] pixels = new int[size];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        for (int i = 0; i < size; i++) {
            // The shift and mask isolate the alpha byte: alpha 128 (0x80) becomes opaque white,
            // and alpha 127 becomes fully transparent.
            if ((pixels[i] >> 24 & 0xff) > 127) {
                pixels[i] = 0xffffffff;
            } else {
                pixels[i] = 0;
            }
        }
        output.setPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return output;
    }

    public static Builder<?> newBuilder() {
        return new Builder<>();
    }

    public static class Builder<T extends Builder<T>> extends MapOverlayOptions.Builder<T> {
        protected Bitmap bitmap = emptyDecoded;
        protected Rect bounds = null;
        protected float scale = 0.5f;
        protected Bitmap sourceBitmap = onePixel;
        protected Rect sourceBounds = null;
        protected Float sourceScale = null;

        private static final byte[] emptyBytes = new byte[0];
        private static final Bitmap emptyDecoded = BitmapFactory.decodeByteArray(
                emptyBytes, 0, emptyBytes.length);
        private static final Bitmap onePixel = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);

        static {
            onePixel.setPixel(0, 0, 0xffffffff);
        }

        public Builder() {
            // Markers pass priority -1 to the ImageCore that BaseOptions builds.
            this.priority = -1;
        }

        public BitmapMarkerOptions build() {
            return new BitmapMarkerOptions(this);
        }

        public T setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            // Clears bounds so a rect set for an earlier bitmap is not applied to this one.
            this.bounds = null;
            return self();
        }

        public T setScale(float scale) {
            this.scale = scale;
            return self();
        }
    }
}
