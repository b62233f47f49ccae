/*
 * Runs a background loop that fetches the headline photo list when the activity has none,
 * prefetches each photo URL with Picasso, then on every rotation interval takes the next photo.
 * For each photo it posts UI-thread tasks that load the sharp and blurred images into the front
 * group. When the blurred URL is empty, the sharp image is blurred locally instead. A fade-in on
 * the front group copies the cached bitmaps into the back group when it ends, then hides the
 * front. updateBlur sets both groups' blurred-image alpha from the horizontal drag distance.
 */
package com.belravel.nba.mobile.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.home.data.HeadlinePhotoData;

/**
 * 
 * HeadlinePhotoThread
 *
 * Background thread which fetches the headline images to display on the home screen.
 * It publishes them to the home activity's UI thread handler for update on the UI thread.
 * It references the View objects of the family of Views in the headline box and runs the animations.
 *
 */
public class HeadlinePhotoThread extends Thread implements Animation.AnimationListener
{
	private HomeActivity homeActivity;
	Context mContext;
	
	//The front view is the one which fades in and up onto the back view
	private BlurringPhotoGroup frontGroup, backGroup;
	
	/**
	 * True from the start of the fade until onAnimationEnd. While true, updateBlur does nothing
	 * and startFadeAnimation will not start a second fade.
	 */
	private boolean inAnimating = false;
	private Animation inAnimation;

	/**
	 * Written by the background loop and read later by posted runnables and by onAnimationEnd.
	 * Those readers see the value current when they run, not the value from when they were posted.
	 */
	private HeadlinePhotoData.HeadlinePhoto currentPhoto;
	
	public HeadlinePhotoThread(HomeActivity homeActivity, RelativeLayout frontLayout, RelativeLayout backLayout, final Context context)
	{
		this.homeActivity = homeActivity;
		this.frontGroup = new BlurringPhotoGroup(frontLayout, BlurringPhotoGroup.PhotoGroupType.FRONT);
		this.backGroup = new BlurringPhotoGroup(backLayout, BlurringPhotoGroup.PhotoGroupType.BACK);
		this.mContext = context;
	}
	
	public void showBlurredOnly(boolean blurredOnly) {
		frontGroup.showBlurredOnly(blurredOnly);
		backGroup.showBlurredOnly(blurredOnly);
	}
	
	/*
	 * Update the alpha of the blurred photo to fade during dragging
	 */
	public void updateBlur(int travelX)
	{
		// While the fade is running, the blur alpha is left as it is.
		if (inAnimating) return;

		float alpha = 0;
		// With two scroll children, alpha rises with travel when rightGameId is non-null and
		// empty, and falls with travel otherwise. Both cases are clamped to 0..1: with width 1080
		// and travelX 540 either case gives 0.5, and travelX 1620 gives 1 or 0.
		if (homeActivity.scrollChildCount == 2)
		{
			if (homeActivity.rightGameId != null && homeActivity.rightGameId.length() == 0)
    	    {
    	        alpha = (float) travelX / (float)homeActivity.portraitDisplayWidth;
    	        alpha = (float) Math.min(1, Math.max(0, alpha));
    	    }
			else
			{
	            alpha = 1 - (float) travelX / (float)homeActivity.portraitDisplayWidth;
	            alpha = (float) Math.min(1, Math.max(0, alpha));
			}
		}
        
        else if (homeActivity.scrollChildCount == 3 || homeActivity.scrollChildCount == 1)
        {
        	// With one or three children, alpha goes from 0 at travelX 0 up to 1 at one width,
        	// then back down to 0 at two widths. For example, width 1000 and travelX 1500 give 1 -
        	// 500/1000 = 0.5. This branch does not clamp, and any other child count leaves alpha
        	// at 0.
        	if (travelX < ((float)homeActivity.portraitDisplayWidth))
        	{
        		alpha = (float) travelX / (float)homeActivity.portraitDisplayWidth;
        	}
    		else
    		{    	
        		alpha = 1 - (float)((float)travelX - (float)homeActivity.portraitDisplayWidth) / (float)homeActivity.portraitDisplayWidth;
    		}
        }
		
		backGroup.updateAlpha(alpha);
		frontGroup.updateAlpha(alpha);
	}
	
	@Override
	public void run()
	{
		// Ends only when the sleep below is interrupted.
		while (true)
		{
			//Initialize and update any headline photo data if it hasn't yet been initialized
			if (homeActivity.headlinePhotoData == null || homeActivity.headlinePhotoData.size() == 0)
			{
				// The feed URL is the configured base URL followed by the feature-images path.
				String featureImagesUrl = homeActivity.getString(R.string.config_base_url) + homeActivity.getResources().getString(R.string.LOADING_PATH_FEATURE_IMAGES);
				Connection connection = ConnectionFactory.getConnection(featureImagesUrl, ConnectionFactory.RequestMethod.GET, null, null, null, true, true, true);
				if(connection.successfulResponse())
				{
					DLog.v("HEADLINE", "Data is valid");
					Node node = NodeFactory.nodeFromBytes(connection.data);
					// An unparseable body becomes an empty Node, so headlinePhotoData is still
					// replaced.
					if(node == null)
					{
						node = new Node();
					}
					homeActivity.headlinePhotoData = new HeadlinePhotoData(node);
				}
				else
				{
					// A failed request stores an empty list. Because size() is then 0, the next
					// pass of the loop tries the download again.
					homeActivity.headlinePhotoData = new HeadlinePhotoData(new Node());
				}
				
				// Warms Picasso's cache so the later loads into the views can be served locally.
				if (homeActivity.headlinePhotoData != null) {
					for (HeadlinePhotoData.HeadlinePhoto photo : homeActivity.headlinePhotoData)
					{
						Picasso.get().load(photo.url).fetch();
					}
				}

			}
			
			//Fetch images for the next photo
			currentPhoto = homeActivity.headlinePhotoData.nextPhoto();
	    	// A null from nextPhoto is logged as a null url and skipped by the check below.
	    	DLog.v("HEADLINE", "Retrieved next photo url: " + (currentPhoto != null ? currentPhoto.url : null));
			
	    	if (currentPhoto != null)
	    	{
				//Load the photo into the front view on the UI thread
	    		homeActivity.mainHandler.post(new Runnable()
	    		{
					@Override
					public void run() {
						if (mContext != null) {
							Picasso.get()
									.load(currentPhoto.url)
									.into(frontGroup.imageView);
						}
					}
	    		});
				
				// A non-empty blurredUrl is loaded as-is. An empty one falls through to blurring
				// the sharp image on the device with the data's blurRadius.
				if (!"".equals(currentPhoto.blurredUrl))
				{
					homeActivity.mainHandler.post(new Runnable()
					{
						@Override
						public void run() {
							if (mContext != null) {
								Picasso
										.get()
										.load(currentPhoto.blurredUrl)
										.into(frontGroup.blurredView);
							}
						}
					});
				}
				else if (mContext != null)
				{
					homeActivity.mainHandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							Picasso
									.get()
									.load(currentPhoto.url)
									.transform(new GaussianBlurImage(homeActivity.headlinePhotoData.blurRadius))
									.into(frontGroup.blurredView);
						}
					});
				}
	    	}
			
	    	try 
			{
				// Waits one rotation interval before the next photo; an interrupt here is the
				// thread's only exit.
				sleep(HomeActivity.HEADLINE_PHOTOS_ROTATION_INTERVAL);
			} 
	    	catch (InterruptedException e) {
				// The thread was interrupted, break out
				return;
			}
		}
	}
	
	/**
	 * The tag carries the target ImageView. The bitmap is applied on the UI thread because view
	 * updates must happen there.
	 */
	private ImageCache.ImageCacheListener headlineListener = new ImageCache.ImageCacheListener()
	{

		@Override
		public void onImageRetreived(final String url, final Bitmap bitmap, final Object tag)
		{
			final ImageView photoView = (ImageView) tag;
			homeActivity.runOnUiThread(new Runnable()
			{
				@Override
				public void run() {
					setImage(url, bitmap, photoView);
				}
			});
		}
		
	};
	
	/*
	 * This gets called when the main thread is allowed to update the views
	 */
	private void setImage(String url, Bitmap bitmap, ImageView photoView)
	{
		if(currentPhoto != null && photoView != null && bitmap != null)
		{
			DLog.v("HEADLINE", "in setImage url = " + currentPhoto.url);
			
			// Checked before the bitmap is set, so the fade starts only once both the sharp and
			// blurred images of the current photo are already in ImageCache.
			boolean showing = (ImageCache.containsImageForUrl(currentPhoto.url) && ImageCache.containsImageForUrl(currentPhoto.blurredUrl));

			photoView.setImageBitmap(bitmap);
			
			if(showing)
	    	{
	    		startFadeAnimation();
	    	}
		}
	}
	
	/*
	 * Start the fadein, fadeout animation
	 */
	private void startFadeAnimation()
	{
		if (inAnimating) return;
		
		inAnimating = true;
		
		// The animation is built once and reused. Later fades call reset() so the same instance
		// can play again from the start.
		if (inAnimation == null)
		{
			inAnimation = AnimationUtils.loadAnimation(homeActivity, R.anim.fade_in);
			inAnimation.setFillAfter(false);
			inAnimation.setAnimationListener(this);
		}
		else
		{
			inAnimation.reset();
		}
		
		frontGroup.group.startAnimation(inAnimation);
	}

	/**
	 * A Picasso transformation that blurs with Blur.fastblur. A radius of 0 returns the source
	 * untouched. When a new bitmap comes back, the source is recycled, as Picasso requires of
	 * transformations that return a different bitmap. Picasso uses key() when caching the result.
	 */
	private class GaussianBlurImage implements Transformation
	{
		private int radius;

		public GaussianBlurImage(final int radius)
		{
			this.radius = radius;
		}

		@Override
		public Bitmap transform(final Bitmap source)
		{
			Bitmap blurred;

			if (radius != 0)
			{
				blurred = Blur.fastblur(mContext, source, radius);
			}
			else
			{
				blurred = source;
			}

			if (blurred != source)
			{
				source.recycle();
			}

			return blurred;
		}

		@Override
		public String key()
		{
			return "blur()";
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) 
	{
		// Only the fade-in is handled. After it, the back group receives the current photo's
		// cached images and the front group is hidden, leaving the back showing the same picture.
		if(animation.equals(inAnimation))
		{	
			inAnimating = false;
			
			homeActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() 
				{
					backGroup.blurredView.setImageBitmap(ImageCache.cachedImageForUrl(currentPhoto.blurredUrl));
					backGroup.imageView.setImageBitmap(ImageCache.cachedImageForUrl(currentPhoto.url));
					
					frontGroup.group.setVisibility(View.GONE);
				}
			});
		}	
	}

	@Override
	public void onAnimationRepeat(Animation animation) {}

	@Override
	public void onAnimationStart(Animation animation) 
	{
		// The front group is hidden at the end of each fade, so it is made visible again as each
		// fade begins.
		frontGroup.group.setVisibility(View.VISIBLE);
	}

}
