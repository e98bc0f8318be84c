/*
 * Pairs a bitmap, padded or stretched to texture dimensions, with the texture coordinates of the
 * area to draw, plus offsets and flip flags. The coordinates are kept both as an array and as a
 * direct FloatBuffer ready for graphics calls. The two factories differ in how they fill the
 * texture: fromRect copies the source unscaled into a corner, while fromScaled stretches it to
 * fill the texture. The getters read fixed indices of the four-vertex layout that both factories
 * build.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import app.texture.TextureSizes;

public class ImageTile {
		
	public final float texCoords[];
	public final FloatBuffer texCoordBuffer;	
	public final Bitmap bitmap;
	public final float offsetX;
	public final float offsetY;
	public final int flipX;
	public final int flipY;
	
	public ImageTile(Bitmap bitmap, float texCoords[], float offsetX, float offsetY) {
		this(bitmap, texCoords, offsetX, offsetY, 0, 0);
	}
	
	public ImageTile(Bitmap bitmap, float texCoords[], float offsetX, float offsetY, int flipX, int flipY) {
		super();
		this.bitmap = bitmap;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.flipX = flipX;
		this.flipY = flipY;
		// The clone keeps later changes to the caller's array out of texCoords; the buffer is
		// filled from the caller's array here as well.
		this.texCoords = texCoords.clone();
		// Uses 4 bytes per float, so 8 coordinates take 32 bytes; a direct buffer in native byte
		// order is the form native graphics calls read.
		ByteBuffer texCoordByteBuffer = ByteBuffer.allocateDirect(texCoords.length * (32/8));
		texCoordByteBuffer.order(ByteOrder.nativeOrder());
		texCoordBuffer = texCoordByteBuffer.asFloatBuffer();
		// put leaves the position at the end, so it is reset to 0 next, letting readers start at
		// the first coordinate.
		texCoordBuffer.put(texCoords);
		((Buffer) texCoordBuffer).position(0);
	}

	public static ImageTile fromRect(Bitmap bitmap, Rect rect, float scale) {
		int rawWidth = bitmap.getWidth();
		int rawHeight = bitmap.getHeight();
		int textureWidth = TextureSizes.nextPowerOfTwo(rawWidth);
		int textureHeight = TextureSizes.nextPowerOfTwo(rawHeight);
		
		// A null rect means the whole bitmap. U runs from 0 to rawWidth/textureWidth; for example,
		// 300 pixels in a 512-wide texture gives maxU of about 0.586.
		float minU =  (rect == null) ? 0 : (float)rect.left / (float)textureWidth;
		float maxU = ((rect == null) ? rawWidth : rect.right) / (float)textureWidth;
		float minV =  (rect == null) ? 0 : (float)rect.top / (float)textureHeight;
		float maxV = ((rect == null) ? rawHeight : rect.bottom) / (float)textureHeight;		

		// Vertex order is (minU,maxV), (maxU,maxV), (minU,minV), (maxU,minV); the getters depend
		// on index 0 being minU, 1 maxV, 6 maxU and 7 minV.
		float texCoords[] = {
				minU, maxV,
				maxU, maxV, 
				minU, minV, 
				maxU, minV
		};
		
		Bitmap resizedBitmap = Bitmap.createBitmap(textureWidth, textureHeight, Bitmap.Config.ARGB_8888);
		resizedBitmap.setDensity(bitmap.getDensity());
		Canvas canvas = new Canvas(resizedBitmap); 
		// The source is drawn at the origin without scaling, so it fills only the area the
		// coordinates above cover.
		canvas.drawBitmap(bitmap, 0, 0, null);
		
		// offsetY keeps the source's aspect ratio; for example, scale 1 on a 300x150 bitmap gives
		// offsetX 500000 and offsetY 250000.
		float offsetX = 500000f * scale;
		float offsetY = rawHeight * scale / rawWidth * 500000f;

		return new ImageTile(resizedBitmap, texCoords, offsetX, offsetY);
	}
	
	public static ImageTile fromScaled(Bitmap bitmap, float aspectRatio) {
		int rawWidth = bitmap.getWidth();
		int rawHeight = bitmap.getHeight();
		int fullWidth = TextureSizes.nextPowerOfTwo(rawWidth);
		int fullHeight = TextureSizes.nextPowerOfTwo(rawHeight);
		
		float minU = 0f;
		float maxU = 1f;
		float minV = 0f;
		float maxV = 1f;		

		float texCoords[] = {
				minU, maxV,
				maxU, maxV, 
				minU, minV, 
				maxU, minV
		};
		
		// The image is stretched to the full texture size, so the coordinates span 0 to 1 and the
		// original proportions survive only in the offsets.
		Bitmap outBitmap = Bitmap.createScaledBitmap(bitmap, fullWidth, fullHeight, true);
		
		Bitmap resizedBitmap = Bitmap.createBitmap(fullWidth, fullHeight, Bitmap.Config.ARGB_8888);
		resizedBitmap.setDensity(bitmap.getDensity());
		Canvas canvas = new Canvas(resizedBitmap); 
		canvas.drawBitmap(outBitmap, 0, 0, null);
		
		float offsetX = 500000f * aspectRatio;
		// For example, aspectRatio 2 on a 400x200 bitmap gives offsetX 1000000 and offsetY 500000.
		float offsetY = aspectRatio * rawHeight / rawWidth * 500000f;

		// Both flip flags are set to 1 here, while fromRect leaves them at 0.
		return new ImageTile(resizedBitmap, texCoords, offsetX, offsetY, 1, 1);
	}

	/**
	 * Width is maxU minus minU (index 6 minus index 0), and height is maxV minus minV (index 1
	 * minus index 7).
	 */
	public float getWidth() {
		return texCoords[6] - texCoords[0];
	}
	
	public float getHeight() {
		return texCoords[1] - texCoords[7];
	}
	
	public float getMinU() {
		return texCoords[0];
	}
	
	public float getMaxU() {
		return texCoords[6];
	}
	
	public float getMinV() {
		return texCoords[7];
	}
	
	public float getMaxV() {
		return texCoords[1];
	}
}
