/*
 * Loads bitmaps by URL into one shared LRU cache, decoding each on a background thread; in canned
 * mode the URL is read as a local file path. retreiveImage answers cache hits at once; otherwise
 * it queues a record under the URL and starts a thread only when none runs for it, so simultaneous
 * requests share one download. The finished thread informs every queued record under the class
 * lock and then unregisters itself. Decoding downsamples to IMAGE_MAX_SIZE and retries with larger
 * samples after OutOfMemoryError.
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

public class LruImageCache {

	/**
	 * Capacity is in kilobytes, the unit LruBitmapCache.sizeOf reports.
	 */
	private static LruBitmapCache imageCache = new LruBitmapCache(LruImageCache.calcMaxCacheSize());

	/**
	 * Waiting callers per URL; informListeners swaps in an empty list, so a URL keeps its key once
	 * requested.
	 */
	private final static Map<String,ArrayList<ImageCacheRecord>> records = new HashMap<String,ArrayList<ImageCacheRecord>>();
	/**
	 * At most one entry per URL, added by retreiveImage and removed by the thread itself when
	 * done.
	 */
	private final static Map<String,ImageDownloadThread> threads = new HashMap<String,ImageDownloadThread>();

	private static int IMAGE_MAX_SIZE = 1000;

	private static class ImageCacheRecord
	{
		String url;
		ImageCacheListener listener;
		Object object;
		Handler handler;
		
		public ImageCacheRecord(Handler h, String url, ImageCacheListener listener, Object object)
		{
			this.url = url;
			this.listener = listener;
			this.object = object;
			this.handler = h;
		}
	}
	
	private static class ImageDownloadThread extends Thread
	{
		String url;
		
		public ImageDownloadThread(String url)
		{
			this.url = url;
		}
		
		public void run()
		{
			
			// Test aid: delays the download by a random 0 to 2999 ms.
			if (BaseConfig.SIMULATE_SLOW_NETWORK)
			{
				Random r = new Random();
				
				try
				{
					this.sleep(r.nextInt(3000));
				}
				catch (InterruptedException ie)
				{
				}
			}
			
			if (BaseConfig.CANNED)
			{	
				try
				{
					File file = new File(url);
					InputStream in = new FileInputStream(file);
					ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
					int bufferSize = 1024 * 16;
				    byte[] buffer = new byte[bufferSize];

				    int len = 0;
				    while ((len = in.read(buffer, 0, bufferSize)) != -1) {
				    	byteBuffer.write(buffer, 0, len);
				    }
				    
				    byteBuffer.flush();
				    
				    Bitmap b = getBitmapForBytes(url, byteBuffer.toByteArray());
				    
					// Failed decodes are not cached; listeners are still informed below and
					// receive null.
					if (b != null)
					{
						imageCache.put(url, b);
					}
				}
				catch(IOException ioe)
				{
					DLog.e("Error opening canned photo at (" + url + ")", ioe);
				}
				catch(OutOfMemoryError oome)
				{
					DLog.e("Out of memory decoding (" + url + ")", oome);
				}
			}
			else
			{
			
				Connection connection = ConnectionFactory.getConnection(url, ConnectionFactory.RequestMethod.GET, null, null, null, false, false, true, 30000, 30000);
			
				if (connection.data != null)
				{
					Bitmap b = getBitmapForBytes(url, connection.data);
	
					if (b != null)
					{
						imageCache.put(url, b);
					}
				}
				else
				{
					DLog.v("Connection data is null for url: " + url);
					DLog.v("Connection response code for url: " + connection.code);
				}
			}
			
			// This is the same monitor the static synchronized methods use, so retreiveImage
			// cannot queue a record between the notification and the removal; otherwise it would
			// see the thread still registered, start none, and its record would wait for a later
			// request.
			synchronized (LruImageCache.class)
			{
		    informListeners(url);
	 		
			// This remove is made under the class lock, together with informing the listeners.
			threads.remove(url);
			}
		}
	}
	
	public static synchronized void clearCache()
	{
		imageCache.evictAll();
		System.gc();
	}
	
	private static int calcMaxCacheSize()
	{
		Runtime runtime = Runtime.getRuntime();

		// This is maxMemory in KB times 0.20; for example, a 64 MB heap gives 65536 KB * 0.2 =
		// 13107.2, rounded to 13107 KB.
		return Long.valueOf(Math.round(((runtime.maxMemory()/1024)*.20))).intValue();
	}
	
	public static void setMaxImageSize(int maxImageSize)
	{
		IMAGE_MAX_SIZE = maxImageSize;
	}
	
	public static int getMaxImageSize(int maxImageSize)
	{
		return IMAGE_MAX_SIZE;	
	}
	
	/**
	 * A cache hit calls the listener at once on the caller's thread, ignoring h; a miss queues the
	 * request and starts a download only if none runs for the URL. A null or empty url, or a null
	 * listener, is silently ignored.
	 */
	public static synchronized void retreiveImage(Handler h, String url, ImageCacheListener listener, Object object)
	{
		if( url != null && url.length() != 0 && listener != null)
		{
			if(imageCache.containsKey(url)) 
			{				
				listener.onImageRetreived(url, imageCache.get(url), object);
				return;
			}
			if(!records.containsKey(url))
				records.put(url, new ArrayList<ImageCacheRecord>());
			
			records.get(url).add(new ImageCacheRecord(h, url, listener, object));
			if(!threads.containsKey(url))
			{
				ImageDownloadThread idt = new ImageDownloadThread(url);
				threads.put(url, idt);
				idt.start();
			}
		}
	}
	
	private static synchronized void informListeners(String url)
	{
		if(!records.containsKey(url))
		{
			records.put(url, new ArrayList<ImageCacheRecord>());
		}
		
		ArrayList<ImageCacheRecord> listeners = records.get(url);
		
		// Read once, so every waiting caller gets the same bitmap, or null when decoding failed or
		// the entry was already evicted.
		final Bitmap bitmap = imageCache.get(url);
		
		for(final ImageCacheRecord r : listeners)
		{
			// Records without a handler are called on the download thread itself.
			if(r.handler==null)
			{
				r.listener.onImageRetreived(r.url, bitmap, r.object);
			}
			else
			{
				r.handler.post(new Runnable()
				{
					@Override
					public void run() 
					{
						r.listener.onImageRetreived(r.url, bitmap, r.object);	
					}
				});
			}
		}
		records.put(url, new ArrayList<ImageCacheRecord>());
	}
	
	public static synchronized boolean containsImageForUrl(String url)
	{
		return imageCache.containsKey(url);
	}

	public static synchronized Bitmap cachedImageForUrl(String url)
	{
		return imageCache.get(url);
	}

	@Deprecated
	public static byte[] cachedBytesForUrl(String url) 
	{	
		return null;
	} 
	
	/**
	 * Makes up to three decode attempts, each after an OutOfMemoryError with a larger sample size;
	 * returns null for null bytes, after the third failure, or when the decoder itself returns
	 * null.
	 */
	private static Bitmap getBitmapForBytes(final String url, final byte[] byteArray)
	{
		if(byteArray == null)
		{
			return null;
		}

		BitmapFactory.Options opts = getOpts(byteArray);
		Bitmap b;
		try 
		{ 
			b = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length, opts);

			return b;
		}
		catch(OutOfMemoryError e)
		{
			DLog.e("Out of memory decoding (" + url + ")",e);
		}
		try 
		{	
			opts = getNextOpts(opts);

			b = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length, opts);

			return b;
		}
		catch(OutOfMemoryError e)
		{
			DLog.e("Double Out of memory decoding (" + url + ")",e);
		}
		try 
		{
			opts = getNextOpts(opts);

			b = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length, opts);

			return b;
		}
		catch(OutOfMemoryError e)
		{
			DLog.e("Triple Out of memory decoding (" + url + ")",e);
		}

		return null;
	}
	
	//Picks a sample size that keeps the longer side within IMAGE_MAX_SIZE.
	private static BitmapFactory.Options getOpts(byte[] byteArray)
	{
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		opts.inPurgeable = true;
		opts.inInputShareable = true; 
		int sample = 0;
		
		// Bounds-only pass: fills outWidth and outHeight without allocating pixels; a fresh
		// Options object is then used so the real decode allocates them.
		BitmapFactory.decodeByteArray( byteArray, 0, byteArray.length, opts );
		
		int w = opts.outWidth; 
		int h = opts.outHeight;
		
		// Sample is the ceiling of the longer side over IMAGE_MAX_SIZE: 2500x1200 with 1000 gives
		// 2 plus a remainder, so 3; images within the bound give 0, raised to 1.
		if( w > h )
		{
			sample = ( w / IMAGE_MAX_SIZE ); 
			sample = ( ( w % IMAGE_MAX_SIZE ) > 0 ) ? ++sample : sample;
		} else 
		{
			sample = ( h / IMAGE_MAX_SIZE ); 
			sample = ( ( h % IMAGE_MAX_SIZE ) > 0 ) ? ++sample : sample;
		}

		sample = ( sample == 0 ) ? 1 : sample;

		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		opts.inPurgeable = true;
		opts.inInputShareable = true;
		
		return opts;
	}
	
	//Generates more constrained opts for a smaller sized image.
	private static BitmapFactory.Options getNextOpts(BitmapFactory.Options opts)
	{
		BitmapFactory.Options t = new BitmapFactory.Options();
		
		// Steps 1 to 2 to 4 and holds at 4; a first-pass sample of 3 becomes 4, and the third
		// attempt then repeats 4.
		switch (opts.inSampleSize)
		{
			case 0:
				t.inSampleSize = 1;
				break;
			case 1:
				t.inSampleSize = 2;
				break;
			case 2:
				t.inSampleSize = 4;
				break;
			default:
				t.inSampleSize = 4;
		}
		t.inPurgeable = true;
		t.inInputShareable = true;
		return t;
	}
	
	

	public interface ImageCacheListener 
	{
		void onImageRetreived( String url, Bitmap bitmap, Object o );
	}


}
