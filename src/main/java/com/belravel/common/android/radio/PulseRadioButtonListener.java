/*
 * Variant of the radio button listener in which the play image stays visible in every state and
 * only the stop image is shown or hidden. Stop is visible while buffering or playing and invisible
 * when stopped. Buffering feedback is a pulse animation on the stop image, which onAnimationEnd
 * restarts while the service still reports buffering and the stop image is on screen.
 */
package com.belravel.common.android.radio;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.belravel.common.android.util.DLog;

public class PulseRadioButtonListener extends RadioButtonListener
{

	public PulseRadioButtonListener(Activity parent, View button, ImageView play, ImageView stop, ImageView buffer, Stream stream)
	{
		super(parent, button, play, stop, buffer, stream);
	}

	/**
	 * Unlike the base class, buffering shows the stop image rather than a separate buffer image,
	 * and this callback does not start the pulse itself.
	 */
	@Override
	public void onBufferingStarted()
	{
		DLog.v("Radio","onBufferingStarted in Parent RadioButtonlistener");
		setViewVisibility(play,View.VISIBLE);
		setViewVisibility(stop,View.VISIBLE);
	}	
	
	@Override
	public void onStopped(RadioService.RadioStoppageReason reason)
	{
		setViewVisibility(play,View.VISIBLE);
		setViewVisibility(stop,View.INVISIBLE);
		DLog.v("Radio","onStopped in Parent RadioButtonlistener: reason: " + reason);
	}	
	
	@Override
	public void updateRadioButtonState()
	{
		//we might have missed a signal, so check again here
		if (RadioService.PLAYING)
		{
			DLog.v("Radio","Found radio PLAYING and updating.");
			setViewVisibility(play,View.VISIBLE);
			setViewVisibility(stop,View.VISIBLE);
		}
		else if (RadioService.BUFFERING)
		{
			DLog.v("Radio","Found radio BUFFERING and updating.");
			setViewVisibility(play,View.VISIBLE);
			setViewVisibility(stop,View.VISIBLE);
		}
		else
		{
			DLog.v("Radio","Found radio NOT PLAYING and updating.");
			setViewVisibility(play,View.VISIBLE);
			setViewVisibility(stop,View.INVISIBLE);
		}
	}

	@Override
	public void onStarted()
	{
		// Stops a pulse left over from buffering and clears the flag, so later code sees no
		// animation in progress.
		if (animating && radioBufferingAnimation!=null)
		{
			radioBufferingAnimation.cancel();
			if (buffer!=null)
				buffer.setAnimation(null);
			animating = false;
		}
		setViewVisibility(play,View.VISIBLE);
		setViewVisibility(stop,View.VISIBLE);
		
		DLog.v("Radio","onStarted in Parent RadioButtonlistener");
	}
	
	@Override
	public void startRadioAnimation()
	{
		if (parent==null)
			return;
		animating = true;
		// A fresh Animation is loaded on each call and replaces radioBufferingAnimation, so
		// onAnimationEnd reacts only to the most recent pulse.
		radioBufferingAnimation = AnimationUtils.loadAnimation(parent, RESOURCE_ID_RADIO_ANIMATION);
		radioBufferingAnimation.setAnimationListener(this);
		stop.startAnimation(radioBufferingAnimation);
		
		setViewVisibility(play,View.VISIBLE);
	}
	
	@Override
	public void onAnimationEnd(Animation animation)
	{
		
		// Ends of older, replaced pulses fail this check and are ignored.
		if (animation.equals(radioBufferingAnimation))
		{
			if(RadioService.BUFFERING)
			{
				// The pulse repeats only while the stop image is on screen, so a hidden button
				// stops looping even if buffering continues.
				if(stop.isShown())
				{
					startRadioAnimation();
				}
			}
			else if(RadioService.PLAYING)
			{
				DLog.v("Radio","onAnimationEnd in radiobuttonlistener, PLAYING");
				setViewVisibility(play,View.VISIBLE);
				setViewVisibility(stop,View.VISIBLE);
				animating = false;
			}
			else
			{
				DLog.v("Radio","onAnimationEnd in radiobuttonlistener, NOT PLAYING");
				setViewVisibility(play,View.VISIBLE);
				setViewVisibility(stop,View.INVISIBLE);
				animating = false;
			}
		}
	}
	
	@Override
	public String getStreamAnalyticsMajorString()
	{
		// This variant supplies no analytics string.
		return (null);
	}	
	
	@Override public void onAnimationRepeat(Animation animation) {	}

	@Override public void onAnimationStart(Animation animation) { }	
}
