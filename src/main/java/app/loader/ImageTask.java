package app.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.image.ImageRequest;
import app.image.MapComponents;
import debug.DebugLog;

/**
 * Base task that decodes image data into a bitmap and puts it into
 * the caches. Cancelling releases the held tile resources.
 */
public abstract class ImageTask implements CancellableTask
{
	protected long token;
	protected MapComponents resources;
	protected ImageRequest request;
	
	/** The token is the source token plus the request offset. */
	public ImageTask(ImageRequest request, MapComponents resources, long sourceToken)
	{
		this.resources = resources;
		this.request = request;
		this.token = sourceToken+request.offset;
		//Hold on to tile resources
		resources.tileReferences.acquire(token);
	}
	
	@Override public boolean isCancellable()
	{
		return true;
	}

	protected void release()
	{
		resources.tileReferences.release(token);
		// Releasing also asks the view to redraw.
		resources.display.getView().requestRedraw();
	}
	
	protected void decode(byte[] bytes)
	{
		Bitmap bitmap = null;
		if (bytes == null) {
			DebugLog.error(getClass().getName()+": No data.");
		} else {
			//Bitmap decoding
			try {
				BitmapFactory.Options opt = new BitmapFactory.Options();
				// inScaled off keeps the bitmap at its encoded pixel size, with no density
				// scaling.
				opt.inScaled = false;
				bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opt);
				if (bitmap == null)
					DebugLog.error(getClass().getName()+": Failed to decode the image.");
			} catch (Throwable ex) {
				DebugLog.error(getClass().getName()+": Exception while decoding the image. "+ex.getMessage());
			}
		}
		//Add to cache
		if (bitmap != null) {
			resources.dataCache.put(token, bytes);
			resources.bitmapCache.put(token, bitmap);
		}
	}

	/**
	 * Does nothing here; subclasses provide the work.
	 */
	@Override public void run()
	{
	}
	
	@Override public void cancel()
	{
		resources.tileReferences.release(token);
	}
}
