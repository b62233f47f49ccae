/*
 * Scales bitmaps to the screen or to a given width or height and puts them into ImageViews or view
 * backgrounds, returning the result's pixel and dip size as ImageSpecs. Most methods first record
 * the context's orientation in a static field. When that field reads landscape or undefined,
 * full-width methods size images to a fraction of the display height; otherwise they fill the
 * display width, keeping the aspect ratio. When there is nothing to show, the target view is set
 * to GONE and a zero-size ImageSpecs is returned.
 */
package com.belravel.common.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belravel.common.android.util.config.BaseConfig;

public class ImageFormatter 
{
	/**
	 * Share of BaseConfig.DISPLAY_HEIGHT used for full-width images in the landscape or undefined
	 * branch. It is public and mutable, so changing it affects every later call.
	 */
	public static double LAND_FULL_WIDTH_IMAGE_HEIGHT_FRACTION = .70;
	
	/**
	 * Starts at 0, which equals Configuration.ORIENTATION_UNDEFINED, so the landscape branch is
	 * taken until a context is seen. Calls with a null context reuse the last value recorded by
	 * any call.
	 */
	private static int orientation;
	
	public static class ImageSpecs
	{
		
		public int width;
		public int height;
		public int dip_width;
		public int dip_height;
		/**
		 * Screen width in dips, computed from BaseConfig when the specs object is built.
		 */
		int dips = (int)(BaseConfig.DISPLAY_WIDTH/BaseConfig.DISPLAY_DENSITY_FACTOR);
		
		public ImageSpecs (int width, int height)
		{
			this.width = width;
			this.height = height;
			// Pixel sizes are converted to dips and truncated. For example, 720 px at a density of
			// 2.0 gives 360.
			this.dip_width = (int)((float)width/BaseConfig.DISPLAY_DENSITY_FACTOR);
			this.dip_height = (int)((float)this.height/BaseConfig.DISPLAY_DENSITY_FACTOR);
		}
	}

	
	/**
	 * The view update is posted with runOnUiThread, so context must be an Activity when an image
	 * is set. The returned specs describe the scaled bitmap before the view shows it.
	 */
	public static ImageSpecs setFullWidthImage (final Bitmap image, final ImageView dst, Context context)
	{
		if(context != null)
		{
			orientation = context.getResources().getConfiguration().orientation;
		}

		Bitmap resizedBitmap = null;
		
		if (image != null)
		{
			if(isConfirmedLandscapeOrientation() || isUnknownOrientation())
			{
				double PERCENT_HEIGHT_OF_DEVICE_IMAGES_TAKES_IN_LANDSCAPE = LAND_FULL_WIDTH_IMAGE_HEIGHT_FRACTION;		
				// Example: a display height of 1080 times 0.70 gives 756, so a 400x300 image
				// becomes 400*756/300 = 1008 wide and 756 high.
				double imageTargetHeight = ((BaseConfig.DISPLAY_HEIGHT * PERCENT_HEIGHT_OF_DEVICE_IMAGES_TAKES_IN_LANDSCAPE)); 
				int newImageWidth = (int)(image.getWidth() * imageTargetHeight / image.getHeight());
				int newIamgeHeight = (int)(imageTargetHeight);
		
				DLog.v("Landscape image scaled to be :  w: " + newImageWidth + " h: " + newIamgeHeight);
		
				resizedBitmap = Bitmap.createScaledBitmap(image, newImageWidth, newIamgeHeight, true);
			}
			else
			{
				// Integer arithmetic: a 400x300 image on a 1080-wide display gets a height of
				// 300*1080/400 = 810.
				resizedBitmap = Bitmap.createScaledBitmap(image, BaseConfig.DISPLAY_WIDTH, 
						image.getHeight()*BaseConfig.DISPLAY_WIDTH/image.getWidth(), true);	
			}		        
			            
	        if (resizedBitmap != null && dst != null)
	        {
	        	final Bitmap finalImage = resizedBitmap;
	        	((Activity) context).runOnUiThread(new Runnable(){
	        			public void run()
	        			{
	        				dst.setImageBitmap(finalImage);
	        				dst.setVisibility(View.VISIBLE);
	        				
	        			} 
	        		}
	        	);
	        	
	        	return new ImageSpecs(resizedBitmap.getWidth(), resizedBitmap.getHeight());
	        }
	        
	      
		}
		
		if (dst != null)
		{
			// This hide runs on the calling thread, unlike the posted show above.
			dst.setVisibility(View.GONE);
		}
		
		return new ImageSpecs(0, 0);
	}	
	
	
	
	/**
	 * Like setFullWidthImage, but it decodes a drawable resource and sets it as the view's
	 * background directly on the calling thread. decodeResource reads context's resources, so
	 * context must be non-null here.
	 */
	public static ImageSpecs setFullWidthViewBackgroundDrawable (int drawable_resource, View view, Context context)
	{
		if(context != null)
		{
			orientation = context.getResources().getConfiguration().orientation ;
		}
		
		Bitmap image = BitmapFactory.decodeResource(context.getResources(), drawable_resource);
		Bitmap resizedBitmap = null;
		
		if (image != null)
		{
			if(isConfirmedLandscapeOrientation() || isUnknownOrientation())
			{
				double PERCENT_HEIGHT_OF_DEVICE_IMAGES_TAKES_IN_LANDSCAPE = LAND_FULL_WIDTH_IMAGE_HEIGHT_FRACTION;		
				double imageTargetHeight = ((BaseConfig.DISPLAY_HEIGHT * PERCENT_HEIGHT_OF_DEVICE_IMAGES_TAKES_IN_LANDSCAPE)); 
				int newImageWidth = (int)(image.getWidth() * imageTargetHeight / image.getHeight());
				int newIamgeHeight = (int)(imageTargetHeight);
		
				DLog.v("Landscape image scaled to be :  w: " + newImageWidth + " h: " + newIamgeHeight);
		
				resizedBitmap = Bitmap.createScaledBitmap(image, newImageWidth, newIamgeHeight, true);
			}
			else
			{
				resizedBitmap = Bitmap.createScaledBitmap(image, BaseConfig.DISPLAY_WIDTH, 
						image.getHeight()*BaseConfig.DISPLAY_WIDTH/image.getWidth(), true);	
			}		        
			            
	        if (resizedBitmap != null && view != null)
	        {
	        	view.setBackgroundDrawable(new BitmapDrawable(context.getResources(),resizedBitmap));
	         
	        	view.setVisibility(View.VISIBLE);
	        	
	        	return new ImageSpecs(resizedBitmap.getWidth(), resizedBitmap.getHeight());
	        }
	        
	      
		}
		
		if (view != null)
		{
			view.setVisibility(View.GONE);
		}
		
		return new ImageSpecs(0, 0);
	}
	
	
	/**
	 * Ignores orientation and scales to the given width with the aspect ratio kept. For example,
	 * width 300 on a 600x400 resource gives 300x200.
	 */
	public static ImageSpecs setBackgroundDrawableWithWidth (int drawable_resource, View view, int width, Context context)
	{

		
		Bitmap image = BitmapFactory.decodeResource(context.getResources(), drawable_resource);
		Bitmap resizedBitmap = Bitmap.createScaledBitmap(image, width, 
				image.getHeight()*width/image.getWidth(), true);	

		        
		            
	   if (resizedBitmap != null && view != null)
	   {
		   view.setBackgroundDrawable(new BitmapDrawable(context.getResources(), resizedBitmap));
		   view.setVisibility(View.VISIBLE);
		        	
		   return new ImageSpecs(resizedBitmap.getWidth(), resizedBitmap.getHeight());
		}
	   
	   
		
		if (view != null)
		{
			view.setVisibility(View.GONE);
		}
		
		return new ImageSpecs(0, 0);
	}
	
	
	/**
	 * Both branches use FIT_CENTER; only the adjust-view-bounds flag depends on whether the image
	 * is narrower than the viewport.
	 */
	public static void fillInsidePortraitViewport(Bitmap image, ImageView dst, Rect viewport, Context context){
		
		//images narrower than the viewport keep the view's bounds, wider ones let the view adjust its bounds
		if(dst != null && image != null && viewport != null){
			int newImageWidth = image.getWidth();
			image.getHeight();
			
			if(newImageWidth < viewport.width())
			{
				dst.setScaleType(ImageView.ScaleType.FIT_CENTER);
				dst.setAdjustViewBounds(false);
			}
			else 
			{
				dst.setScaleType(ImageView.ScaleType.FIT_CENTER);
				dst.setAdjustViewBounds(true);
			}
			
			dst.setImageBitmap(image);
		}
	}
	
	/**
	 * If the width or the computed height is not positive, the original bitmap is shown unscaled.
	 * For example, a 1000x10 image at width 50 gives 10*50/1000 = 0 and stays unscaled.
	 */
	public static ImageSpecs setImageWithWidth (Bitmap image, ImageView dst, int width, Context context)
	{
		if(context != null)
		{
			orientation = context.getResources().getConfiguration().orientation;
		}
		
		Bitmap resizedBitmap = null;
		
		if(image != null)
		{
			int newHeight = image.getHeight() * width / image.getWidth();
			
			if(width > 0 && newHeight > 0)
				resizedBitmap = Bitmap.createScaledBitmap(image, width, image.getHeight()*width/image.getWidth(), true);	
			else
				resizedBitmap = image;
		}
		        

        if (resizedBitmap != null && dst != null)
        {
	        dst.setImageBitmap(resizedBitmap);
	        dst.setVisibility(View.VISIBLE);
	        return new ImageSpecs(resizedBitmap.getWidth(), resizedBitmap.getHeight());
		}
		
		if (dst != null)
		{
			dst.setVisibility(View.GONE);
		}
		
		return new ImageSpecs(0, 0);
	}
	
	/**
	 * Scales to the given height and gives the view layout params of that height with a
	 * parent-filling width. If setting the params throws, the view is hidden and zero specs are
	 * returned.
	 */
	public static ImageSpecs setImageWithHeight (Context context, Bitmap image, ImageView dst, int height, ImageView.ScaleType scaleType)
	{
		if(context != null)
		{
			orientation = context.getResources().getConfiguration().orientation;
		}
		
		Bitmap resizedBitmap = null;
		if(image != null)
		{
			// Integer arithmetic: a 600x200 image at height 100 becomes 300 wide.
			int newWidth = image.getWidth() * height / image.getHeight();
			DLog.v("ADS", "Sponsor image resized to: w: " + newWidth + " h: " + height);
			resizedBitmap = Bitmap.createScaledBitmap(image, newWidth, height, true);
		}
		        
		            
        if (resizedBitmap != null && dst != null)
        {
        	try {
        		 
        				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams   (LinearLayout.LayoutParams.MATCH_PARENT, height);
	        	dst.setLayoutParams(layoutParams);
        	} catch(Exception e){
        		e.printStackTrace();
        		if (dst != null)
    			{
    				dst.setVisibility(View.GONE);
    			}
    			return new ImageSpecs(0, 0);
        	}
        	
	        dst.setScaleType(scaleType);
	        dst.setImageBitmap(resizedBitmap);
	        dst.setVisibility(View.VISIBLE);
	        return new ImageSpecs(resizedBitmap.getWidth(), resizedBitmap.getHeight());
		}
		
		if (dst != null)
		{
			dst.setVisibility(View.GONE);
		}
		
		return new ImageSpecs(0, 0);
	}
	
	/**
	 * Each of these checks compares only the orientation recorded by the last call that had a
	 * context.
	 */
	private static boolean isConfirmedLandscapeOrientation()
	{
		if(orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			return true;
		}
		return false;
	} 
	
	private static boolean isConfirmedPortraitOrientation()
	{
		if(orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			return true;
		}
		return false;
	}
	
	private static boolean isUnknownOrientation()
	{
		if(orientation == Configuration.ORIENTATION_UNDEFINED)
			return true;
		return false;
	}
}
