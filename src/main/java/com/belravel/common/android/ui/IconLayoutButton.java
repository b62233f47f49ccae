/*
 * Takes the button's icon from an inflated layout: setLayout adds that layout and picks out its
 * ImageView, and the overridden image and animation methods act on that view. setLayout must run
 * before setImageResource or animateIcon, because imageView is null until then.
 */
package com.belravel.common.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

public class IconLayoutButton extends IconButton {

	/**
	 * Hides IconButton's private image view; setColorFilter and setRemoteImageResource are not
	 * overridden, so they still act on the parent's centered view.
	 */
	private ImageView imageView;
	private Context context;
	
	public IconLayoutButton(Context context) {
		this(context, null);
	}
	
	public IconLayoutButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public IconLayoutButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context) {
		
		this.context = context;
		
	}
	
	public void setLayout(int layoutId, int imageViewId) {
		
		View view = inflate(this.context, layoutId, null);
		imageView = (ImageView) view.findViewById(imageViewId);
		super.addView(view);
		
	}
	
	@Override
	public void setImageResource(int resId) {
		imageView.setImageResource(resId);
	}
	
	@Override
	public void animateIcon(Animation animation) {
		imageView.startAnimation(animation);
	}
	
}
