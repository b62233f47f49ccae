package com.belravel.common.android.util;

import android.graphics.Bitmap;
import android.util.LruCache;
import android.widget.ImageView;

import com.belravel.common.android.util.config.BaseConfig;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * Bitmap cache whose size is counted in kilobytes. When a bitmap leaves the cache on Gingerbread,
 * the views that still show it are cleared and the bitmap is recycled.
 */
public class LruBitmapCache extends LruCache<String, Bitmap>{

	public LruBitmapCache(int maxSize) {
		super(maxSize);
	}
	
	/**
	 * Runs for every removal, including the direct call from removeReference with a null newValue.
	 * The reference map is static, so recycling here affects every instance that shares it.
	 */
	protected synchronized void entryRemoved( boolean evicted, String key, Bitmap oldValue, Bitmap newValue )
	{
		super.entryRemoved(evicted, key, oldValue, newValue);	
		super.remove(key);
		
		//Clears the views still showing the bitmap, then recycles it.
		if(BaseConfig.IS_GINGERBREAD &&  referenceMap.containsKey(oldValue))
		{
			for(final ImageView iv : referenceMap.get(oldValue))
			{
				if(iv.getHandler()!=null)
				{
					// The clear is posted to each view's own handler so it runs on the UI thread.
					// A view with no handler is skipped and keeps drawing a bitmap that is about
					// to be recycled.
					iv.getHandler().post(new Runnable(){
						@Override
						public void run() {
								iv.setImageResource(android.R.color.transparent);
						}});
				}
			}
			referenceMap.remove(oldValue);
			oldValue.recycle();
		}
		if(!referenceMap.containsKey(oldValue))
		{
			bitmapSourceMap.remove(oldValue);
		}
	}
	
	public boolean containsKey( String key )
	{
		// A hit found this way also counts as a use, so it moves the key to the most recently used
		// end of the LRU order.
		return get(key)!=null;
	}

	@Override 
	protected int sizeOf( String key, Bitmap bitmap ){
	  // Size in kilobytes, matching the kilobyte budget set by the constructor. For example, 4000
	  // row bytes times 500 rows gives 1953 units.
	  return ( bitmap.getRowBytes() * bitmap.getHeight() ) / 1024;
	}
	
	/*Handling the bitmap reference/garbage collection stuff*/
	
	private static final Map<Bitmap,String> bitmapSourceMap = new HashMap<Bitmap,String>();
	private static final Map<Bitmap,HashSet<ImageView>> referenceMap = new HashMap<Bitmap, HashSet<ImageView>>();
	
	public void setBitmapSource(String url, Bitmap b)
	{
		// The map is keyed by the bitmap itself, so the same bitmap put again under a new url
		// replaces its old source.
		this.bitmapSourceMap.put(b, url);
	}
	
	/**
	 * Records that a view shows the bitmap, if the bitmap has a known source. The view is added to the
	 * existing reference set while the source is still cached; otherwise a new set is started.
	 */
	public synchronized void addReference(Bitmap b, ImageView iv)
	{
		if(!this.bitmapSourceMap.containsKey(b))
		{
			return;
		}
		// A set left over from a source that has since left the cache is thrown away and replaced
		// by a new one.
		if(this.referenceMap.containsKey(b) && this.containsKey(bitmapSourceMap.get(b)))
		{
			this.referenceMap.get(b).add(iv);
		}
		else
		{
			HashSet<ImageView> images = new HashSet<ImageView>();
			images.add(iv);
			this.referenceMap.put(b, images);
		}
	}
	
	/**
	 * Removes a reference to a bitmap from an imageView. If the bitmap is no longer cached and its
	 * reference set is empty, the bitmap is released and true is returned.
	 */
	public synchronized boolean removeReference(Bitmap b, ImageView iv)
	{		
		if(this.referenceMap.containsKey(b))
		{
			// The release happens only when the set was already empty before this call, so the
			// last view is taken out on one call and the bitmap is released on a later one.
			if(!this.containsKey(this.bitmapSourceMap.get(b)) && this.referenceMap.get(b).isEmpty())
			{
				this.entryRemoved(true, this.bitmapSourceMap.get(b),b,null);
				return true;
			}
			else
			{
				this.referenceMap.get(b).remove(iv);
			}
		}
		return false;
	}

	
	/**
	 * Returning null means a miss never fills the cache, so get can return null.
	 */
	@Override
	protected Bitmap create(String key) {
		return null;
	}
	
}
