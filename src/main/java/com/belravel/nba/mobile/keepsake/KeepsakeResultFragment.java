/*
 * Drives one screen of a step-by-step keepsake flow whose progress is held in the state field, a
 * KeepsakeActivity.State value that each handler sets before populateState shows, hides, enables
 * and relabels the three buttons and the preview image. Template data arrives from the loader
 * through loadWithNode, populate fills the title, description and link buttons, and setup picks
 * the starting step from how many keepsakes the data holds. Chosen photos come back through
 * onResult: overlay results go straight to waiting for save, while other types are posted to the
 * server on a worker thread and the returned bytes become the result. Saving writes the result to
 * a media file, sharing then hands it to other apps, and the step, selected keepsake, result bytes
 * and temp path survive recreation through the saved instance state bundle.
 */
package com.belravel.nba.mobile.keepsake;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.fragment.DataLoader;
import com.belravel.common.android.fragment.LoadingFragment;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.social.twitter.Shareable;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.BitmapUtils;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.FileSystemUtils;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.MediaFileScanner;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.WallpaperCache;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.xml.Node;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.rewards.LegacyLoyaltyManager;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own click listener for the thumbnail and three buttons, as the image cache callback
 * for preview downloads, and as a Shareable whose system share sends the selected keepsake's
 * social text and link.
 */
public class KeepsakeResultFragment extends LoadingFragment implements View.OnClickListener, ImageCache.ImageCacheListener, Shareable {

	/**
	 * Bundle key for the step's enum name; onCreate turns it back into a State with valueOf, which
	 * throws if the stored name matches no constant.
	 */
	private static final String ARG_STATE = "keepsake state";
	private View contentView;
	private TextView title;
	private TextView description;
	private Button buttonSelect;
	private Button buttonSubmit;
	private Button buttonShare;
	private LinearLayout buttonFrame;
	private ImageView previewThumb;
	private TextView previewText;
	
	/**
	 * Result image bytes returned by the server for non-overlay keepsakes; saveResultImageSync
	 * writes exactly these bytes, and onSaveInstanceState keeps them so the bitmap can be decoded
	 * again after recreation.
	 */
	private byte[] resultPhotoBytes = null; 
	private Bitmap resultPhoto = null;  //Result photo, in bitmap form;
	/**
	 * Set by either save path to the destination media file; the share button shows a popup
	 * instead of sharing while it is still null.
	 */
	private File savedFile = null;
	/**
	 * Path of the photo file returned by the photo step; it is the fallback source for the bitmap
	 * when no server bytes exist, and the file renameTempToPermanent moves into the media
	 * directory.
	 */
	private String photoTempPath = null;
	
	private KeepsakeData data;
	private Bitmap previewPhoto;
	
	private boolean all_previews_loaded = false;
	/**
	 * True when the loaded data holds exactly one keepsake; only then does S0_NEED_PHOTO show that
	 * keepsake's preview in the thumbnail.
	 */
	private boolean single_keepsake = false;

	
	private DataLoader keepsakeLoader;
	
	/**
	 * Keepsake the result belongs to; onImageRetreived drops downloaded previews whose tag id does
	 * not match it, and reset clears it.
	 */
	private Keepsake selectedKeepsake;
	
	/**
	 * Current step of the flow; written on the UI thread and also on the worker threads started by
	 * saveResultImage and onResult, and read by populateState and onClick.
	 */
	private KeepsakeActivity.State state;
	
	public static KeepsakeResultFragment newInstance()
	{
		return new KeepsakeResultFragment();
	}
	
	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		// A fresh start clears ImageCache and waits at NEED_PREVIEW until setup runs; a recreated
		// fragment restores its step and photo instead.
		if ( savedInstanceState == null )
		{
			ImageCache.clearCache();
			DLog.v("Keepsake", "state was null");
			state = KeepsakeActivity.State.NEED_PREVIEW;
		}
		else
		{
			state = KeepsakeActivity.State.valueOf(savedInstanceState.getString(ARG_STATE));
			selectedKeepsake = (Keepsake)savedInstanceState.getSerializable("Keepsake Edit Activity extra selected keepsake");
			resultPhotoBytes = savedInstanceState.getByteArray("Keepsake result photo bytes");
			photoTempPath = savedInstanceState.getString("Keepsake photo temp path");
			// Server bytes take precedence over the temp file, because after submission the bytes
			// hold the finished result while the temp file still holds the photo that was sent up.
			if ( resultPhotoBytes != null )
				resultPhoto = BitmapUtils.decodeByteArray(resultPhotoBytes, 2);
			else if ( photoTempPath != null )
				resultPhoto = BitmapUtils.decodeFile(photoTempPath, 2);
			DLog.v("Keepsake", "Found state in on create: " + state);
		}
		        
		super.onCreate(savedInstanceState);
	}
	
	
	@Override
	public void onResume()
	{
		super.onResume();
		KeepsakeActivity activity = (KeepsakeActivity) getActivity();
		// The activity's own submit button is hidden each time this screen resumes, and
		// populateState hides it again on every refresh.
		if ( activity != null )
			activity.showSubmitButton(false);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		contentView = inflater.inflate(R.layout.keepsake_result_fragment, container, false);
		return contentView;
	}
	
	@Override
	public void onSaveInstanceState(Bundle out)
	{
		super.onSaveInstanceState(out);
		// Stored as the enum's name so onCreate can rebuild it with valueOf.
		out.putCharSequence(ARG_STATE, state.name());
		out.putSerializable("Keepsake Edit Activity extra selected keepsake", selectedKeepsake);
		// The bytes and path are kept rather than the bitmap, so onCreate decodes a fresh bitmap
		// after recreation.
		out.putByteArray("Keepsake result photo bytes", resultPhotoBytes);
		out.putString("Keepsake photo temp path", photoTempPath);
		
		DLog.v("Keepsake" , "Saving instance state");

	}
	
	@Override 
	public void onDestroy()
	{
		super.onDestroy();
		DLog.v("Keepsake", "CALLING ON DESTROY IN RESULT ACTIVITY");
	}


	/**
	 * Finds and wires the views; title, description and the link-button frame stay hidden until
	 * populate has loaded data.
	 */
	@Override
	protected void populateViews() {

		buttonSelect = (Button)contentView.findViewById(R.id.keepsake_button_select_photo);
		buttonSelect.setOnClickListener(this);

		buttonSubmit = (Button)contentView.findViewById(R.id.keepsake_button_submit);
		buttonSubmit.setOnClickListener(this);

		buttonShare = (Button)contentView.findViewById(R.id.keepsake_button_share);
		buttonShare.setOnClickListener(this);

		previewThumb = (ImageView)contentView.findViewById(R.id.keepsake_result_thumb);
		previewThumb.setOnClickListener(this);

		title = (TextView)contentView.findViewById(R.id.keepsake_title);
		title.setVisibility(View.INVISIBLE);
		
		description = (TextView)contentView.findViewById(R.id.keepsake_description);
		description.setVisibility(View.INVISIBLE);
		
		previewText  = (TextView)contentView.findViewById(R.id.keepsake_result_text);

		buttonFrame = (LinearLayout)contentView.findViewById(R.id.network_button_frame);
		buttonFrame.setVisibility(View.GONE);

	}
	
	/**
	 * Applies the current step to the views and must run on the UI thread, which is why worker
	 * threads reach it through postPopulateState. It relies on populateViews having run first,
	 * since every case touches the button fields.
	 */
	private void populateState()
	{
		DLog.v("Keepsake", "Calling populateState() for state: " + state);
		
		KeepsakeActivity activity = (KeepsakeActivity)getActivity();
		if ( activity != null )
			activity.showSubmitButton(false);
		
		switch(state)
		{
		
		// No template chosen yet: every button is hidden and the placeholder image invites a tap
		// on the thumbnail, which onClick turns into a template pick request.
		case NEED_PREVIEW:
		{
			buttonSelect.setEnabled(false);
			buttonSelect.setVisibility(View.INVISIBLE);
			buttonSubmit.setEnabled(false);
			buttonSubmit.setVisibility(View.INVISIBLE);
			buttonShare.setEnabled(false);
			buttonShare.setVisibility(View.INVISIBLE);
			previewThumb.setImageResource(R.drawable.keepsake_photo_missing);
			previewText.setText(R.string.keepsake_text_button_select_template);
			previewText.setVisibility(View.VISIBLE);
			break;

		}
		// Template known, photo needed: only the select button is usable, and its click asks
		// KeepsakePickFragment for the user's photo.
		case S0_NEED_PHOTO: 
		{

			buttonSelect.setText(R.string.keepsake_text_button_select_s0);
			buttonSelect.setEnabled(true);
			buttonSelect.setVisibility(View.VISIBLE);
			buttonSubmit.setText(R.string.keepsake_text_button_submit_s0);
			buttonSubmit.setEnabled(false);
			buttonSubmit.setVisibility(View.GONE);
			buttonShare.setEnabled(false);
			buttonShare.setVisibility(View.INVISIBLE);
			
			// The preview comes from the wallpaper cache when present; otherwise a spinner shows
			// and the download result arrives in onImageRetreived with this keepsake as the tag.
			if ( single_keepsake && selectedKeepsake != null ) 
			{
				if ( WallpaperCache.containsImageForUrl(selectedKeepsake.preview_url) )
				{
					DLog.v("Keepsake", "Found cached keepsake preivew and setting");
					previewThumb.setImageBitmap(WallpaperCache.cachedImageForUrl(selectedKeepsake.preview_url));
				}
				else
				{
					DLog.v("Keepsake", "SHowing spinner and retreiving from wallpaper cache for url: " + selectedKeepsake.preview_url);
					showSpinner();
					WallpaperCache.retreiveImage(handler, selectedKeepsake.preview_url, this, selectedKeepsake);
				}
				
			}
			else
			{
				DLog.v("Keepsake", "NOT setting keepsake iamge");
			}
			
			previewText.setVisibility(View.INVISIBLE);
			break;
		}
		// S1_EDIT is set both while the photo is being submitted and after a submission fails;
		// every button stays hidden and the thumbnail shows resultPhoto, which setImageBitmap
		// clears when it is null.
		case S1_EDIT: 
		{
			buttonSelect.setText(R.string.keepsake_text_button_select_s1);
			buttonSelect.setVisibility(View.INVISIBLE);
			
			buttonSubmit.setText(R.string.keepsake_text_button_submit_s0);
			buttonSubmit.setEnabled(true);
			buttonSubmit.setVisibility(View.INVISIBLE);
			
			buttonShare.setEnabled(false);
			buttonShare.setVisibility(View.INVISIBLE);
			
			if ( resultPhoto == null )
			{
				DLog.v("Keepsake", "Just set user thumb to null because userPhoto is null");
			}
			
			previewThumb.setImageBitmap(resultPhoto);
			
			previewText.setVisibility(View.INVISIBLE);
			break;
		}
		// Leaves the thumbnail and text as they are; only the buttons are hidden and disabled.
		case S2_SUBMITTING: 
		{
			
			buttonSelect.setText(R.string.keepsake_text_button_select_s1);
			buttonSelect.setEnabled(false);
			buttonSelect.setVisibility(View.INVISIBLE);
			
			buttonSubmit.setText(R.string.keepsake_text_button_submit_s0);
			buttonSubmit.setEnabled(false);
			buttonSubmit.setVisibility(View.INVISIBLE);
			
			buttonShare.setEnabled(false);
			buttonShare.setVisibility(View.INVISIBLE);
			break;
		}
		// Result ready: the select button becomes Save, the submit button becomes Reset, and
		// sharing is enabled; onClick dispatches on the step, so the same buttons act differently
		// here.
		case S3_WAIT_SAVE: 
		{
			
			buttonSelect.setText(R.string.keepsake_text_button_save);
			buttonSelect.setEnabled(true);
			buttonSelect.setVisibility(View.VISIBLE);
			
			buttonSubmit.setText(R.string.keepsake_text_button_reset);
			buttonSubmit.setEnabled(true);
			buttonSubmit.setVisibility(View.VISIBLE);
			
			buttonShare.setEnabled(true);
			buttonShare.setVisibility(View.VISIBLE);
			
			previewThumb.setImageBitmap(resultPhoto);
			previewText.setVisibility(View.INVISIBLE);
			BitmapUtils.memoryCheck();
			break;
		}
		// Reset is disabled while saving, and onClick ignores the select button in S4_SAVING
		// because only S3_WAIT_SAVE starts a save, so a second tap cannot start another save
		// thread.
		case S4_SAVING: 
		{
			
			buttonSelect.setText(R.string.keepsake_text_button_save);
			buttonSelect.setVisibility(View.VISIBLE);
			
			buttonSubmit.setText(R.string.keepsake_text_button_reset);
			buttonSubmit.setEnabled(false);
			buttonSubmit.setVisibility(View.VISIBLE);
			
			buttonShare.setEnabled(true);
			buttonShare.setVisibility(View.VISIBLE);
			
			previewThumb.setImageBitmap(resultPhoto);
			previewText.setVisibility(View.INVISIBLE);
			break;
		}
		
		default:
			break;
		}
		
	}
	
	/**
	 * Lets worker threads and callbacks refresh the views by running populateState on the UI
	 * thread.
	 */
	private void postPopulateState()
	{
		postOnUiThread(new Runnable() {
			@Override
			public void run() {
				populateState();
			}
		});
	}

	@Override
	protected void initLoaders() {
		super.initLoaders();
		// Single loader, index 0, fetching from the keepsake loading path; its result reaches
		// loadWithNode and then populate.
		keepsakeLoader = new DataLoader(0, this) {
			
			@Override
			protected int getLoadingPath() {
				return R.string.LOADING_PATH_KEEPSAKE;
			}
			
			@Override
			protected boolean loadRequired() {
				return true;
			}
		};
	}
	
	

	@Override
	protected void dispatchLoaders() {
		super.dispatchLoaders();
		keepsakeLoader.dispatchLoad(true);
	}



	@Override
	protected void dispatchLoadersRefresh(boolean isRefreshing) {
		super.dispatchLoadersRefresh(isRefreshing);
		keepsakeLoader.refresh(isRefreshing);
	}



	@Override
	public boolean isLoading() {
		// Only the keepsake loader is consulted; the base class's loaders do not count toward this
		// answer.
		return keepsakeLoader.isLoading();
	}



	@Override
	protected void loadWithNode(int loaderIdx, Node data) {
		// Parses the loaded node into KeepsakeData; populate reads this field afterwards, and
		// setup returns without acting while it is still null.
		this.data = new KeepsakeData(data);
	}


	/**
	 * Fills the text and link buttons from the loaded data, falling back to string resources for
	 * an empty title or description, and restarts the flow only while no photo has been taken, so
	 * a reload in a later step keeps the current result.
	 */
	@Override
	protected void populate( int loaderIdx )
	{
		super.populate(loaderIdx);
		
		DLog.v("Keepsake", "Calling populate()");
		
		//Populate views
		Resources res = getResources();
		
		//Title
		if ( data.title.length() > 0 )
		{
			title.setText(data.title);
			title.setVisibility(View.VISIBLE);
		}
		else
		{
			title.setText(res.getString(R.string.keepsake_title));
		}
		title.setVisibility(View.VISIBLE);
		
		//Description
		if ( data.description.length() > 0 )
		{
			description.setText(data.description);
			description.setVisibility(View.VISIBLE);
		}
		else
		{
			// With no description from the data, the wording depends on the keepsake count: 3
			// keepsakes pick the multi-choice text, 1 picks the single one.
			description.setText(res.getString(data.keepsakes.size() > 1 ? R.string.keepsake_description_multi : R.string.keepsake_description));
		}
		description.setVisibility(View.VISIBLE);
		
		//Buttons
		buttonFrame.removeAllViews();

		for ( final KeepsakeData.WebLinkButton button : data.buttons )
		{
			View buttonView = inflate.inflate(R.layout.button_page_full_no_icon_no_bg , null);

			// Copied into a final local so the click listener below resolves this button's own
			// link.
			final YCUrl url = button.ycUrl;
			TextView tv = (TextView)buttonView.findViewById(R.id.button_text);
			tv.setText(button.label);

			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					YCUrlResolver.get().resolveUrl(url, getActivity(), URLResolver.LaunchType.PUSH_TOP);
				}
			});

			buttonFrame.addView(buttonView);
		}
		// The frame appears only when at least one link button exists.
		buttonFrame.setVisibility(data.buttons.size() > 0 ? View.VISIBLE : View.GONE);

		if ( data.share_label.length() > 0 )
		{
			buttonShare.setText(data.share_label);
		}

		// Only the first two steps rerun setup; in later steps the user's photo and result are
		// kept.
		if ( state == KeepsakeActivity.State.NEED_PREVIEW || state == KeepsakeActivity.State.S0_NEED_PHOTO)
		{
			DLog.v("Keepsake", "Calling setup() from populate()");
			setup();
		}
		

	}
	
	/**
	 * View changes are posted to the UI thread. A bitmap is applied only while the same keepsake
	 * is still selected, so a late download for an earlier selection cannot overwrite the current
	 * preview.
	 */
	@Override
	public void onImageRetreived(String key, final Bitmap bitmap, Object tag) {
		final Keepsake keepsake = (Keepsake)tag;

		DLog.v("Keepsake", "Called back to image retrieved: ");
		
		if ( bitmap != null && selectedKeepsake != null && selectedKeepsake.id.equals(keepsake.id ))
		{
			// Do stuff on UI thread
			postOnUiThread(new Runnable() {
				@Override
				public void run() {
					DLog.v("Keepsake", "Posting image and hiding spinner: ");
					previewThumb.setImageBitmap(bitmap);
					hideSpinner();
				}
			});
			BitmapUtils.memoryCheck(bitmap);
		}
		else
		{
			// A mismatched bitmap leaves the spinner as it is, but a failed download hides it so
			// the screen does not stay busy.
			DLog.v("Keepsake", "selectedKeepsake null: " + (selectedKeepsake == null) + " id match: " + (selectedKeepsake != null && selectedKeepsake.id.equals(keepsake.id)));
			if ( bitmap == null )
				postHideSpinner();
		}

	}
	
	
	/**
	 * Chooses the starting step from the keepsake count: exactly one keepsake is selected
	 * automatically and goes to S0_NEED_PHOTO, while zero or several go to NEED_PREVIEW for the
	 * user to choose. It tells the activity which case applies and posts a view refresh.
	 */
	private void setup()
	{
		// Data not loaded yet; populate calls setup again once it is.
		if ( data == null )
		{
			DLog.v("Keepsake", "setup 1");
			return;
		}	

		if ( data.keepsakes.size() == 1)
		{
			DLog.v("Keepsake", "setup 2");
			selectedKeepsake = data.keepsakes.get(0);
			state = KeepsakeActivity.State.S0_NEED_PHOTO;
			single_keepsake = true;
		}
		else
		{
			DLog.v("Keepsake", "setup 3");
			state = KeepsakeActivity.State.NEED_PREVIEW;
			single_keepsake = false;
		}	        
		
		KeepsakeActivity a = ((KeepsakeActivity)getActivity());
		if ( a != null )
			a.setSingleKeepsake(single_keepsake);
		postPopulateState();
		BitmapUtils.memoryCheck();

	}

	/**
	 * Ignored once detached, since every branch needs the activity.
	 */
	@Override
	public void onClick(View v) {
		
		KeepsakeActivity activity = ((KeepsakeActivity)getActivity());
		if ( activity == null )
			return;

		if ( v.equals(previewThumb) )
		{

			//Let the user pick a keepsake template
			if ( state == KeepsakeActivity.State.NEED_PREVIEW )
			{
				Bundle args = new Bundle();
				args.putSerializable("Keepsake Pick Activity extra keepsake data", data.keepsakes);
				// Request code 1 asks the activity for the template picker, passing the full
				// keepsake list as an argument.
				activity.requestFragmentForResult(1, args);
			}

		}
		else if( v.equals( buttonShare ) )
		{
			// Sharing needs a saved file first; savedFile is only set by the save step.
			if ( savedFile == null )
			{
				Popup.popup(getActivity(),  "Save Image", "You must save the image to your photo library before sharing.");
			}
			else
			{
				shareImage();
			}

		}
		else if ( v.equals( buttonSelect ) )
		{
			// The select button's meaning depends on the step: pick a photo in S0_NEED_PHOTO, save
			// in S3_WAIT_SAVE, and nothing in any other step.
			switch ( state )
			{

			case NEED_PREVIEW: 
				break;
			case S0_NEED_PHOTO: 
				
				KeepsakePickFragment.getUserPhoto(activity, selectedKeepsake);
							
				break;

			case S1_EDIT : 
				break;

			case S3_WAIT_SAVE :
				saveResultImage();
				break;

			default:
				break;

			}
		}
		else if ( v.equals( buttonSubmit ) )
		{
			DLog.v("Keepsake", "Calling on click for buttonSubmit in Result Activity");
			// The submit button acts only as Reset, once a result exists.
			if ( state == KeepsakeActivity.State.S3_WAIT_SAVE || state == KeepsakeActivity.State.S4_SAVING )
			{
				reset();
			}
		}
	}

	/**
	 * Drops the current selection and result, then lets setup choose the starting step again from
	 * the already loaded data.
	 */
	private void reset()
	{
		
		
		selectedKeepsake = null;
		resultPhotoBytes = null;
		resultPhoto = null;
		// Only requests a collection, so the released bitmap's memory may be reclaimed sooner.
		System.gc();

		setup();
	}
	
	/**
	 * Handles returns from the tweet composer and from the photo steps; any other request code is
	 * treated as a photo step return and told apart only by its result code.
	 */
	public void onResult(int requestCode, int resultCode, Intent data) {
		
		DLog.v("Keepsake", "Returned to onResult() in ResultFragment: requestCode: " + requestCode + " resultCode: " + resultCode);
		
		System.gc();
		
		KeepsakeActivity activity = (KeepsakeActivity)getActivity();
		if ( activity == null )
			return;
		
		// The return from the tweet share only records analytics and loyalty actions when the
		// result is OK.
		if ( requestCode == KeepsakeActivity.TWEET_COMPOSER_REQUEST_CODE )
		{
			getActivity(); 
			if (resultCode == Activity.RESULT_OK ) 
			{
				String eventString = getResources().getString(R.string.analytics_event_minor_tweet_submit);
				AnalyticsManager.registerEvent(activity.getAnalyticsMajorForResolver(), activity.getAnalyticsMinorForResolver(), eventString);

				// Two loyalty actions are reported for one tweet: the tweet itself and a content
				// share.
				LegacyLoyaltyManager.reportAction(getActivity() , new LegacyLoyaltyManager.UserAction(LegacyLoyaltyManager.UserActionType.TWEET));
				LegacyLoyaltyManager.reportAction(getActivity() , new LegacyLoyaltyManager.UserAction(LegacyLoyaltyManager.UserActionType.SHARE_CONTENT));
			}		
		}
		else
		{
			
			//Return from keepsake editing activity/library
			if ( resultCode == Activity.RESULT_OK ) // EditActivity returned without any Exceptions
			{

				DLog.v("Keepsake", "Calling onActivityResult() in Result Activity");

				// Keepsake selected by user
				selectedKeepsake = (Keepsake)data.getSerializableExtra("Keepsake Edit Activity extra selected keepsake");
				photoTempPath = data.getStringExtra("Keepsake Edit Activity extra keepsake file uri");
				if ( photoTempPath == null )
					DLog.v("Keepsake", "PHOTO TEMP PATH NULL");
				
				// Decoded with the same second argument onCreate uses for the temp file, so a
				// restored screen shows the same bitmap.
				resultPhoto = BitmapUtils.decodeFile(photoTempPath, 2);
				if ( resultPhoto != null )
					DLog.v("Keepsake", "Result photo preview size: width: " + resultPhoto.getWidth() + " height: " + resultPhoto.getHeight());
				

				// If Overlay returned from camera, go straight to wait for save
				if ( selectedKeepsake.type == Keepsake.Type.OVERLAY )
				{
					state = KeepsakeActivity.State.S3_WAIT_SAVE;
					postPopulateState();
				}
				// Other Keepsake types get sent to submit
				else
				{
					// The network call blocks, so it runs on a worker thread;
					// submitUserPhotoNetwork then moves to S3_WAIT_SAVE or back to S1_EDIT and
					// refreshes the views.
					state = KeepsakeActivity.State.S1_EDIT;
					postShowSpinner();
					
					//Submit user photo and keepsake ID to the server
					new Thread() {
						@Override
						public void run() {
							submitUserPhotoNetwork();
						}
					}.start();
				}

			} // End of ( resultCode == Activity.RESULT_OK )
			else if ( resultCode == KeepsakeActivity.RESULT_MEMORY_ERROR )
			{
				Popup.popup(activity, "Problem Creating Keepsake", "There was a problem creating your keepsake.  It may have been due to the use of an image that exceeded the memory limits of this application.  Please try again, reducing the resolution setting of your camera or choosing a smaller image file.");
				postOnUiThread(new Runnable() {

					@Override
					public void run() {
						DLog.v("Keepsake", "Calling reset() due to returning from a memory error");
						reset();
						return;
					}
				});
			}
			else if ( resultCode == KeepsakeActivity.RESULT_WRITE_ERROR )
			{
				Popup.popup(activity, "Problem Creating Keepsake", "There was a problem creating your keepsake.  It may have been due to your device media card or storage being unavailble for use.  Please try again.");
				postOnUiThread(new Runnable() {

					@Override
					public void run() {
						DLog.v("Keepsake", "Calling reset() due to returning from a file write error");
						reset();
						return;
					}
				});
			}

		}

	}
	
	/**
	 * Moves to S4_SAVING at once, so a second tap on Save does nothing, and saves on a worker
	 * thread. WARP results are written from the server bytes; every other type has its temp file
	 * renamed into place. Either way the step returns to S3_WAIT_SAVE afterwards so the user can
	 * save again or share.
	 */
	private void saveResultImage()
	{
		state = KeepsakeActivity.State.S4_SAVING;
		postShowSpinner();
		
		String eventString = getResources().getString(R.string.analytics_event_minor_keepsake_save);
		AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), eventString);
		
		new Thread() {
			@Override
			public void run() {
				if ( selectedKeepsake.type == Keepsake.Type.WARP )
				{
					saveResultImageSync();
					state = KeepsakeActivity.State.S3_WAIT_SAVE;
				}
				else
				{
					renameTempToPermanent();
					state = KeepsakeActivity.State.S3_WAIT_SAVE;
				}
			}
		}.start();
		

	}
	
	/**
	 * Moves the temp photo into the media directory under a name made of image_, the current time
	 * in milliseconds and .jpg, reports the outcome in a popup and hides the spinner.
	 */
	private void renameTempToPermanent()
	{
		Activity activity = getActivity();
		if ( activity == null )
			return;
		
		File photoTemp = new File(photoTempPath);
		
        String filename = String.valueOf(System.currentTimeMillis());
        savedFile = FileSystemUtils.getOutputMediaFile(activity, getResources().getString(R.string.media_directory_name), "image_" + filename + ".jpg");
        
        boolean success = false;
        
        if ( photoTemp.exists() )
        	success = photoTemp.renameTo(savedFile);
        
        // The temp file is removed whether or not the rename worked.
        if ( photoTemp.exists() )
        	photoTemp.delete();
        
        new MediaFileScanner(activity, savedFile).scanFile();
        
        if ( success )
        	Popup.popup(activity, "Image saved", "Image saved successfully!");
    	else
    		Popup.popup(activity, "Unable to Save Image", "There was a problem saving your image.  Please try again.");
        
        
        // Posted because this runs on the save thread.
        postHideSpinner();
	}
	
	/**
	 * Writes the server's result bytes to a new time-named JPEG in the media directory, but only
	 * when external storage is mounted read-write. Popups report success, an IO failure or missing
	 * storage, and the spinner is hidden on every path that gets past the activity check.
	 */
	private void saveResultImageSync()
	{
		Activity activity = getActivity();
		if ( activity == null )
			return;
		
			String ext_media_state = Environment.getExternalStorageState();
			boolean mExternalStorageAvailable = false;
			boolean mExternalStorageWriteable = false;
			DLog.v("Keepsake", "...External Storage state: " + ext_media_state);
			// MEDIA_MOUNTED means read-write; MEDIA_MOUNTED_READ_ONLY still fails the check below
			// because writing is needed; every other state counts as neither readable nor
			// writable.
			if (Environment.MEDIA_MOUNTED.equals(ext_media_state)) {
			    // We can read and write the media
			    mExternalStorageAvailable = mExternalStorageWriteable = true;
			} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(ext_media_state)) {
			    // We can only read the media
			    mExternalStorageAvailable = true;
			    mExternalStorageWriteable = false;
			} else {
			    // Something else is wrong. It may be one of many other states, but all we need
			    //  to know is we can neither read nor write
			    mExternalStorageAvailable = mExternalStorageWriteable = false;
			}
			
			if ( mExternalStorageAvailable && mExternalStorageWriteable )
			{
            String filename = String.valueOf(System.currentTimeMillis());
            savedFile = FileSystemUtils.getOutputMediaFile(activity, getResources().getString(R.string.media_directory_name), "image_" + filename + ".jpg");
			
            	try
            	{
            		DLog.v("Keepsake", "...Attempting to save file to : " + savedFile.getAbsolutePath());
            		OutputStream os = new FileOutputStream(savedFile);
            		os.write(resultPhotoBytes);
            		os.close();
            		new MediaFileScanner(activity, savedFile).scanFile();
            		Popup.popup(activity, "Image saved", "Image saved successfully!");
            	}
            	catch ( IOException e )
            	{
            		Popup.popup(activity, "Unable to Save Image", "There was a problem saving your image.  Please try again.");
            		DLog.v("Keepsake", "ExternalStorage Error writing " + savedFile + ": " + e.getMessage());
            	}
			}
			else
			{

            	DLog.v("Keepsake", "Device storage media unavailable: state:" + ext_media_state);
            	Popup.popup(activity, "Unable to Save Image", "Device storage media is currently unavailable.  Please check your removable media card and try again.");
			}

		
		postHideSpinner();
		
	}	
	
	
	/**
	 * Runs on a worker thread: compresses the user's photo to JPEG at quality 50, posts it to the
	 * image base URL plus the submit path plus the keepsake id, and decodes the response as the
	 * finished result. Success ends in S3_WAIT_SAVE; a failed compression, connection or decode
	 * ends in S1_EDIT with a popup, and after the activity check every path posts a view refresh
	 * and hides the spinner.
	 */
	private void submitUserPhotoNetwork()
	{	
		Activity activity = getActivity();
		if ( activity == null )
			return;
		
		
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// A null photo counts as a failed compression, so it reaches the same error popup.
		boolean compressSuccess = resultPhoto != null && resultPhoto.compress(Bitmap.CompressFormat.JPEG, 50, stream);

		if ( compressSuccess )
		{
			byte[] bytes = stream.toByteArray();

			// The keepsake id is appended straight after the submit path; with an id of 42 the URL
			// simply ends in 42, with no separator added here.
			String urlStr = getResources().getString(R.string.image_base_url) + getResources().getString(R.string.LOADING_PATH_KEEPSAKE_SUBMIT) + this.selectedKeepsake.id;
			Map<String, String> headers = new HashMap<String, String>();
			headers.put("Content-Type", "image/jpeg");
			
			DLog.v("Keepsake", "Submitting to: " + urlStr);
			
			Connection con = ConnectionFactory.getConnection(urlStr, ConnectionFactory.RequestMethod.POST, bytes, headers, null, true, true, false );

			
			if ( con.dataValid )
			{
				// The response bytes are kept as they are for saving and for restoring after
				// recreation; the bitmap is only a decoded copy for display.
				resultPhotoBytes = con.data;
				if ( resultPhotoBytes != null )
				{
					DLog.v("Keepsake", "returned with data: number of bytes: " + resultPhotoBytes.length);
				}
				else
				{
					DLog.v("Keepsake", "keepsake data returned null");
				}
				
				//Decode the result photo into the bitmap, retrying at smaller scales when memory runs out
				try
				{
					DLog.v("Keepsake", "Trying to decode returned data, scale 1");
					// Each retry after OutOfMemoryError doubles the second argument, 2 then 4 then
					// 8; if all three fail the step falls back to S1_EDIT.
					resultPhoto = BitmapUtils.decodeByteArray(resultPhotoBytes, 2);
					state = KeepsakeActivity.State.S3_WAIT_SAVE;
				}
				catch( OutOfMemoryError e )
				{
					try
					{
						DLog.v("Keepsake", "Trying to decode returned data, scale 2");
						resultPhoto = BitmapUtils.decodeByteArray(resultPhotoBytes, 4);
						state = KeepsakeActivity.State.S3_WAIT_SAVE;
					}
					catch( OutOfMemoryError e2 )
					{
						try 
						{
							DLog.v("Keepsake", "Trying to decode returned data, scale 4");
							resultPhoto = BitmapUtils.decodeByteArray(resultPhotoBytes, 8);
							state = KeepsakeActivity.State.S3_WAIT_SAVE;
						}
						catch (OutOfMemoryError e3 )
						{
							DLog.v("Keepsake", "Out of memory decoding result");
							state = KeepsakeActivity.State.S1_EDIT;
							Popup.popup(activity, "Error downloading image", "An error occurred while downloading your image.  Please try again later.");
						}
					}
				}
			}
			else //con invalid
			{
				Popup.popup(activity, "Error downloading image", Connection.errorPopupMessage(con));
				state = KeepsakeActivity.State.S1_EDIT;				
			}
		}
		else //Compression failed
		{
			Popup.popup(activity, "Error submitting image", "Unable to send your image.  Please try another image or try again later.");
			state = KeepsakeActivity.State.S1_EDIT;
		}
		// The step is final by now, so the posted refresh shows the matching buttons before the
		// spinner is hidden.
		postPopulateState();
		postHideSpinner();
	}
	
	
	/**
	 * Direct versions for code already on the UI thread; they do nothing once detached.
	 */
	private void showSpinner()
	{
		YinzMenuActivity a = (YinzMenuActivity)getActivity();
		if ( a != null )
			a.showSpinner();
	}

	private void hideSpinner()
	{
		YinzMenuActivity a = (YinzMenuActivity)getActivity();
		if ( a != null)
			a.hideSpinner();
	}
	
	/**
	 * Usable from worker threads, because the spinner change itself is posted to the UI thread.
	 */
	private void postShowSpinner()
	{
		//Save a reference to the activity in case it changes
		final YinzMenuActivity a = (YinzMenuActivity)getActivity();
		postOnUiThread(new Runnable() {

				@Override
				public void run() {
					if ( a != null )
						a.showSpinner();
				}
		});
	}
	private void postHideSpinner()
	{
		//Save a reference to the activity in case it changes
		final YinzMenuActivity a = (YinzMenuActivity)getActivity();
		postOnUiThread(new Runnable() {

				@Override
				public void run() {
					if ( a != null )
						a.hideSpinner();
				}
		});
	}
	
	
	/**
	 * Inserts the displayed bitmap into the MediaStore images and shares the returned content URI
	 * through a system chooser, so the shared image is resultPhoto rather than the saved file.
	 */
	@SuppressWarnings("deprecation")
	private void shareImage()
	{
		Uri imageUri = Uri.parse(MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), resultPhoto, "", null));

		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		// Marks the chosen app's screens to be cleared from this task if the task is later reset
		// from the launcher.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		intent.putExtra(Intent.EXTRA_STREAM, imageUri);
		intent.setType("image/*");

		startActivity(Intent.createChooser(intent, null));
	}
	
	@Override
	public void shareOnFacebook() {

	}

	/**
	 * Shares the selected keepsake's social text and link, separated by a newline, as plain text;
	 * selectedKeepsake must be non-null when this runs.
	 */
	@Override
	public void systemShare() {
		AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), "SYS_SHR");

		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.putExtra( Intent.EXTRA_TEXT , selectedKeepsake.social.text + "\n" + selectedKeepsake.social.url );
		intent.setType("text/plain");
		startActivity(Intent.createChooser(intent, null));
	}

	@Override
	public void shareInTextMessage() {
		
	}

	@Override
	public void shareInEmail() {
		
	}
	
	

}
