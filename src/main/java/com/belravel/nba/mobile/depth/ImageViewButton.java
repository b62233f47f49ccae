/*
 * RelativeLayout holding a single ImageView centred in it, built by every constructor through
 * init. The src image is read from XML attributes only when the static attribute array has been
 * set beforehand. Otherwise the view starts empty until setImageResource or getImageView is used.
 */
package com.belravel.nba.mobile.depth;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class ImageViewButton extends RelativeLayout 
{

	/**
	 * Must be set to the custom image_view attr array
	 */
	public static int IMAGE_VIEW_BUTTON_ATTRS[] = null;
	/**
	 * Must be set to the custom image_view attr index for the src attribute
	 */
	public static int IMAGE_VIEW_BUTTON_ATTR_SRC = 0;

	private ImageView imageView;
	
	public ImageViewButton(Context context) 
	{
		// Constructors chain down to the three-argument form, so init runs exactly once per view.
		this(context, null);
	}
	
	public ImageViewButton(Context context, AttributeSet attrs) 
	{
		this(context, attrs, 0);
	}
	
	public ImageViewButton(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}
	
	private void init(Context context, AttributeSet attrs, int defStyle) 
	{
		imageView = new ImageView(context);
		// Styling needs both the static attr array and XML attributes; a view created in code,
		// with attrs null, skips it.
		if(IMAGE_VIEW_BUTTON_ATTRS != null && attrs != null)
		{
			TypedArray a = context.obtainStyledAttributes(attrs, IMAGE_VIEW_BUTTON_ATTRS, defStyle, 0);
			//Check src
			if(a.hasValue(IMAGE_VIEW_BUTTON_ATTR_SRC))
			{
				int resId = a.getResourceId(IMAGE_VIEW_BUTTON_ATTR_SRC, 0);
				// A resource id of 0 means no resource, so the image is left unset.
				if(resId != 0)
				{
					imageView.setImageResource(resId);
				}
			}
		}
		
		LayoutParams layoutParams = new LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(CENTER_IN_PARENT);
		super.addView(imageView,layoutParams);
	}
	
	public ImageView getImageView()
	{
		return this.imageView;
	}
	
	/**
	 * 
	 * @param	resId
	 * @see		android.widget.ImageView#setImageResource(int)
	 */
	public void setImageResource(final int resId)
	{
		imageView.setImageResource(resId);
	}
}
