/*
 * Keeps a process-wide in-memory cache of raw image bytes keyed by URL, with at most one download
 * thread per URL. retreiveImage answers cached URLs at once; otherwise it queues a listener record
 * and starts a thread that reads the bytes from disk or over HTTP, then informs the queued records
 * and removes itself. Bitmaps are decoded again on every read, downsampled so the larger side is
 * near 800 px, with coarser retries on OutOfMemoryError. records and threads are touched only
 * while holding the class lock; images is also written by download threads, hence its synchronized
 * map.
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
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

	public class WallpaperCache {

	private static final Map<String, byte[]> images = Collections.synchronizedMap(new HashMap<String, byte[]>());
	private static final Map<String, ArrayList<ImageCacheRecord>> records = new HashMap<>();
	private static final Map<String, ImageDownloadThread> threads = new HashMap<>();

	private static final int IMAGE_MAX_SIZE = 800;
	
	/**
	 * A cached hit calls the listener on the caller's thread even when a handler is given, and
	 * decodes a fresh bitmap for it.
	 */
	public static synchronized void retreiveImage(Handler handler, String url, ImageCache.ImageCacheListener listener, Object object) {
		if ((url == null) || (url.length() == 0))
			return;
		
		// If the image is already cached, inform the caller immediately
		if (images.containsKey(url)) {
			listener.onImageRetreived(url, get(url), object);
			return;
		}
		
		// Add the caller to the list of listeners
		if (!records.containsKey(url)) records.put(url, new ArrayList<ImageCacheRecord>());
		records.get(url).add(new ImageCacheRecord(handler, url, listener, object));
		
		// Start retreiving the image, if necessary
		if (!threads.containsKey(url)) {
			ImageDownloadThread thread = new ImageDownloadThread(url);
			threads.put(url, thread);
			thread.start();
		} else {
			threads.get(url).has_listeners = true;
		}
		
	}

	/**
	 * Fills the cache in advance and never notifies anyone. The thread is created with
	 * has_listeners false; retreiveImage turns it on when it queues a record for this URL, so
	 * those records are told when this download finishes.
	 */
	public static synchronized void cacheImage(Handler handler, String url, Object object) {
		if ((url == null) || (url.length() == 0))
			return;

		// Nothing to do if the image is already cached
		if (images.containsKey(url)) {
			return;
		}

		// Start retreiving the image, if necessary
		if (!threads.containsKey(url)) {
			ImageDownloadThread thread = new ImageDownloadThread(url, false);
			threads.put(url, thread);
			thread.start();
		}
	}
	
	/**
	 * Must run under the class lock. The bitmap is decoded once and shared by every record; after
	 * a failed download no bytes are stored, so each listener receives null.
	 */
	private static void informListeners(String url) {
		if (!records.containsKey(url)) records.put(url, new ArrayList<ImageCacheRecord>());
		ArrayList<ImageCacheRecord> list = records.get(url);
		final Bitmap bitmap = get(url);
		for (final ImageCacheRecord record : list) {
			// Without a handler the listener runs on the download thread; with one it is posted to
			// that handler's thread.
			if (record.handler == null) {
				record.listener.onImageRetreived(record.url, bitmap, record.object);
			} else {
				record.handler.post(new Runnable() {

		            public void run() {
		            	record.listener.onImageRetreived(record.url, bitmap, record.object);
		            }
		        });
			}
		}

		// Emptying the list means a retry after a failed download starts with only the new
		// callers.
		records.put(url, new ArrayList<ImageCacheRecord>());
	}
	
	public static boolean containsImageForUrl(String url) {
		return images.containsKey(url);
	}
	
	public static Bitmap cachedImageForUrl(String url) {
		return get(url);
	}

	/**
	 * Returns the stored bytes without decoding, or null when the URL is not cached.
	 */
	public static byte[] cachedBytesForUrl(String url) {
		if ( containsImageForUrl(url))
			return images.get(url);

		return null;
	}
	
	/**
	 * Tries up to three decodes: first at the size-based sample, then twice with getNextOpts.
	 * Example: 1600x1200 gives sample 2; on OutOfMemoryError it retries at 4, then 8, and returns
	 * null if the third also fails.
	 */
	private static Bitmap get(String url) {
		
		if ( containsImageForUrl(url) ) {
			byte[] data = images.get(url);
			if (data == null)
				return null;

			BitmapFactory.Options opts = getOpts(data);
			try {
				return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
			}
			catch (OutOfMemoryError oome){
				DLog.e("Out of memory decoding (" + url + ")", oome);
				try {
					opts = getNextOpts(opts);
					return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
				}
				catch (OutOfMemoryError oome2){
					DLog.e("Double Out of memory decoding (" + url + ")", oome2);

					try {
						opts = getNextOpts(opts);
						return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
					}
					catch (OutOfMemoryError oome3){
						DLog.e("Triple Out of memory decoding (" + url + ")", oome3);
					}
				}
			}
		}

		return null;
	}

	private static BitmapFactory.Options getOpts(byte[] data){
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// This first pass reads only the dimensions into outWidth and outHeight and allocates no
		// pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, opts);

		// Determine how much to scale down the image
		int scale_factor = (int) Math.ceil(((opts.outWidth > opts.outHeight) ? opts.outWidth : opts.outHeight) / ((double) IMAGE_MAX_SIZE));

		// A larger side of 0 makes the ceiling 0, which is raised to 1 so the decode is not
		// scaled.
		scale_factor = (scale_factor == 0) ? 1 : scale_factor;

		DLog.v("Scale factor: " + scale_factor + " width: " + opts.outWidth + " height: " + opts.outHeight);

		// Fresh options so inJustDecodeBounds is not carried into the real decode; the decoder
		// rounds inSampleSize down to a power of two, so 3 acts as 2.
		opts = new BitmapFactory.Options();
		opts.inSampleSize = scale_factor;
			opts.inPurgeable = true;
			opts.inInputShareable = true;

		return opts;
	}

	/**
	 * Steps the sample 0→1, 1→2, 2→4 and anything larger to 8. Example: from 3 the next step is 8,
	 * and a further step stays at 8, so the third attempt repeats the second.
	 */
	private static BitmapFactory.Options getNextOpts(BitmapFactory.Options opts) {

		BitmapFactory.Options tempOpts = new BitmapFactory.Options();

		switch (opts.inSampleSize){
			case 0:
				tempOpts.inSampleSize = 1;
				break;
			case 1:
				tempOpts.inSampleSize = 2;
				break;
			case 2:
				tempOpts.inSampleSize = 4;
				break;
			default:
				tempOpts.inSampleSize = 8;
		}

		tempOpts.inPurgeable = true;
		tempOpts.inInputShareable = true;

		return tempOpts;
	}
	
	private static class ImageDownloadThread extends Thread {

		String url;
		/**
		 * When true, the thread informs queued records at the end; cacheImage starts threads with
		 * it false and retreiveImage may turn it on later.
		 */
		boolean has_listeners;
		
		public ImageDownloadThread(String url) {
			this.url = url;
			this.has_listeners = true;
		}
		public ImageDownloadThread(String url, boolean has_listeners) {
			this.url = url;
			this.has_listeners = has_listeners;
		}
		
		@Override
		public void run() {
			
			// Simulate a slow network connection
			if (BaseConfig.SIMULATE_SLOW_NETWORK) {
				Random generator = new Random();
				try {
					this.sleep(generator.nextInt(3000));
				} catch (InterruptedException e) {
					// Ignore
				}
			}
			
			// Retreive the image from wherever we are getting images. Most of the time, this will be some server
			
			// This code handles the case where we are pulling images from disk
			if (BaseConfig.CANNED) {
				try {
		
					File f = new File(url);
					InputStream is = new FileInputStream(f);
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buffer = new byte[16384];
					int size;
					while ((size = is.read(buffer, 0, buffer.length)) != -1) {
						out.write(buffer, 0, size);
					}
					out.flush();
					
					// Update the cache
					images.put(url, out.toByteArray());
				} catch (IOException ioe) {
					DLog.e("Error opening canned photo at (" + url + ")", ioe);
				} catch (OutOfMemoryError oome) {
					DLog.e("Out of memory decoding (" + url + ")", oome);
				}
				
			// This code handles the case where we are pulling images from a server
			} else {
				// Bytes are cached only when the connection returned data; otherwise nothing is
				// stored, so a later request for the URL starts a new download.
				Connection conn = ConnectionFactory.getConnection(url, ConnectionFactory.RequestMethod.GET, null, null, null, false, false, true, 30000, 30000);
				if (conn.data != null) {
					images.put(url, conn.data);
				}
				else{
					DLog.v("Connection data is null for url: " + url);
					DLog.v("Connection response code for url: " + conn.code);

				}
			}
			
			// Holding the class lock keeps a concurrent retreiveImage from adding a record between
			// notification and removal; threads.remove runs whether or not has_listeners is set.
			synchronized (WallpaperCache.class) {
			if(has_listeners)
				informListeners(url);
				threads.remove(url);
			}

		}
	}

	/**
	 * Drops only the cached bytes; queued records and running threads stay, and a running download
	 * will store its URL again.
	 */
	public static void clearCache() {
		images.clear();
		System.gc();
	}

	/**
	 * One queued request: where to deliver (handler, which may be null), whom to call, and the
	 * caller's object passed back unchanged.
	 */
	private static class ImageCacheRecord {
		String url;
		ImageCache.ImageCacheListener listener;
		Handler handler;
		Object object;
		
		public ImageCacheRecord(Handler handler, String url, ImageCache.ImageCacheListener listener, Object object) {
			this.url = url;
			this.listener = listener;
			this.object = object;
			this.handler = handler;
		}
	}

}
