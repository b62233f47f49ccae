/*
 * Wraps one ImageView, centered in a RelativeLayout, so a button can show an icon from a drawable
 * resource or from a remote URL. All three constructors lead to the last one, which builds and
 * adds the image view, and each public method then forwards to that view.
 */
package com.belravel.common.android.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;

public class IconButton extends RelativeLayout {

	private ImageView imageView;
	
	public IconButton(Context context) {
		this(context, null);
	}
	
	public IconButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public IconButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context) {
		
		imageView = new ImageView(context);
		// Keeps the image from handling clicks itself, so presses go to this layout.
		imageView.setClickable(false);
		
		LayoutParams imageLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		imageLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		super.addView(imageView, imageLayoutParams);
		
	}
	
	public void setImageResource(int resId) {
		imageView.setImageResource(resId);
	}
	
	public void setRemoteImageResource(String url) {
		// A null or empty URL is ignored and the current image stays; otherwise Picasso loads the
		// image in the background and sets it on the view when it arrives.
		if(!TextUtils.isEmpty(url))
			Picasso.get().load(url).into(imageView);
	}
	
	public void setColorFilter(int color) {
		imageView.setColorFilter(color);
	}
	
	public void animateIcon(Animation animation) {
		imageView.startAnimation(animation);
	}
	
}
