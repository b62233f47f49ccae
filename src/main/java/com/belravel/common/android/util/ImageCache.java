/*
 * Keeps downloaded image bytes in static in-memory maps keyed by URL and hands decoded bitmaps to
 * listeners. A caller asks through retreiveImage. If the bytes are already cached, they are
 * decoded and returned at once. Otherwise the request is queued for that URL, and one background
 * thread per URL fetches the bytes, from a local file in canned mode or over a GET connection.
 * When the thread finishes, it stores the bytes, notifies the queued listeners and removes its
 * thread entry, with all three maps guarded by the class monitor.
 */
package com.belravel.common.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.config.BaseConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class ImageCache
{	
	/**
	 * Raw encoded bytes per URL rather than Bitmaps, so each get call decodes the bytes afresh.
	 */
	private static final Map<String, byte[]> images = new HashMap<String, byte[]>();
	/**
	 * Requests waiting on a download for each URL. informListeners resets a URL's list to an empty
	 * one after notifying.
	 */
	private static final Map<String, ArrayList<ImageCacheRecord>> records = new HashMap<String, ArrayList<ImageCacheRecord>>();
	/**
	 * Holds the in-flight download for each URL. While a key is present, retreiveImage queues new
	 * requests instead of starting a second thread.
	 */
	private static final Map<String, ImageDownloadThread> threads = new HashMap<String, ImageDownloadThread>();

    /**
     * Divisor used by getOpts. With 1000, a 2500-pixel longer side gives ceil(2.5) = 3 as the
     * sample size.
     */
    private static int IMAGE_MAX_SIZE = 1000;

	public static synchronized void clearCache ()
	{
		// Only the byte map is cleared. Queued records and running threads stay, so an in-flight
		// download still stores its bytes and notifies afterwards.
		images.clear();
		System.gc();
	}

    // use this method to set an image max size, it'll default to 1000 if never called
    public static void setMaxImageSize(int size) {
        IMAGE_MAX_SIZE = size;
    }

    public static int getMaxImageSize(int size) {
        return IMAGE_MAX_SIZE;
    }

	/**
	 * One waiting request. A non-null handler makes the callback run on that handler's thread, and
	 * object is passed back to the listener as given.
	 */
	private static class ImageCacheRecord
	{
		String url;
		ImageCacheListener listener;
		Object object;
		Handler handler;
		
		public ImageCacheRecord (Handler handler, String url, ImageCacheListener listener, Object object)
		{
			this.url = url;
			this.listener = listener;
			this.object = object;
			this.handler = handler;
		}
	}
	
	public interface ImageCacheListener
	{
		void onImageRetreived (String url, Bitmap image, Object object);
	}
	
	/**
	 * Fetches one URL's bytes, then answers every request queued for it. It is created and started
	 * only by retreiveImage, under the class lock.
	 */
	private static class ImageDownloadThread extends Thread
	{
		String url;
		Map<String, String> headers;
		
		public ImageDownloadThread (String url, Map<String, String> headers)
		{
			this.url = url;
			this.headers = headers;
		}
		
		/**
		 * Runs off the lock, except that images and threads are written here under the class
		 * monitor that other readers hold.
		 */
		public void run () 
		{
            // Debug delay of 0 to 2999 ms. An interrupt only ends the delay early.
            if (BaseConfig.SIMULATE_SLOW_NETWORK)
            {
                Random randomGenerator = new Random();
                try
                {
                    Thread.sleep(randomGenerator.nextInt(3000));
                }
                catch (InterruptedException e)
                {
                }
            }
			if (BaseConfig.CANNED)
			{
				try
				{
					// In canned mode the url string is used as a local file path.
					File imageFile = new File(url); 
					InputStream fin = new FileInputStream(imageFile);
					ByteArrayOutputStream byteout = new ByteArrayOutputStream();
					// Copies in 16 KB chunks until read returns -1 at end of file.
					byte[] buffer = new byte[16384];
					int thisbytes;
					while ((thisbytes = fin.read(buffer, 0, buffer.length)) != -1)
					{
						byteout.write(buffer, 0, thisbytes);
					}
					// We are done reading data
					byteout.flush();
					synchronized (ImageCache.class)
					{
						images.put(url, byteout.toByteArray());
					}
				}
				catch (IOException e)
				{
					// Nothing is stored on failure, but listeners are still notified below and get
					// a null bitmap.
					DLog.e("Error opening canned photo at (" + url + ")", e);
				}
				catch (OutOfMemoryError e)
				{
					DLog.e("Out of memory decoding (" + url + ")", e);
				}
			}
			else
			{
				// On a null body nothing is cached, so a later request for this URL starts a new
				// download.
				Connection connection = ConnectionFactory.getConnection(url, ConnectionFactory.RequestMethod.GET, 
						null, headers, null, false, false, true, 30000, 30000);
				if(connection.data != null){
					synchronized (ImageCache.class)
					{
						images.put(url, connection.data);
					}
				}
				else
				{
					DLog.v("Connection data is null for url: " + url);
					DLog.v("Connection response code for url: " + connection.code);
				}
			}
			// Listeners are told and the thread entry is removed under one lock, so a request
			// cannot be queued between the two calls with no thread to answer it.
			synchronized (ImageCache.class)
			{
				// informListeners is synchronized on the same class monitor, so this re-entrant
				// call does not block.
				informListeners(url);
				threads.remove(this.url);
			}
		}
	}
	
	/**
	 * Same as the overload below with no extra request headers.
	 */
	public static synchronized void retreiveImage (Handler handler, String url, ImageCacheListener listener, Object object)
	{
		retreiveImage (handler, url, null, listener, object);
	}
	
	public static synchronized void retreiveImage (Handler handler, String url, Map<String, String> headers, ImageCacheListener listener, Object object) 
	{
		// A null or empty URL returns without ever calling the listener.
		if (url == null || url.length() == 0)
			return;
		// On a hit the listener is called synchronously on the caller's thread while the lock is
		// held, and the handler is not used. The bitmap can still be null if decoding fails.
		if (images.containsKey(url))
			listener.onImageRetreived(url, get(url), object);
		else
		{
			if (!records.containsKey(url))
				records.put(url, new ArrayList<ImageCacheRecord>());
			records.get(url).add(new ImageCacheRecord(handler, url, listener, object));
			// A request that joins a running download is only queued, so its headers are not used.
			if (!threads.containsKey(url))
			{
				ImageDownloadThread thread = new ImageDownloadThread (url, headers);
				threads.put(url, thread);
				thread.start();
			}
		}
	}
	
	/**
	 * Decodes the bytes once and gives the same Bitmap to every queued record. The bitmap is null
	 * when no bytes were stored.
	 */
	private static synchronized void informListeners (final String url)
	{
		if (!records.containsKey(url))
			records.put(url, new ArrayList<ImageCacheRecord>());
		
		ArrayList<ImageCacheRecord> list = records.get(url);

		final Bitmap bitmap = get(url);
		
		for (final ImageCacheRecord record : list)
		{
			// With no handler, the listener runs on the download thread while the class lock is
			// held.
			if (record.handler == null)
			{
				record.listener.onImageRetreived(record.url, bitmap, record.object);
			}
			else
			{
				record.handler.post(new Runnable() 
					{
						public void run() {
							record.listener.onImageRetreived(record.url, bitmap, record.object);
						}
					}
				);
			}
		}
		// Replaces the list rather than removing the key, so the URL keeps an empty queue.
		records.put(url, new ArrayList<ImageCacheRecord>());
	}

	public static synchronized boolean containsImageForUrl(String url)
	{
		return images.containsKey(url);
	}

	public static synchronized Bitmap cachedImageForUrl(String url)
	{
		return get(url);
	}

	public static synchronized byte[] cachedBytesForUrl(String url)
	{
		if(containsImageForUrl(url))
		{
			return images.get(url);
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * Holds no lock of its own; each caller in this class is synchronized. It returns null when
	 * there is no entry or when all three decode attempts run out of memory.
	 */
	private static Bitmap get (String url)
    {
        if(containsImageForUrl(url))
        {
            byte[] imageBytes = images.get(url);
            if (imageBytes == null)
            {
                return null;
            }
            // Reads the bounds first, so the first decode is already downsampled.
            BitmapFactory.Options options = ImageCache.getOpts(imageBytes);

            try
            {
                return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, options);
            }
            catch (OutOfMemoryError e)
            {
                DLog.e("Out of memory decoding (" + url + ")", e);
                // try once more with a large sample size
                try {
                    // The retry ladder follows getNextOpts. For example, sample size 1 is retried
                    // at 2 and then 4, while sample size 3 is retried at 4 and then 4 again.
                    options = getNextOpts(options);
                    return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, options);

                } catch (OutOfMemoryError secondE ) {
                    DLog.e("Double Out of memory decoding (" + url + ")", secondE);
                    // try again with an even larger sample size
                    try {
                        BitmapFactory.Options evenMoreOpts = getNextOpts(options);
                        return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, evenMoreOpts);
                    } catch (OutOfMemoryError thirdE) {
                        DLog.e("Triple Out of memory decoding (" + url + ")", thirdE);
                    }
                }
            }

        }
        return null;
    }

    /**
     * Decodes only the bounds to choose an inSampleSize. For example, 3000x2000 with max 1000
     * gives ceil(3000/1000) = 3, and 800x600 gives ceil(0.8) = 1.
     */
    private static BitmapFactory.Options getOpts(byte[] imageBytes) {


        // Get the dimensions of the bitmap
        BitmapFactory.Options bmOpts = new BitmapFactory.Options();
        bmOpts.inJustDecodeBounds = true;


        BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, bmOpts);

        // Use the larger of the two dimensions

        int imageDimensionToUse = bmOpts.outWidth > bmOpts.outHeight ? bmOpts.outWidth : bmOpts.outHeight;

        // the call to Math.ceil should result in values of 0 or 1 for smaller photos and higher numbers
        // for larger photos
        int scaleFactor = (int)Math.ceil((double)imageDimensionToUse / (double)IMAGE_MAX_SIZE);
        // A zero or negative dimension makes the ceiling 0, which would be an invalid divisor, so
        // it is raised to 1.
        if (scaleFactor == 0) {
            scaleFactor = 1;
        }

        // Set the options for reuse
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();

        bmOptions.inSampleSize = scaleFactor;

        return bmOptions;
    }

    /**
     * Maps the previous sample size to the next coarser one: 0 goes to 1, 1 to 2, 2 to 4, and any
     * other value to 4.
     */
    private static BitmapFactory.Options getNextOpts(BitmapFactory.Options prevOpts) {

        BitmapFactory.Options bmOptions = new BitmapFactory.Options();

        switch (prevOpts.inSampleSize) {
            case 0:
                bmOptions.inSampleSize = 1;
                break;
            case 1:
                bmOptions.inSampleSize = 2;
                break;
            case 2:
                bmOptions.inSampleSize = 4;
                break;
            default:
                bmOptions.inSampleSize = 4;
        }
        return bmOptions;
    }



}
