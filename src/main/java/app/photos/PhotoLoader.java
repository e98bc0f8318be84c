/*
 * Parses a page URL into a list of image URLs, downloads each image on its own background task,
 * and collects the images, scaled to the curl view's size. The curl view receives the set only
 * when one bitmap exists per URL. All state is static and shared: initialize must run first to set
 * the context, layout and view, loadUrl starts a load, and clearPhotos cancels downloads and
 * resets. A placeholder drawable and short toasts report empty or in-progress states.
 */
package app.photos;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.melnerex.birdident.R;
import com.melnerex.birdident.util.PhotoCurlView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

import app.io.StreamUtils;
import app.parser.ImageListParser;

public class PhotoLoader {

	private static LinearLayout contentLayout;
	private static PhotoCurlView curlView;
	private static Context context;
	private static ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
	/**
	 * loadUrl ignores a call for the URL stored here; initialize and clearPhotos reset it so the
	 * same URL loads again.
	 */
	private static String currentUrl = "";
    /**
     * Matched to imageUrls by index: task i downloads imageUrls[i].
     */
    private static List<ImageDownloadTask> downloadTasks = new ArrayList<PhotoLoader.ImageDownloadTask>();
	private static List<String> imageUrls = new ArrayList<String>();
    /**
     * hasImages, toastShown and noImageShown are reset on each new URL and decide which toasts
     * appear.
     */
    private static boolean hasImages;
    private static boolean toastShown;
    private static boolean noImageShown;
	 
	private static class ImageDownloadTask extends AsyncTask<String, Void, Bitmap> {

		@Override
		protected Bitmap doInBackground(String... urls) {
			try {
		        URL imageUrl = new URL(urls[0]);

	        	HttpsURLConnection conn = (HttpsURLConnection)imageUrl.openConnection();

	            // Through KITKAT_WATCH a custom socket factory is installed; if creating it fails,
	            // the connection keeps its default factory and the download goes on.
	            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
	            	try {
	            	conn.setSSLSocketFactory(new Tls12SocketFactory());
					} catch (KeyManagementException | NoSuchAlgorithmException | KeyStoreException ex) {
						ex.printStackTrace();
					}
	        		} 
				conn.connect();
				InputStream isStream = conn.getInputStream();
				
				byte[] imagedata = null;
				try {
					imagedata = StreamUtils.readBytes(isStream);
				} 
				catch (IOException ex) {
                    imagedata = null;
                    Log.e("PhotoUtils", "imagedata IOException");
				}
				
		        try {
		        	isStream.close();
				}
				catch (IOException ex) {
					Log.e("PhotoUtils", "is.close() IOException");
				}

		        // A failed read yields null, which onPostExecute ignores.
		        if (imagedata == null) {
		            return null;
		        }
		         
		        // Read only the image bounds first
		        BitmapFactory.Options options = new BitmapFactory.Options();
		        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
		        options.inJustDecodeBounds = true;
		        BitmapFactory.decodeByteArray(imagedata, 0, imagedata.length, options);

		        // Determine how much to scale down the image
		        int scale = 1;
		        int imageWidth = options.outWidth;
		        int imageHeight = options.outHeight;
		        
		        // Halves while both halves stay at least 400. Example: 2000x1600 becomes 1000x800
		        // (scale 2), then 500x400 (scale 4), then stops because 250 is below 400.
		        while ((imageWidth / 2 >= 400) && (imageHeight / 2 >= 400)) {
		            imageWidth /= 2;
		            imageHeight /= 2;
		            scale *= 2;
		        }

		        options.inSampleSize = scale;
		        options.inJustDecodeBounds = false;
		        Bitmap tempBitmap = BitmapFactory.decodeByteArray(imagedata, 0, imagedata.length, options);
		        // Data that is no image is skipped like a failed read.
		        if (tempBitmap == null) {
		            return null;
		        }
		        // Scales to the computed size so the result has exactly the halved dimensions.
		        return Bitmap.createScaledBitmap(tempBitmap, imageWidth, imageHeight, false);
			}
			// A plain-HTTP address gives no HttpsURLConnection and is skipped like a failed read.
			catch (IOException | ClassCastException ex) {
			}
			return null;
		}

		/**
		 * Runs on the UI thread. Results arriving before the view has a measured size are not
		 * added to bitmaps.
		 */
		protected void onPostExecute(Bitmap result) {
		    if (result != null && (curlView != null)) {
		        if ((curlView.getMeasuredWidth() > 0) && (curlView.getMeasuredHeight() > 0)) {
		        	// The number shown is the position this bitmap will take in bitmaps.
		        	Toast.makeText(context, "Image " + (bitmaps.size() + 1) + " is loading...", Toast.LENGTH_SHORT).show();

		        	hasImages = true;
		            Bitmap scaled = Bitmap.createScaledBitmap(result, curlView.getMeasuredWidth(), curlView.getMeasuredHeight(), true);
		            
					bitmaps.add(scaled);
					
					// The downloaded bitmap is recycled once its view-sized copy exists.
					result.recycle();

					// Bitmaps are in arrival order, not URL order; the view is filled only when
					// their count equals the number of URLs.
					if (bitmaps.size() == imageUrls.size()) {
				        contentLayout.setVisibility(View.VISIBLE);
			            curlView.setVisibility(View.VISIBLE);
				        curlView.setCurlView(bitmaps);
					    curlView.invalidate();
					}
		        }
		    }
		}
	}

	public static void initialize(Context context, LinearLayout contentLayout, PhotoCurlView curlView)
	{
        PhotoLoader.context = context;
        PhotoLoader.contentLayout = contentLayout;
        PhotoLoader.curlView = curlView;
        
		// A single placeholder drawable stands in until images arrive.
		List<Integer> list = new ArrayList<Integer>();
		list.add(R.drawable.background_no_data);
        PhotoLoader.curlView.setCurlView(list);

		currentUrl = "";

		PhotoLoader.contentLayout.setVisibility(View.INVISIBLE);
		PhotoLoader.curlView.setVisibility(View.INVISIBLE);
	}
	
	public static void clearPhotos() {
		if (curlView != null) {
			List<Integer> list = new ArrayList<Integer>();
			list.add(R.drawable.background_no_data);
	        curlView.setCurlView(list);
	        contentLayout.setVisibility(View.INVISIBLE);
	        curlView.setVisibility(View.INVISIBLE);
		}
		currentUrl = "";
	    
        // Cancels by index up to imageUrls.size(), so downloadTasks must hold at least that many
        // tasks.
        for (int i=0; i < imageUrls.size(); i++) {
            ImageDownloadTask it = downloadTasks.get(i);
            it.cancel(true);
        }
        downloadTasks.clear();
        imageUrls.clear();
	}

	public static void loadUrl(String url) {
		if (!url.equals(currentUrl)) {
			currentUrl = url;
			hasImages = false;
			noImageShown = false;
			toastShown = false;
			try {
				// Lifts StrictMode limits on the calling thread before the parse that follows runs
				// on it.
				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
				StrictMode.setThreadPolicy(policy);
				
				// If parsing throws, hasImages stays false and the no-image branch below runs.
				imageUrls = ImageListParser.parse(currentUrl);
		
				if (!imageUrls.isEmpty()) {
					hasImages = true;
		    		// Bitmaps and downloads from a previous URL are discarded before new downloads
		    		// start.
		    		bitmaps.clear();
		    		for (ImageDownloadTask old : downloadTasks) old.cancel(true);
		    		downloadTasks.clear();
					if (!toastShown) {
			    		Toast.makeText(context, imageUrls.size() + " images found...", Toast.LENGTH_LONG).show();
						toastShown = true;
					}
		            // Creates and starts one task per URL in order, keeping downloadTasks
		            // index-aligned with imageUrls.
		            for (int i=0; i < imageUrls.size(); i++) {
		                downloadTasks.add(new ImageDownloadTask());
		                downloadTasks.get(i).execute(imageUrls.get(i));
		            }
		        }
			} 
			catch (IOException ex) {
			} 
			catch (SAXException ex) {
			} 
			catch (ParserConfigurationException ex) {
			} 
			catch (DOMException ex) {
			}
			
			// Shown at most once per new URL; the placeholder is restored in the view.
			if (!hasImages && !noImageShown) {
				noImageShown = true;
	    		Toast.makeText(context, "No image found", Toast.LENGTH_SHORT).show();
	
				List<Integer> list = new ArrayList<Integer>();
				list.add(R.drawable.background_no_data);
		        curlView.setCurlView(list);
			    curlView.invalidate();
			}
	    }
	}
}
