/*
 * A RadioButtonListener that drives only the buffer indicator, passing null to the parent for the
 * play and stop views. The indicator is shown while the radio is playing or buffering and hidden
 * otherwise. While RadioService.BUFFERING stays true, the buffering animation restarts itself each
 * time it ends. Start and stop callbacks cancel the running animation and set the indicator's
 * visibility directly.
 */
package com.belravel.common.android.radio;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.belravel.common.android.util.DLog;

public class EdgeGlowRadioButtonListener extends RadioButtonListener{

	public EdgeGlowRadioButtonListener(Activity parent, View view, ImageView top, Stream s) {
		super(parent, view, null, null, top, s);
	}

	@Override
	public void onBufferingStarted() {
		DLog.v("Radio", "onBufferingStarted in Parent RadioButtonlistener");
	}


	@Override
	public String getStreamAnalyticsMajorString() {
		return null;
	}

	@Override
	public void onStopped(RadioService.RadioStoppageReason reason) {
		setViewVisibility(buffer, View.INVISIBLE);
		DLog.v("Radio", "onStopped in Parent RadioButtonlistener: reason: "+reason);
	}

	/**
	 * The no-argument form does nothing. State is refreshed through the overload that takes a
	 * stream id.
	 */
	@Override
	public void updateRadioButtonState() {	
	}
	
	/**
	 * A button whose stream differs from streamId is reset to idle. Only the matching button
	 * follows the service flags. stream and stream.id must be non-null here.
	 */
	public void updateRadioButtonState(String streamId) {
		if(!stream.id.equals(streamId)){
			DLog.v("Radio", "Found a non-applicable radio button and updating state to STOPPED");
			
			setViewVisibility(play, View.VISIBLE);
			setViewVisibility(buffer, View.INVISIBLE);
			setViewVisibility(stop, View.INVISIBLE);
		}else{
			// Both PLAYING and BUFFERING show the indicator. It is hidden only when neither flag
			// is set.
			if(RadioService.PLAYING){
				DLog.v("Radio", "Found radio PLAYING and updating.");
	    		setViewVisibility(buffer, View.VISIBLE);
	    	}else if(RadioService.BUFFERING){
	    		DLog.v("Radio", "Found radio BUFFERING and updating.");
	    		setViewVisibility(buffer, View.VISIBLE);
	    	}else{
	    		DLog.v("Radio", "Found radio NOT PLAYING and updating.");
	    		setViewVisibility(buffer, View.INVISIBLE);
	    	}
		}
	}

	@Override
	public void onStarted() {

		// Cancels the loop started by startRadioAnimation and clears the animation from the view.
		// Otherwise onAnimationEnd could restart it after playback has already begun.
		if (animating && radioBufferingAnimation != null) {
			// the animation is currently running: cancel it, clear the animation, and flag that it's not animating
			radioBufferingAnimation.cancel();
			if (buffer != null) {
				buffer.setAnimation(null);
			}
			animating = false;
		}
		
		setViewVisibility(buffer, View.VISIBLE);

		DLog.v("Radio", "onStarted in Parent RadioButtonlistener");
	}
	
	@Override
	public void startRadioAnimation(){
		// parent serves as the Context for loading the animation resource. Without it, nothing
		// starts and animating stays unchanged.
		if (parent == null) {
			return;
		}
		animating = true;
		radioBufferingAnimation = AnimationUtils.loadAnimation(parent, RESOURCE_ID_RADIO_ANIMATION);
		// Registering this object means onAnimationEnd below decides whether to loop.
		radioBufferingAnimation.setAnimationListener(this);
		buffer.startAnimation(radioBufferingAnimation);
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		// Forms the loop: while the service still reports BUFFERING, each finished run starts a
		// new one. Once it stops buffering, the final visibility depends on PLAYING and animating
		// is cleared.
		if(animation.equals(radioBufferingAnimation)){
			if(RadioService.BUFFERING){
				startRadioAnimation();
			}else if (RadioService.PLAYING){
				// The buffering animation ended, but we got data already! Switch to playing state!
				DLog.v("Radio", "onAnimationEnd in radiobuttonlistener, PLAYING");
				setViewVisibility(buffer, View.VISIBLE);
				animating = false;
			}else{
				DLog.v("Radio", "onAnimationEnd in radiobuttonlistener, NOT PLAYING");
				setViewVisibility(buffer, View.INVISIBLE);
				animating = false;
			}
		}
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
		setViewVisibility(buffer, View.VISIBLE);
	}
	
	/**
	 * Builds a slash-terminated path from the major string and the stream id. For example, "radio"
	 * with id "abc" becomes "radio/" then "radio/abc", and finally "radio/abc/". An empty result
	 * becomes null.
	 */
	private String getAnalyticsGanString(){
		String analyticsString = getStreamAnalyticsMajorString();
		
	    String src = "" ;
	    
	    if (stream != null) {
	    	src = stream.id ;
	    }
		
		// Append the stream id, separated by "/"
	    if (src != null && src.length() > 0) {
	    	
	    	// if last char is not '/' - append it
	    	
	    	if(analyticsString.charAt(analyticsString.length()-1) != '/') {
				analyticsString += "/"; 
			} 

	    	analyticsString += src;		
	    }
	    
		if (analyticsString != null && !analyticsString.equals("")) {
			
	    	// last char is not '/' - append it
	    	if(analyticsString.charAt(analyticsString.length()-1) != '/') {
	    		analyticsString += "/"; 
			} 
		}else{
			analyticsString = null;
		}

		return analyticsString;	
	}
	
}
