/*
 * Decodes PNG bytes into a Bitmap once, at construction, and keeps both; getPngBytes returns the
 * stored bytes, or re-encodes the bitmap as PNG when none are stored.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class EncodedBitmap {
	private static BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

	static {
		// Turning off inScaled keeps the decoded bitmap at the image's own pixel size instead of
		// scaling it for screen density.
		decodeOptions.inScaled = false;
	}

	private byte[] pngData;
	private final Bitmap bitmap;

	public EncodedBitmap(byte[] pngData) {
		this.pngData = pngData;
		this.bitmap = BitmapFactory.decodeByteArray(pngData, 0, pngData.length, decodeOptions);
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	/**
	 * Synchronized so that concurrent callers encode at most once and all receive the same array.
	 */
	public synchronized byte[] getPngBytes() {
		if (pngData == null) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos); 
			pngData = bos.toByteArray();
		}
		return pngData;
	}

}
