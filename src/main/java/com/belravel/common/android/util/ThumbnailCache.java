/*
 * Keeps a static in-memory bitmap cache keyed by URL. retreiveImage answers cache hits at once. On
 * a miss it queues a callback record and starts a download thread, but only one per URL. That
 * thread fetches the bytes, decodes a downsampled bitmap, stores it, and then calls
 * informListeners to deliver it to every queued record and empty the queue. records, threads and
 * imageCache are shared across threads, so they are touched inside methods synchronized on the
 * class.
 */
package com.belravel.common.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.widget.ImageView;

import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.config.BaseConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class ThumbnailCache {


	private static LruBitmapCache imageCache = new LruBitmapCache(calcMaxCacheSize());

	/**
	 * Pending callbacks for each URL that is still downloading; emptied after each delivery.
	 */
	private static final Map<String, ArrayList<ImageCacheRecord>> records = new HashMap<String, ArrayList<ImageCacheRecord>>();

	/**
	 * Download threads in flight, keyed by URL, so that repeated requests share one download.
	 */
	private static final Map<String, ImageDownloadThread> threads = new HashMap<String, ImageDownloadThread>();

	private static int IMAGE_MAX_SIZE = 100;

	/**
	 * Takes a fraction of the maximum heap, in kilobytes: 0.1 before Honeycomb, 0.2 after. For
	 * example, a 65536 KB heap gives 0.2 × 65536 = 13107.
	 */
	private static int calcMaxCacheSize() {
		final double cacheFraction = Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? 0.1 : 0.2;
		return Long.valueOf(Math.round(cacheFraction * (Runtime.getRuntime().maxMemory() / 1024L))).intValue();
	}

	@SuppressWarnings("unused")
	public static void setMaxImageSize(int maxImageSize) {
		IMAGE_MAX_SIZE = maxImageSize;
	}

	public static int getMaxImageSize(int maxImageSize) {
		return IMAGE_MAX_SIZE;
	}

	public synchronized static void clearCache() {
		imageCache.evictAll();
		// Only asks the runtime to collect garbage; the evicted bitmaps are freed only once
		// nothing else refers to them.
		System.gc();
	}

	public synchronized static void retreiveImage(Handler handler, String url, ImageCache.ImageCacheListener listener, Object object)
    {
        if (url == null || "".equals(url))
			return;

		if(listener == null)
			return;

		// On a hit the listener runs at once on the caller's thread, even when a handler was
		// given.
		if (imageCache.containsKey(url))
        {
        	listener.onImageRetreived(url, imageCache.get(url), object);
        }
        else
        {
        	if(!records.containsKey((url)))
				records.put(url, new ArrayList<ImageCacheRecord>());

        	records.get(url).add(new ImageCacheRecord(handler, url, listener, object));
        	
			// A thread is started only when no download for this URL is in flight; later callers
			// only add their record.
			if(!threads.containsKey(url))
			{
				ImageDownloadThread idt = new ImageDownloadThread(url);
				threads.put(url, idt);
				idt.start();
			}
        }
    }

	/**
	 * Runs after every download attempt, including failed ones, so listeners get whatever
	 * imageCache.get returns. Records with no handler are called on the download thread while the
	 * class lock is held; the others are posted to their handler. Listeners are never called on
	 * records with a null listener.
	 */
	private static synchronized void informListeners(final String url)
	{
		if(!records.containsKey(url))
			records.put(url, new ArrayList<ImageCacheRecord>());

		ArrayList<ImageCacheRecord> urlRecords = records.get(url);
		final Bitmap bitmap = imageCache.get(url);

		for (final ImageCacheRecord record : urlRecords) {
			if (record.handler == null)
			{
				if (record != null && record.listener != null)
					record.listener.onImageRetreived(record.url, bitmap, record.object);
			}
			else
			{
				record.handler.post(new Runnable() {

					@Override
					public void run() {
						if (record != null && record.listener != null)
							record.listener.onImageRetreived(record.url,
									bitmap, record.object);
					}
				});
			}
        }

		// Starts an empty queue so that the next request for this URL is not delivered twice.
		records.put(url, new ArrayList<ImageCacheRecord>());
	}

    private static class ImageCacheRecord
    {
        String url;
        ImageCache.ImageCacheListener listener;
        Object object;
        Handler handler;

        public ImageCacheRecord(Handler h, String u, ImageCache.ImageCacheListener l, Object o)
        {
            url = u;
            listener = l;
            object = o;
            handler = h;
        }
    }

	private static class ImageDownloadThread extends Thread
	{
		String url;
		
		public ImageDownloadThread(String url) {
			this.url = url;
		}
		
		@Override
		public void run() {
			// With a simulated slow network, waits a random 0 to 2999 ms before fetching.
			if (BaseConfig.SIMULATE_SLOW_NETWORK)
				try {
					Random r = new Random();
					sleep(r.nextInt(3000));
				} catch (InterruptedException e) {
				}

			// In canned mode the URL is used as a local file path, and the file is read in 16 KB
			// chunks.
			if(BaseConfig.CANNED)
			{
				try
				{
					File file = new File(url);
					FileInputStream fis = new FileInputStream(file);
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					byte[] buf = new byte[1024*16];
					while(true)
					{
						int i = fis.read(buf, 0, buf.length);
						if(i==-1)
							break;
						baos.write(buf, 0, i);
					}
					baos.flush();
					Bitmap b = getBitmapForBytes(url, baos.toByteArray());

					if (b != null) {
                        imageCache.setBitmapSource(url, b);
						imageCache.put(url, b);
					}
				} 
				catch (IOException e)
				{
					DLog.e("Error opening canned photo at (" + url + ")", e);
				}
				catch(OutOfMemoryError e)
				{
		    		DLog.e("Out of memory decoding (" + url + ")", e);
				}
			}
			else
			{		
				
				// Plain GET with 30000 ms timeouts. A null c.data leaves the cache untouched, but
				// listeners are still told.
				Connection c = ConnectionFactory.getConnection(url, ConnectionFactory.RequestMethod.GET, null, null, null, false, false, true, 30000, 30000);
				if(c.data != null)
				{
					Bitmap b = getBitmapForBytes(url, c.data);
	
					if (b != null) {
                        imageCache.setBitmapSource(url, b);
						imageCache.put(url, b);
					}
				}
			}

			// Delivery and removal from threads happen under one lock. A new request is therefore
			// either delivered in this round or finds no thread and starts a fresh download.
			synchronized (ThumbnailCache.class)
			{
				informListeners(url);
				threads.remove(url);
			}
		}
	}

	public synchronized static boolean containsImageForUrl(String url) {
		return imageCache.containsKey(url);
	}

	public synchronized static Bitmap cachedImageForUrl(String url) {
		return imageCache.get(url);
	}

	//get the bitmap from the byte array, statically resize it (as opposed to dynamically changing the size)
	private static Bitmap getBitmapForBytes(String url, byte[] data)
	{
		Bitmap b = null;
		if(data == null)
			return b;
		BitmapFactory.Options opts = getOpts(data);
		try{
			b = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		}
		catch(OutOfMemoryError e)
		{
    		DLog.e("Out of memory decoding (" + url + ")", e);
    		try{
        		opts = getNextOpts(opts);
				b = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        	}
			catch(OutOfMemoryError e1)
    		{
        		DLog.e("Double Out of memory decoding (" + url + ")", e1);
        		try{
            		opts = getNextOpts(opts);
    				b = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
            	}
    			catch(OutOfMemoryError e2)
        		{
    				b = null;
            		DLog.e("Triple Out of memory decoding (" + url + ")", e2);
        		}
    		}
    		
		}
		return b;
	}
	
	/**
	 * First reads only the image bounds, then sets inSampleSize to the longer side divided by
	 * IMAGE_MAX_SIZE, rounded up. For example, 800x600 with a limit of 100 gives 8, and 150x90
	 * gives ceil(1.5) = 2. A result of 0 is raised to 1.
	 */
	private static BitmapFactory.Options getOpts(byte[] data)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		options.inPurgeable = true;
		options.inInputShareable = true; 
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		int sampleSize = (options.outWidth > options.outHeight) ? options.outWidth : options.outHeight;
		
		sampleSize = (int) Math.ceil(((double)sampleSize)/IMAGE_MAX_SIZE);
		sampleSize = (sampleSize == 0) ? 1 : sampleSize;
		options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		options.inPurgeable = true;
		options.inInputShareable = true;
		
		return options;
	}
	
	private static BitmapFactory.Options getNextOpts(BitmapFactory.Options options)
	{
		BitmapFactory.Options newOptions = new BitmapFactory.Options();
		
		// Steps the sample size 0→1, 1→2, 2→4; any other value becomes 4.
		switch(options.inSampleSize)
		{
			case 0:
				newOptions.inSampleSize = 1;
				break;
			case 1:
				newOptions.inSampleSize = 2;
				break;
			case 2:
				newOptions.inSampleSize = 4;
				break;
			default:
				newOptions.inSampleSize = 4;
				break;
		}
		
		newOptions.inPurgeable = true;
		newOptions.inInputShareable = true;
		
		return newOptions;
	}

    public static void addReference(Bitmap b, ImageView iv){imageCache.addReference(b, iv);}
    public static boolean removeReference(Bitmap b, ImageView iv){return imageCache.removeReference(b, iv);}

}
