/*
 * Lets a user pick a library photo or take a camera photo, then send it either through an email
 * chooser or as a POST upload, depending on the destination read from the loaded node.
 * loadWithNode keeps the first Destination, populate fills in its text, and a three-value state
 * (needs photo, waiting to submit, submitting) sets button labels, enabled flags and the thumbnail
 * through populateState. Photos come back in onActivityResult and are decoded with growing sample
 * sizes after out-of-memory errors; a taken photo is also written as a JPEG to external storage on
 * a worker thread. Submission runs off the UI thread, optionally after a disclaimer, and results
 * return through runOnUiThread, so state, userPhoto and userPhotoURI are set from both the UI
 * thread and worker threads.
 */
package com.belravel.nba.mobile.media.photos.submit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.MediaFileScanner;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.keepsake.KeepsakeActivity;
import com.belravel.nba.mobile.util.config.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class PhotoSubmitActivity extends LoadingActivity implements View.OnClickListener
{	
	
	/**
	 * Request codes that let onActivityResult tell a camera result from a library-pick result.
	 */
	private static final int REQUESET_TAKE_USER_PHOTO	= 1;
	private static final int REQUESET_PICK_USER_PHOTO	= 2;

	private static final String TITLE_TAKE_ERROR	= "Unable to take picture";
	private static final String TITLE_PICK_ERROR	= "Unable to load picture";
	private static final String TITLE_SAVE_ERROR	= "Unable to save picture";
	
	private static final String TITLE_TAKE_MEM_ERROR	= "Unable to use picture";
	private static final String TITLE_PICK_MEM_ERROR	= "Unable to load picture";
	
	private static final String MSG_TAKE_ERROR		= "An error occured while taking a picture.  Please pick a photo from your library or try again";
	private static final String MSG_PICK_ERROR		= "An error occured while loading your picture.  Please take a photo with your camera or try again";
	private static final String MSG_SAVE_ERROR		= "An error occured while saving your picture.  Please try again later.";
	
	private static final String MSG_TAKE_MEM_ERROR	= "The picture taken is too large for this app to import. Try reducing your camera's resolution settings and try again.";
	private static final String MSG_PICK_MEM_ERROR	= "The chosen photo is too large for this app to import. Please choose a photo with a smaller file size, or take a picture with your camera on a lower resolution setting.";

	private static final String TITLE_TAKE_RETRIEVE_ERROR		= "Error Retrieving Photo";
	private static final String MSG_TAKE_RETRIEVE_ERROR			= 
			"There was a problem retrieving the photo just taken.  You can retrieve it by choosing \"Pick Image\" and navigating to the photo, or you can try taking another one.";
	
	private static final String TITLE_PICK_RETRIEVE_ERROR		= "Error Retrieving Photo";
	private static final String MSG_PICK_RETRIEVE_ERROR			= "Error Retrieving Photo";

	
	/**
	 * Only picked images pass through compressUserPhoto; any width of this value or more is scaled
	 * to exactly this width, keeping the aspect ratio.
	 */
	private static final int MAX_IMAGE_WIDTH = 1000;
		
	private View rootView;
	private View inputFrame;
	
	private TextView title;
	private TextView text;

	private EditText inputEmail;
	private EditText inputFirstName;
	private EditText inputLastName;
	private EditText inputComments;
	
	private Button buttonSelect;
	private Button buttonSubmit;
	
	private Bitmap userPhoto;
	private ImageView userThumb;
	
	private byte[] resultPhotoBytes;
	
	// State
	
	private enum State { S0_NEED_PHOTO, S1_WAIT_SUBMIT, S2_SUBMITTING };
	
	/**
	 * Read by populateState, onClick and inputsValid callers to decide what the buttons do;
	 * written from the UI thread and from worker threads.
	 */
	private State state;
	
	private Uri userPhotoURI;
    
    /*
     * Photo path passed along to camera when taking a photo
     */
    private Uri userPhotoTemporaryPath;
	
    /**
     * Null until loadWithNode finds at least one destination; populate and populateTitlebar do
     * nothing while it is null.
     */
    private Destination data;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{	
		// Set before super.onCreate so populateState, which switches on it, has a value for any
		// view population the parent class triggers.
		state = State.S0_NEED_PHOTO;
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected boolean shouldRefreshOnResume()
	{
		return false;
	}
	
	@Override
	protected void populateViews() 
	{
		// The screen starts invisible with both buttons disabled and the input frame and thumbnail
		// hidden; populate reveals them once a destination has loaded.
		setContentView(R.layout.photo_submit_activity);
		
		rootView = findViewById(R.id.feature_root);
		rootView.setVisibility(View.INVISIBLE);
		
		buttonSelect		= (Button) findViewById(R.id.photo_submit_button_select_photo);
		buttonSelect.setOnClickListener(this);
		buttonSelect.setEnabled(false);
		
		buttonSubmit		= (Button) findViewById(R.id.photo_submit_button_submit);
		buttonSubmit.setOnClickListener(this);
		buttonSubmit.setEnabled(false);
		
		title = (TextView) findViewById(R.id.photo_submit_title);
		text = (TextView) findViewById(R.id.photo_submit_text);
		
		inputFrame	= findViewById(R.id.input_fields_frame);
		inputFrame.setVisibility(View.GONE);
		inputEmail			= (EditText) findViewById(R.id.input_email);
		inputFirstName		= (EditText) findViewById(R.id.input_first_name);
		inputLastName		= (EditText) findViewById(R.id.input_last_name);
		inputComments		= (EditText) findViewById(R.id.input_comments);
		
		userThumb = (ImageView) findViewById(R.id.photo_submit_user_thumb);
		userThumb.setVisibility(View.GONE);
		
	}
	
	@Override
	protected void loadWithNode(Node node)
	{
	    // Only the first destination is used; an empty list leaves data null, so populate returns
	    // early.
	    Destinations destinations = new Destinations(node);
	    if (destinations.size() > 0)
	    {
	        this.data = destinations.get(0);
	    }
	}
	
	@Override
	protected void populate()
	{  
		if (data == null)
		    return;
		
	    populateTitlebar();
					
		rootView.setVisibility(View.VISIBLE);
		
        title.setText(data.title);
        text.setText(data.description);
        
        // inputsValid skips every field check when this frame is hidden.
        inputFrame.setVisibility(data.showInputFields ? View.VISIBLE : View.GONE);
					
		populateState();
	}
	
	@Override
	protected void populateTitlebar()
	{
	    if (data != null)
	        setTitle(data.titlebar);		
	}
    
    private void populateState() 
    {
    	// S0 enables only the select button, S1 enables submit and shows the thumbnail, and S2
    	// disables submit so a second upload can't start. The select button is only enabled in S0
    	// and is never disabled here, so onClick ignores it in S2 instead.
    	switch (state) {
			case S0_NEED_PHOTO:
				
				buttonSelect.setText(R.string.photo_submit_text_button_select_s0);
				buttonSelect.setEnabled(true);
				buttonSubmit.setText(R.string.photo_submit_text_button_submit_s0);
				buttonSubmit.setEnabled(false);
				
				userThumb.setVisibility(View.GONE);
				
				break;

			case S1_WAIT_SUBMIT:
				
				buttonSelect.setText(R.string.photo_submit_text_button_select_s1);
				buttonSubmit.setText(R.string.photo_submit_text_button_submit_s0);
				buttonSubmit.setEnabled(true);
				
				userThumb.setImageBitmap(userPhoto);
				// With a null bitmap the image is cleared but visibility is left alone, so a
				// thumbnail hidden in S0 stays hidden.
				if (userPhoto == null) { DLog.v("Just set user thumb to null because userPhoto is null"); }
				else { userThumb.setVisibility(View.VISIBLE); }
				
				break;

			case S2_SUBMITTING:
				
				buttonSelect.setText(R.string.photo_submit_text_button_select_s1);
				buttonSubmit.setText(R.string.photo_submit_text_button_submit_s0);
				buttonSubmit.setEnabled(false);
				
				userThumb.setImageBitmap(userPhoto);
				userThumb.setVisibility(View.VISIBLE);
				
				break;
		}
	}
    
    private void postPopulateState() 
    {
    	// Worker threads use this to refresh the views, since populateState touches widgets.
    	runOnUiThread(new Runnable() {
			public void run() {
				populateState();
			}
		});
	}

	public void onClick(View v) 
    {
		// Select opens the image-source chooser in S0 and S1. Submit acts only in S1: validate,
		// switch to S2, start an analytics request, then on a new thread show the disclaimer or
		// submit directly. Every click, including these two buttons, also reaches super.onClick.
		if (v.equals(buttonSelect)) 
		{
			switch (state) 
			{
			case S0_NEED_PHOTO:
			case S1_WAIT_SUBMIT:
				getUserPhoto();
				break;
			}
		}
		else if (v.equals(buttonSubmit)) 
		{
			switch (state) 
			{
			case S1_WAIT_SUBMIT:
			{				
				if (!inputsValid())
					return;
				
				// Switching to S2 before the thread starts disables the submit button at once, so
				// a double tap can't start two uploads.
				state = State.S2_SUBMITTING;
                populateState();
                
                String action_str = getResources().getString(R.string.analytics_event_minor_photo_submit);
            	analyticsKeyRequest = AnalyticsManager.startRequest(getAnalyticsMajorString(), getAnalyticsMinorString(), action_str);
                
                new Thread()
                {
	        		public void run()
	        		{   
	        			if (data.disclaimer_enabled)
	        				showDisclaimer();
	        			else
	        				submit();
	        		}
                }.start();
			}
			break;
			}
		}
		else 
		{
			switch (state) 
			{
			case S0_NEED_PHOTO:
				break;
			case S1_WAIT_SUBMIT:
				break;
			}
		}
		super.onClick(v);

	}
	
	/**
	 * Checks first name, last name, email and description in that order and stops at the first
	 * empty one with a popup. Only length is checked, so a single space or a malformed email
	 * passes.
	 */
	private boolean inputsValid() 
	{
		if (!data.showInputFields)
			return true;
		
		String firstName = inputFirstName.getText().toString();
		String lastName = inputLastName.getText().toString();
		String email = inputEmail.getText().toString();
		String comments = inputComments.getText().toString();
		
		if (firstName.length() == 0)
		{
			Popup.popup(this, "First Name Required", "Please input your first name.");
			return false;
		}
		else if (lastName.length() == 0)
		{
			Popup.popup(this, "Last Name Required", "Please input your last name.");
			return false;
		}
		else if (email.length() == 0)
		{
			Popup.popup(this, "Email Required", "Please input your email address.");
			return false;
		}
		else if (comments.length() == 0)
		{
			Popup.popup(this, "Description Required", "Please input a description.");
			return false;
		}
		
		return true;
	}

	private void submit()
	{
		// With no photo URI there is nothing to hand on, so neither path runs.
		if (userPhotoURI == null)
			return;
	
		// Email destinations pass the URI to another app; every other type uploads the in-memory
		// bitmap, not the file behind the URI.
		if (data.type == Destination.Type.EMAIL)
		{
			submitUserPhotoEmail(userPhotoURI);
		}
		else
		{
			postShowSpinner();
			submitUserPhotoNetwork();
		}
	}
	
	/**
	 * The Submit action starts another thread because the network path blocks while the upload
	 * runs.
	 */
	private void showDisclaimer()
	{
		// The Cancel action returns the screen to S1, so submit is enabled again.
		Popup.actionPopup(this, "Submit photo", data.disclaimer, 
			new Runnable() { public void run() 
			{ 
				new Thread()
				{
					public void run()
					{
						submit();
					} 
				}.start();
				
			} }, "Submit",
			new Runnable() { public void run() { state = State.S1_WAIT_SUBMIT; postPopulateState(); } }, "Cancel");
	}
	
	private void getUserPhoto() 
    {
    	// The camera option is offered only when Config reports a camera and CANNED is off;
    	// otherwise only the library and Cancel are offered.
    	if (!Config.CANNED && Config.HAS_CAMERA) 
    	{
			Popup.actionPopup(this, "Choose an image source", "Would you like to take a new picture or select one from your phone library?",
					new Runnable() { public void run() {
						pickUserPhoto();
					} }, "Pick Image",
					new Runnable() { public void run() {
						takeUserPhoto();
					} }, "Take image",
					new Runnable() { public void run() {
					} }, "Cancel");
		} 
    	else 
    	{
			Popup.actionPopup(this, "Choose an image", "Select a photo from your phone library.",
					new Runnable() { public void run() {
						pickUserPhoto();
					} }, "Pick Image",
					new Runnable() { public void run() {
					} }, "Cancel");
		}
	}

	private void pickUserPhoto() {

		// Drops the previous bitmap and returns the screen to S0 before the picker opens.
		clearUserPhoto();

		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, REQUESET_PICK_USER_PHOTO);
	}

	private void takeUserPhoto() {    
		
		// Set up the temporary filepath for storing the image
		userPhotoTemporaryPath = KeepsakeActivity.getOutputMediaFileUri(this, String.valueOf(System.currentTimeMillis()) + ".jpg");
		DLog.v("creating temporary filepath: "+userPhotoTemporaryPath.getPath());
		
		clearUserPhoto();

		Intent cameraIntent = new Intent(
				android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		// EXTRA_OUTPUT makes the camera write the full image to this path, so onActivityResult
		// reads the photo from the path rather than from the returned intent.
		cameraIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, userPhotoTemporaryPath);
		startActivityForResult(cameraIntent, REQUESET_TAKE_USER_PHOTO);
	}

	private void clearUserPhoto() {

		userPhoto = null;
		// Asks the VM to reclaim the dropped bitmap before the next large decode; the call is only
		// a request.
		System.gc();
		state = State.S0_NEED_PHOTO;
		postPopulateState();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) 
	{
		
		// Any returned intent's data overwrites the URI, for camera and pick results alike; a
		// taken photo's URI is replaced again when saveResultImageSync finishes.
		if (data != null) userPhotoURI = data.getData();

		DLog.v("URI retrieved: "+userPhotoURI);
		switch (requestCode) {
			
			case REQUESET_TAKE_USER_PHOTO: 
			{
				// A cancelled capture returns with the state left at S0 by clearUserPhoto.
				if (resultCode != RESULT_OK) 
				{
					return;
				}
				
				// no temporary capture path was set
				if (userPhotoTemporaryPath == null) 
				{
					// alert the user and return with nothing
					final PhotoSubmitActivity activity = this;
					// The alert is posted a second later on mainHandler rather than shown right
					// away.
					mainHandler.postDelayed(new Runnable() 
					{
						public void run() 
						{
							Popup.popup(activity, "Problem retrieving image", "There was a problem retrieving the image.  Try reducing your camera's resolution.");
						}
					}, 1000);
					return;
				}
				
				// Open image in a temporary file, from this set the bitmap to described the image we want
				File pictFile = new File(userPhotoTemporaryPath.getPath());
				
				// Only OutOfMemoryError moves to the next step: inSampleSize 1, then 2, then 4,
				// each halving width and height. A 4000x3000 photo decodes at full size, then
				// 2000x1500, then 1000x750, quartering memory each time.
				try {
					DLog.v("Trying scale 1");
					userPhoto = decodeFile(userPhotoTemporaryPath.getPath(), 1);
					state = State.S1_WAIT_SUBMIT;
					populateState();
				} catch (OutOfMemoryError oomError)
				{
					try {
						DLog.v("Trying scale 2");
						userPhoto = decodeFile(userPhotoTemporaryPath.getPath(), 2);
						state = State.S1_WAIT_SUBMIT;
						populateState();
					} catch (OutOfMemoryError oomError_2)
					{
						try {
							DLog.v("Trying scale 4");
							userPhoto = decodeFile(userPhotoTemporaryPath.getPath(), 4);
							state = State.S1_WAIT_SUBMIT;
							populateState();
						} catch (OutOfMemoryError oomError_4)
						{
							DLog.v("Out of memory loading taken photo");
							DLog.e("Out of memory loading taken photo", oomError_4);
							Popup.popup(this, TITLE_TAKE_MEM_ERROR, MSG_TAKE_MEM_ERROR);
						}
						
					}
				} finally {
					
					// Runs after success or every failure: a decoded bitmap is saved on a worker
					// thread, the camera's temporary file is deleted, and a null bitmap clears the
					// URI and returns to S0.
					if (userPhoto != null)
						saveResultImage(userPhoto);
					
					// Deleting right away is possible because saveResultImage compresses the
					// in-memory bitmap, not this file.
					pictFile.delete();
					
					if (userPhoto == null) 
					{
						userPhotoURI = null;
						Popup.popup(this, TITLE_TAKE_RETRIEVE_ERROR, MSG_TAKE_RETRIEVE_ERROR);
						state = State.S0_NEED_PHOTO;
						populateState();
					}
					
					System.gc();
				}
				
			}
			return;
	
			case REQUESET_PICK_USER_PHOTO: 
			{
				if (resultCode != RESULT_OK)
					break;
				
				try
				{
					DLog.v("Trying scale 1");
					// The picked content is opened through the content resolver, decoded at the
					// given sample size, then scaled to at most MAX_IMAGE_WIDTH. File and I/O
					// errors show a popup and end the ladder; only OutOfMemoryError moves to
					// sample size 2 and then 4.
					userPhoto = compressUserPhoto(decodeFileStream(getContentResolver().openAssetFileDescriptor(data.getData(), "r").createInputStream(), 1));
				} catch (FileNotFoundException e) 
				{
					DLog.e("Cannot find picked image", e);
					Popup.popup(this, TITLE_PICK_ERROR, MSG_PICK_ERROR);
				} catch (IOException e) 
				{
					DLog.e("Error loading picked image", e);
					Popup.popup(this, TITLE_PICK_ERROR, MSG_PICK_ERROR);
				} catch (OutOfMemoryError e)
				{
					try
					{
						DLog.v("Trying scale 2");
						userPhoto = compressUserPhoto(decodeFileStream(getContentResolver().openAssetFileDescriptor(data.getData(), "r").createInputStream(), 2));
					} catch (FileNotFoundException e1) 
					{
						DLog.e("Cannot find picked image", e1);
						Popup.popup(this, TITLE_PICK_ERROR, MSG_PICK_ERROR);
					} catch (IOException e1) 
					{
						DLog.e("Error loading picked image", e1);
						Popup.popup(this, TITLE_PICK_ERROR, MSG_PICK_ERROR);
					} catch (OutOfMemoryError e1)
					{
						try
						{
							DLog.v("Trying scale 4");
							userPhoto = compressUserPhoto(decodeFileStream(getContentResolver().openAssetFileDescriptor(data.getData(), "r").createInputStream(), 4));
						} catch (FileNotFoundException e2) 
						{
							DLog.e("Cannot find picked image", e2);
							Popup.popup(this, TITLE_PICK_ERROR, MSG_PICK_ERROR);
						} catch (IOException e2) 
						{
							DLog.e("Error loading picked image", e2);
							Popup.popup(this, TITLE_PICK_ERROR, MSG_PICK_ERROR);
						} catch (OutOfMemoryError e2) 
						{
							DLog.v("Out of memory loading picked image");
							DLog.e("Out of memory loading picked image", e2);
							Popup.popup(this, TITLE_PICK_MEM_ERROR, MSG_PICK_MEM_ERROR);
						}
					}
				}
				finally 
				{
					// When every attempt failed, this retrieve popup follows any popup shown
					// above, and userPhotoURI keeps the picked content URI.
					if (userPhoto == null) 
					{
						Popup.popup(this, TITLE_PICK_RETRIEVE_ERROR, MSG_PICK_RETRIEVE_ERROR);
						state = State.S0_NEED_PHOTO;
					} 
					else 
					{
						state = State.S1_WAIT_SUBMIT;
					}
					
					populateState();
					System.gc();
				}
				
				
				
			}
			return;
		}

	}
	
	/**
	 * BitmapFactory returns null for data it can't decode, which the camera path treats as a
	 * failed capture.
	 */
	private Bitmap decodeFile(String f, int inSampleSize)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = inSampleSize;
		return BitmapFactory.decodeFile(f, options);
	}
	
	private Bitmap decodeFileStream(FileInputStream f, int inSampleSize)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = inSampleSize;
		return BitmapFactory.decodeStream(f, null, options);
	}
	
	private Bitmap decodeByteArray(byte[] f, int inSampleSize)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = inSampleSize;
		return BitmapFactory.decodeByteArray(f, 0, f.length, options);
	}
	
	/**
	 * Builds a send intent addressed to the destination's email address with its subject, attaches
	 * u as the stream, and lets the user choose the app through a chooser.
	 */
	private void submitUserPhotoEmail(Uri u) 
    {
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_EMAIL, new String [] { this.data.email_address });
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, this.data.email_subject);
		sendIntent.putExtra(Intent.EXTRA_TEXT, this.data.email_body);
		sendIntent.setType("image/*");
		
		sendIntent.putExtra(Intent.EXTRA_STREAM, u);
		sendIntent.putExtra(Intent.EXTRA_TEXT, ""); // replaces the body text set above
		startActivity(Intent.createChooser(sendIntent, "Email with: "));
		
		// Only the field changes here; the views show S0 on the next populateState call.
		state = State.S0_NEED_PHOTO;
	}
	
	/**
	 * Runs on a worker thread. Recompresses the in-memory bitmap to JPEG at quality 50 and POSTs
	 * the raw bytes, sending the four form fields as custom request headers. Only status 200
	 * counts as success.
	 */
	private void submitUserPhotoNetwork()
    {
		String firstName = inputFirstName.getText().toString();
		String lastName = inputLastName.getText().toString();
		String email = inputEmail.getText().toString();
		String comments = inputComments.getText().toString();
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		if (userPhoto.compress(Bitmap.CompressFormat.JPEG, 50, baos))
		{			
			byte[] imgBuffer = baos.toByteArray();					
			// The upload URL is the image base URL, then the upload path, then the destination id
			// appended with no separator.
			String sUrl = getResources().getString(R.string.image_base_url) +
		   		       		getResources().getString(R.string.LOADING_PATH_PHOTO_UPLOAD) +
		   		       		data.id;
			
			Map<String, String> headers = new HashMap<String, String>();
			headers.put("Content-Type", "image/jpeg");
			headers.put("FirstName", firstName);
			headers.put("LastName", lastName);
			headers.put("Email", email);
			headers.put("Description", comments);
			
			Connection c = ConnectionFactory.getConnection(
					sUrl,
					ConnectionFactory.RequestMethod.POST, 
					imgBuffer, 
					headers, 
					null,
					true,
					true,
					false);
			
			if (c.code == 200)
			{
				runOnUiThread(new Runnable() {
					public void run() {
						onSendSuccess();
					}
				});
			}
			else
			{
				final int code = c.code;
				runOnUiThread(new Runnable() {
					public void run() {
						onSendFailure();
					}
				});
			}
		}
		else
		{
			// A failed compression returns to S1 so the user can retry with the same photo.
			Popup.popup(this, "Error submitting photo", "Unable to send your photo.  Please try another photo or try again later.");
			state = State.S1_WAIT_SUBMIT;
		}		
		
		// Queued after the success or failure handler, so on the UI thread endSend has already set
		// S0 when the views refresh.
		postPopulateState();
		super.postHideSpinner();
	}
	
	private void onSendSuccess() {
		Popup.popup(this, "Photo sent", "Thank you for submitting your photo!");
		endSend();
	}
	
	private void onSendFailure() {
		Popup.serverError(this);
		endSend();
	}
	
	/**
	 * After any send result the screen returns to S0, so the next submission needs a new photo.
	 */
	private void endSend() {
		postHideSpinner();
		state = State.S0_NEED_PHOTO;
	}
	
	/**
	 * Widths below 1000 are returned unchanged, and any wider bitmap is scaled to width 1000
	 * without filtering. For 3000x2000 the ratio is 0.6667, giving 1000x666 after truncation; a
	 * width of exactly 1000 is rescaled to its own size.
	 */
	private static Bitmap compressUserPhoto(Bitmap bm)
	{
		if (bm == null)
			return null;

		if (bm.getWidth() < MAX_IMAGE_WIDTH)
			return bm;

		float ratio = (float) bm.getHeight() / (float) bm.getWidth();

		int newWidth = Math.min(bm.getWidth(), MAX_IMAGE_WIDTH);
		int newHeight = (int) ((float) newWidth * ratio);

		bm = Bitmap.createScaledBitmap(bm, newWidth, newHeight, false);

		return bm;
	}

	/**
	 * Shows the spinner on the calling thread, then saves on a worker thread; saveResultImageSync
	 * hides the spinner when it finishes.
	 */
	private void saveResultImage(final Bitmap bitmap) 
	{       
		super.showSpinner();
		
		new Thread() 
		{
			public void run() 
			{
				saveResultImageSync(bitmap);	
			}
		}.start();
	}
	
	/**
	 * Compresses at JPEG quality 50 and writes only when external storage is mounted read-write.
	 * On success it points userPhotoURI at the saved file, asks the media scanner to index it, and
	 * sets S1; every failure sets S0. It then hides the spinner and refreshes the views on the UI
	 * thread.
	 */
	private void saveResultImageSync(Bitmap bitmap) 
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		if (bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos))
		{
			String storageState = Environment.getExternalStorageState();
			DLog.v("...External Storage state: "+storageState);
			// Both flags end up true only for MEDIA_MOUNTED; a read-only mount leaves writeable
			// false, so it takes the unavailable branch.
			boolean sdcardPresent = Environment.MEDIA_MOUNTED.equals(storageState);
			boolean mExternalStorageAvailable = false;
			boolean mExternalStorageWriteable = false;
			if (sdcardPresent) {
			    mExternalStorageAvailable = mExternalStorageWriteable = true;
			} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(storageState)) {
			    // We can only read the media
			    mExternalStorageAvailable = true;
			    mExternalStorageWriteable = false;
			}

			if (mExternalStorageAvailable && mExternalStorageWriteable)
			{
			    File outputFile = KeepsakeActivity.getOutputMediaFile(this, "image_"+String.valueOf(System.currentTimeMillis()) + ".jpg");			    
			    
			    try 
			    {
			        DLog.v("...Attempting to save file to : " + outputFile.getAbsolutePath());
			        OutputStream fOut = new FileOutputStream(outputFile);
			        fOut.write(baos.toByteArray());
			        fOut.close();
			        DLog.v("Setting uri for saved image: file://"+outputFile.getAbsolutePath());
			        // The email path sends this URI, so a taken photo is sent from its saved copy
			        // and not from the deleted temporary file.
			        userPhotoURI = Uri.parse("file://"+outputFile.getAbsolutePath());
			        new MediaFileScanner(this, outputFile).scanFile();
			        state = State.S1_WAIT_SUBMIT;					        
			    } catch (IOException ex) 
			    {
			        DLog.v("ExternalStorage Error writing " + outputFile + ": "+ex.getMessage());
			        state = State.S0_NEED_PHOTO;
			    }
			} 
			else
			{
				DLog.v("Device storage media unavailable: state:" + storageState);
				Popup.popup(this, "Unable to Save Image", "Device storage media is currently unavailable.  Please check your removable media card and try again.");
				state = State.S0_NEED_PHOTO;
			}
		}
		else
		{
			DLog.v("Compress not successful:");
			Popup.popup(this, "Unable to Save Image", "There was a problem saving the image.");
			state = State.S0_NEED_PHOTO;
		}				
        super.postHideSpinner();
        
        runOnUiThread(new Runnable() 
        { 
    		public void run() 
    		{ 
    			populateState(); 
    		} 
        });
	}
	
	
	/**
	 * Formats the calendar's time with the given SimpleDateFormat pattern in the default locale,
	 * building a new formatter on each call.
	 */
	private String getDateString(Calendar dCal, String strf)
	{
		SimpleDateFormat format = new SimpleDateFormat(strf);
		return format.format(dCal.getTime());
	}
	
	@Override
    protected int getAnalyticsMajorResource(){
		return R.string.analytics_res_major_photo_submit;
	}	
	
	@Override
    protected int getLoadingPath(){
        return R.string.LOADING_PATH_PHOTO_UPLOADS;
    }
}
