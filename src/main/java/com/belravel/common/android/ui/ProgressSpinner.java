/*
 * Spins this image with the animation resource named in RESOURCE_ID_ANIMATION and starts it again
 * each time it ends, for as long as animating is set. startAnimation loads a new animation and
 * sets the flags. stopAnimation only changes the flags, so the loop stops at the next end or
 * repeat callback.
 */
package com.belravel.common.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

public class ProgressSpinner extends ImageView implements Animation.AnimationListener {

	/**
	 * Must be set to an animation resource before startAnimation runs, because loadAnimation reads
	 * it.
	 */
	public static int RESOURCE_ID_ANIMATION;
	
	private Animation animation;
	
	private boolean animating;
	private boolean cancelled;
	
	public ProgressSpinner(Context context) {
		this(context, null);
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}
	
	public ProgressSpinner(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}
	
	public ProgressSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		init();
	}
	
	private void init() {
		animating = false;
		cancelled = false;
	}
	
	public void startAnimation() {
		animating = true;
		cancelled = false;
		// Loads a fresh Animation on every call and registers this class as its listener.
		animation = AnimationUtils.loadAnimation(getContext(), RESOURCE_ID_ANIMATION);
		animation.setAnimationListener(this);
		super.startAnimation(animation);
	}
	
	public void stopAnimation() {
		animating = false;
		cancelled = true;
		animation = null;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		
		// Starting again with a newly loaded animation keeps it looping until stopAnimation clears
		// animating.
		if(animating)
			startAnimation();
		
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
		// For an animation that repeats on its own, a stop takes effect here, at the next repeat.
		if(cancelled)
			super.clearAnimation();
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}
	
	
	
}
