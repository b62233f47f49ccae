/*
 * Hosts the keepsake flow as three fragments that take turns in one frame: a result screen, a pick
 * screen listing keepsakes and an edit screen. Fragments ask for the next screen through
 * requestFragmentForResult and hand back their outcome through onFragmentResult, which chooses the
 * following screen and forwards the result to the fragment that takes it. Every screen change goes
 * through selectFragment, which reuses a fragment the fragment manager already holds under its tag
 * or creates one and pushes it on the back stack. The activity also owns the titlebar submit
 * button that fragments show or hide, and static helpers that build a picture file and its content
 * URI.
 */
package com.belravel.nba.mobile.keepsake;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.belravel.common.android.fragment.YinzFragment;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.ImageCache;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.util.config.Config;

import java.io.File;

public class KeepsakeActivity extends YinzMenuActivity implements View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback{
		
	//Intent extras
	public static final String EXTRA_TITLE = "Keepsake Activity title";
			
	public static final String TAG = KeepsakeActivity.class.getSimpleName();

	private static final String BUNDLE_CURRENT_FRAGMENT = "BUNDLE_CURRENT_FRAGMENT";
	private static final String BUNDLE_KEEPSAKE_STATE = "BUNDLE_KEEPSAKE_STATE";
	
	//Activities for result
	public static final int REQUEST_PICK_KEEPSAKE = 1;
	public static final int REQUEST_EDIT_KEEPSAKE = 2;
	public static final int TWEET_COMPOSER_REQUEST_CODE = 100;
	
	public static final int RESULT_MEMORY_ERROR = 291;
	public static final int RESULT_WRITE_ERROR = 292;
	
	public enum State{
		NEED_PREVIEW,
		S0_NEED_PHOTO,
		S1_EDIT,
		S2_SUBMITTING,
		S3_WAIT_SAVE,
		S4_SAVING
	}
	
	/**
	 * Which fragment is in the frame; it is saved under BUNDLE_CURRENT_FRAGMENT so it survives
	 * recreation.
	 */
	public enum FragmentType{
		RESULT,
		EDIT,
		PICK
	}

	/**
	 * These tags let selectFragment find an existing fragment instead of building a new one, and
	 * each also names its back stack entry.
	 */
	private final static String RESULT_FRAG_TAG = "RESULT_FRAG_TAG";
	private final static String EDIT_FRAG_TAG = "EDIT_FRAG_TAG";
	private final static String PICK_FRAG_TAG = "PICK_FRAG_TAG";

	private View submitButton;

	private String title;
	private KeepsakeEditFragment editFragment;
	private KeepsakePickFragment pickFragment;
	private KeepsakeResultFragment resultFragment;
	private FragmentType currentFragType;
	/**
	 * Set through setSingleKeepsake; when true a finished edit returns to the result screen,
	 * otherwise to the pick screen.
	 */
	private boolean single_keepsake;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		Log.d(TAG, "onCreate()");
		super.onCreate(savedInstanceState);

		// Only a fresh start clears the image cache and pushes the result screen; after recreation
		// the fragment manager restores the fragments itself, so only the saved fragment type is
		// read back.
		if (savedInstanceState == null)
		{
			ImageCache.clearCache();
			currentFragType = FragmentType.RESULT;
			selectFragment(currentFragType, null);
		}
		else
		{
			currentFragType = (FragmentType) savedInstanceState.getSerializable(BUNDLE_CURRENT_FRAGMENT);
		}
		
		if (getIntent().hasExtra(EXTRA_TITLE))
		{
			title = getIntent().getStringExtra(EXTRA_TITLE);
		}
		else
		{			
			title = getResources().getString(R.string.keepsake_titlebar_title);
			if (title != null)
			{
				setTitle(title);
			}
		}
	}


	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in onCreate so currentFragType still names the fragment that is shown after
		// recreation.
		outState.putSerializable(BUNDLE_CURRENT_FRAGMENT, currentFragType);
	}


	@Override
	protected void populateViews()
	{
		setContentView(R.layout.keepsake_activity);
	}
	
	@Override
	protected void populateTitlebar()
	{
		super.populateTitlebar();
	    // The submit button starts hidden; fragments turn it on through showSubmitButton, and the
	    // pick fragment hides it again in onResume.
	    submitButton = titlebar.setRightIconButton(R.drawable.icon_check, R.layout.button_icon_titlebar, R.id.view_button_titlebar_icon, null, Config.RESOURCE_VERSION);
	    submitButton.findViewById(R.id.view_button_titlebar_icon).setContentDescription(getString(R.string.acc_titlebar_button_submit));
	    submitButton.setVisibility(View.GONE);
	}

	/**
	 * Puts overrideLeague into the fragment's arguments under a fixed key, creating and attaching
	 * a Bundle when the fragment has none; does nothing when no league override is set.
	 */
	private void addLeagueToFragmentArgs(YinzFragment frag)
	{
		if(overrideLeague != null)
		{
			Bundle args = frag.getArguments();
			if (args == null)
			{
				args = new Bundle();
				frag.setArguments(args);
			}
			args.putString("loading fragment league param", overrideLeague);
		}
	}

	/**
	 * Shows the requested screen. For RESULT and PICK, a fragment found under its tag is reached
	 * by popping the back stack and the method returns without a transaction; EDIT always replaces
	 * the frame, reusing the found fragment or creating one from args. A new transaction gets an
	 * open transition and a back stack entry named after the tag.
	 */
	private void selectFragment(FragmentType frag, Bundle args)
	{
		currentFragType = frag;
		String tag_used = "";
		// The three fields are refreshed from the fragment manager on every call, so after
		// recreation they point at the restored instances.
		resultFragment = (KeepsakeResultFragment) getFragmentManager().findFragmentByTag(RESULT_FRAG_TAG);
		editFragment = (KeepsakeEditFragment) getFragmentManager().findFragmentByTag(EDIT_FRAG_TAG);
		pickFragment = (KeepsakePickFragment) getFragmentManager().findFragmentByTag(PICK_FRAG_TAG);
		FragmentTransaction ft = getFragmentManager().beginTransaction();

		Log.d(TAG, "Selecting fragment type: " + currentFragType);
		switch (frag)
		{
			case RESULT :
				if (resultFragment == null) {
					resultFragment = KeepsakeResultFragment.newInstance();
					addLeagueToFragmentArgs(resultFragment);
					ft.replace(R.id.keepsake_activity_frame, resultFragment, RESULT_FRAG_TAG);
					tag_used = RESULT_FRAG_TAG;
					Log.d(TAG, "Adding Fragment to back stack: " + RESULT_FRAG_TAG);
				}
				else
				{
					Log.d(TAG, "Found frag already on back stack and popping to: " + RESULT_FRAG_TAG);
					// popBackStack() undoes only the latest transaction, so the screen that
					// appears is whatever lay directly beneath it.
					getFragmentManager().popBackStack();
					// Popping runs asynchronously; this runnable only logs the back stack size one
					// second later.
					mainHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							Log.d(TAG, "Back stack count after popping: " + getFragmentManager().getBackStackEntryCount());
						}
					}, 1000);
					return;
				}
				break;
			
			case EDIT :
				if(editFragment == null) {
					Log.d(TAG, "Added a new KeepsakeEditFragment.");
					// Prints the current stack trace to standard error each time a new edit
					// fragment is created.
					Thread.dumpStack();
					// args reach only a newly created edit fragment; when one is found under its
					// tag, the args passed in are not applied to it.
					editFragment = KeepsakeEditFragment.newInstance(args);
					addLeagueToFragmentArgs(editFragment);
				}
				ft.replace(R.id.keepsake_activity_frame, editFragment, EDIT_FRAG_TAG);
				tag_used = EDIT_FRAG_TAG;
				Log.d(TAG, "Adding Fragment to back stack: " + EDIT_FRAG_TAG);
					
				break;
				
			case PICK:
				if (pickFragment == null) {
					Log.d(TAG, "Pick was null: " + PICK_FRAG_TAG);
					pickFragment = KeepsakePickFragment.newInstance(args);
					addLeagueToFragmentArgs(pickFragment);
					ft.replace(R.id.keepsake_activity_frame, pickFragment, PICK_FRAG_TAG);
					tag_used = PICK_FRAG_TAG;
					Log.d(TAG, "Adding Fragment to back stack: " + PICK_FRAG_TAG);
				}
				else
				{
					Log.d(TAG, "Found frag already on back stack and popping to: " + PICK_FRAG_TAG);
					// Pops every entry above the one named PICK_FRAG_TAG and keeps that entry
					// (flags 0), so the pick screen is on top again.
					getFragmentManager().popBackStack(PICK_FRAG_TAG, 0);
					mainHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							Log.d(TAG, "Back stack count after popping: " + getFragmentManager().getBackStackEntryCount());
						}
					}, 1000);
					return;
				}
				break;
		}
	
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		// Naming the entry after the tag is what lets the PICK branch pop back to it by name.
		ft.addToBackStack(tag_used);
		ft.commit();
	}
	
	/**
	 * Has no effect until populateTitlebar has created the button.
	 */
	public void showSubmitButton(boolean show)
	{
	    if (submitButton != null)
	    {
		    submitButton.setVisibility(show ? View.VISIBLE : View.GONE);
	    }
		
	}
	
	public View getSubmitButton()
	{
		return submitButton;
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "CALLING ON DESTROY IN RESULT ACTIVITY");

	}
	
	/**
	 * Fragments move forward through here: REQUEST_EDIT_KEEPSAKE shows the edit screen with args
	 * (the pick screen passes the keepsake and photo mode), REQUEST_PICK_KEEPSAKE shows the pick
	 * screen, and any other code does nothing.
	 */
	public void requestFragmentForResult(int request_code, Bundle args)
	{
		switch(request_code){
		case REQUEST_EDIT_KEEPSAKE :
			currentFragType = FragmentType.EDIT;
			selectFragment(currentFragType, args);
			break;
		case REQUEST_PICK_KEEPSAKE :
			currentFragType = FragmentType.PICK;
			selectFragment(currentFragType, args);
			break;
		}	
	}
	
	/**
	 * Routes a finished screen's result. The screen switch runs before the result is forwarded,
	 * and because selectFragment refreshes resultFragment and pickFragment from the fragment
	 * manager, onResult goes to the instance found there.
	 */
	public void onFragmentResult(int request_code, int result_code, Intent data)
	{
		Log.d(TAG, "Calling on Fragment result: " + currentFragType);
		//hierarchy of who gets result back
		switch(request_code)
		{
		//RESULTFRAGMENT *TWEET
		case TWEET_COMPOSER_REQUEST_CODE :
			// No screen switch happens for a tweet result; the resultFragment field holds whatever
			// selectFragment last set.
			resultFragment.onResult(request_code, result_code, data);
			break;
			
		//edit finished: back to result when there is a single keepsake, else back to pick
		case REQUEST_EDIT_KEEPSAKE : 
			if (single_keepsake)
			{
				currentFragType = FragmentType.RESULT;
				selectFragment(currentFragType, null);
				resultFragment.onResult(request_code, result_code, data);
			}
			else
			{
				Log.d(TAG, "Calling PickFragment onResult for request code: " + request_code + " resultCOde: " + result_code);
				currentFragType = FragmentType.PICK;
				selectFragment(currentFragType, null);
				// The pick fragment's onResult passes an edit result back here as
				// REQUEST_PICK_KEEPSAKE, which then switches to the result screen.
				pickFragment.onResult(request_code, result_code, data);
			}
			break;
			
		//pick finished: back to result
		case REQUEST_PICK_KEEPSAKE :
			currentFragType = FragmentType.RESULT;
			selectFragment(currentFragType, null);
			resultFragment.onResult(request_code, result_code, data);
			break;

		}
	}

	public void setSingleKeepsake(boolean is_single)
	{
		single_keepsake = is_single;
	}


	/**
	 * Wraps the picture file in a FileProvider content URI whose authority is the package name
	 * plus ".fileprovider"; for example, package com.example.app gives
	 * com.example.app.fileprovider.
	 */
	public static Uri getOutputMediaFileUri(Context con, String file_name)
	{
		return FileProvider.getUriForFile(con, con.getApplicationContext().getPackageName() + ".fileprovider", getOutputMediaFile(con, file_name));
	}

	/**
	 * Points at file_name inside a folder, named by the media_directory_name string, under the
	 * public Pictures directory, and creates the folder when it is missing. Returns null only when
	 * the folder cannot be created; the file itself is not created here.
	 */
	public static File getOutputMediaFile(Context con, String file_name)
	{
		File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), con.getResources().getString(R.string.media_directory_name));

		File mediaFile = new File(mediaStorageDir, file_name);

		if (! mediaStorageDir.exists())
		{
			if (! mediaStorageDir.mkdirs())
			{
				return null;
			}
		}

		return mediaFile;
	}

	@Override
	public int getAnalyticsMajorResource() {
		return R.string.analytics_res_major_keepsake;
	}

}
