/*
 * Shows the keepsakes it is given as thumbnails, two per row, and opens the edit screen for the
 * one tapped. The list comes from the arguments or the saved state under ARG_KEEPSAKE_DATA.
 * populateViews builds the rows and fills thumbMap and buttonMap, and loadImages fetches
 * thumbnails that are drawn into the views listed in thumbMap. onPause drops the maps and frame
 * and onResume rebuilds them, so image callbacks that arrive in between find null maps. An edit
 * result comes back through onResult and is passed to the activity as a pick result.
 */
package com.belravel.nba.mobile.keepsake;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belravel.common.android.fragment.YinzFragment;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.common.android.util.WallpaperCache;
import com.belravel.nba.bobcats.R;

import java.util.ArrayList;
import java.util.HashMap;

public class KeepsakePickFragment extends YinzFragment implements View.OnClickListener
{

	private final static String TAG = KeepsakePickFragment.class.getSimpleName();

	public final static String ARG_KEEPSAKE_SELECTED = "Keepsake Pick Activity extra selected keepsake";
	/**
	 * Key for the serialized keepsake list, in both the arguments and the saved state.
	 */
	public final static String ARG_KEEPSAKE_DATA = "Keepsake Pick Activity extra keepsake data";


	private ArrayList<Keepsake> keepsakes;

	private boolean loading;
	private boolean paused;
	private boolean resumed;

	private Keepsake selectedKeepsake;
	private LinearLayout frame;

	/**
	 * Keepsake does not override equals or hashCode, so lookups match only the same Keepsake
	 * object that was put in.
	 */
	private HashMap<Keepsake, ImageView> thumbMap = new HashMap<>();
	private HashMap<View, Keepsake> buttonMap = new HashMap<>();

	private View rootView;

	public static KeepsakePickFragment newInstance(Bundle args)
	{
		KeepsakePickFragment frag = new KeepsakePickFragment();
		if(args != null) {
			frag.setArguments(args);
		}
		return frag;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Saved state wins over the arguments, so a recreated fragment uses the list it saved;
		// with neither, keepsakes stays null and populateViews draws nothing.
		if (savedInstanceState != null)
		{
			keepsakes = (ArrayList<Keepsake>) savedInstanceState.getSerializable(ARG_KEEPSAKE_DATA);
		}
		else
		{
			Bundle args = getArguments();
			if (args != null)
			{
				keepsakes = (ArrayList<Keepsake>) args.getSerializable(ARG_KEEPSAKE_DATA);
			}
		}

		super.onCreate(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
	    if (keepsakes != null)
        {
            savedInstanceState.putSerializable(ARG_KEEPSAKE_DATA, keepsakes);
        }
	}




	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
	    super.onActivityCreated(savedInstanceState);
	}


	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		this.rootView = inflater.inflate(R.layout.keepsake_pick_fragment, container, false);
		return rootView;
	}


	@Override
	public void onResume()
	{
		super.onResume();

		KeepsakeActivity act = (KeepsakeActivity) getActivity();
		if (act != null)
		{
			// The pick screen has nothing to submit, so the titlebar check button is hidden each
			// time the screen resumes.
			act.showSubmitButton(false);
		}

		// Views are rebuilt only after a pause, because onPause nulled the maps and frame; on a
		// first resume nothing is rebuilt here.
		if (paused)
		{
			populateViews();
		}

		resumed = true;
		paused = false;
	}

	@Override
	public void onPause()
	{
		super.onPause();

		// Dropping these references lets the thumbnail views be collected while the fragment is
		// paused; System.gc only asks the VM to run a collection.
		thumbMap = null;
		buttonMap = null;

		frame = null;

		System.gc();


		resumed = false;
		paused = true;
	}

	/**
	 * Builds one selection row for each pair of keepsakes. With 5 keepsakes, i runs 0, 2, 4, 5 and
	 * gives rows (0,1), (2,3) and (4), where the last row's right image gets no keepsake and no
	 * click listener.
	 */
	@Override
	protected void populateViews() {

		if (keepsakes == null)
		{
			return;
		}

		//init maps
		thumbMap = new HashMap<Keepsake, ImageView>();
		// The maps are created fresh on every build, since onPause sets them to null.
		buttonMap = new HashMap<View, Keepsake>();

		frame = (LinearLayout) rootView.findViewById(R.id.keepsake_pick_activity_frame);
		// Clearing the frame first stops a rebuild after resume from adding a second set of rows.
		frame.removeAllViews();

		int size = keepsakes.size();
		int i = 0;

		// two keepsakes per row
		while (i < size)
		{
			View inner = inflate.inflate(R.layout.keepsake_selection_row, null);
			frame.addView(inner);
			i++;

			Keepsake leftKeepsake = keepsakes.get(i-1);

			ImageView leftImage = (ImageView) inner.findViewById(R.id.keepsake_selection_row_thumb_left);
			thumbMap.put(leftKeepsake, leftImage);
			leftImage.setOnClickListener(this);
			buttonMap.put(leftImage, leftKeepsake);

			if (i < size)
			{
				Keepsake rightKeepsake = keepsakes.get(i);

	        	ImageView rightImage = (ImageView) inner.findViewById(R.id.keepsake_selection_row_thumb_right);
	        	thumbMap.put(rightKeepsake, rightImage);
	        	rightImage.setOnClickListener(this);
	        	buttonMap.put(rightImage, rightKeepsake);

				i++;

			}

		}

		loadImages();


	}

	@Override
	protected int getLayoutId() {
		return R.layout.keepsake_pick_fragment;
	}

	/**
	 * Requests each keepsake's thumbnail from ThumbnailCache and passes the keepsake as the tag,
	 * so the callback can look up its ImageView in thumbMap.
	 */
	private void loadImages()
	{
		for (final Keepsake keepsake : keepsakes)
		{
	       	ThumbnailCache.retreiveImage(handler, keepsake.thumb_url, new ImageCache.ImageCacheListener()
			{
				public void onImageRetreived(String url, final Bitmap src, final Object tag)
				{
					Keepsake keepsake = (Keepsake) tag;
                    // thumbMap is null between onPause and the next rebuild, and callbacks that
                    // arrive then are dropped.
                    if (thumbMap == null) return;

					final ImageView thumb = thumbMap.get(keepsake);

					// The bitmap is drawn on the UI thread; a null bitmap leaves the thumbnail
					// unchanged.
					postOnUiThread(new Runnable()
					{
						public void run()
						{
							if (src != null)
							    format.formatImageView(thumb, src);
						}
					});
				}
			}, keepsake);
		}

		postHideSpinner();
	}

	/**
	 * Shows the spinner, re-requests every thumbnail and posts the spinner hide; loading is true
	 * only while this call runs.
	 */
	public void refresh(){
		loading = true;
		postShowSpinner();
		
		loadImages();
		
		postHideSpinner();
		loading = false;
	}
	
	public boolean isLoading(){
		return loading;
	}

	@Override
	public void onClick(View v) {
		// Only image views registered by populateViews map to a keepsake.
		if (buttonMap.containsKey(v))
		{
			selectedKeepsake = buttonMap.get(v);
			DLog.v("Keepsake", "Selected keepsake: " + selectedKeepsake.type.name());

			Activity act = getActivity();
			if (act != null)
			{
				getUserPhoto(act, selectedKeepsake);
			}
		}
		else
		{
			DLog.v("Keepsake", "View not in thumb map.  Thumb map size: " + thumbMap.size());
		}

	}

	/**
	 * Offers a choice of actions. The first two each build a Bundle holding the keepsake and a
	 * SelectMode name (PICK_PHOTO or TAKE_PHOTO) under literal keys and ask the activity for
	 * REQUEST_EDIT_KEEPSAKE; the third action does nothing.
	 */
	public static void getUserPhoto(final Activity act, final Keepsake selected_keepsake)
	{
	    Popup.actionPopup(act, "Choose an image", "Would you like to take a new picture or select one from your photo library?", new Runnable() {

			@Override
			public void run() {

				Bundle extras = new Bundle();
				extras.putSerializable("Keepsake Edit Activity extra selected keepsake", selected_keepsake);
				Log.d(TAG, "Saving keepsake: + " + String.valueOf(selected_keepsake));

				// The cast throws ClassCastException unless the hosting activity is a
				// KeepsakeActivity.
				extras.putString("Keepsake Edit Activity extra photo mode", KeepsakeEditFragment.SelectMode.PICK_PHOTO.name());
				((KeepsakeActivity) act).requestFragmentForResult(KeepsakeActivity.REQUEST_EDIT_KEEPSAKE, extras);
			}
		},

				"Pick Image", new Runnable()
		{

			@Override
			public void run() {

				Bundle extras = new Bundle();
				extras.putSerializable("Keepsake Edit Activity extra selected keepsake", selected_keepsake);

				Log.d(TAG, "Saving keepsake: + " + String.valueOf(selected_keepsake));

				extras.putString("Keepsake Edit Activity extra photo mode", KeepsakeEditFragment.SelectMode.TAKE_PHOTO.name());
				((KeepsakeActivity) act).requestFragmentForResult(KeepsakeActivity.REQUEST_EDIT_KEEPSAKE, extras);
			}
		},

				"Take image", new Runnable() {

			@Override
			public void run() {

			}
		},

		"Cancel");

	}
	
	//KeepsakeEdit fragment completed
	protected void onResult(int req_code, int result_code, Intent data) {
		// An edit result clears the wallpaper cache and is sent on to the activity as
		// REQUEST_PICK_KEEPSAKE, so the activity switches to the result screen and forwards the
		// result there; other codes are ignored.
		switch(req_code){
		case KeepsakeActivity.REQUEST_EDIT_KEEPSAKE :

			WallpaperCache.clearCache();

			KeepsakeActivity act = (KeepsakeActivity) getActivity();
			if (act != null)
			{
				DLog.v("Keepsake", "found activity for PickFragment and calling onFragmentResult");
				act.onFragmentResult(KeepsakeActivity.REQUEST_PICK_KEEPSAKE, result_code, data);
			}
			break;
		}
	}


	private void showSpinner() {
		final YinzMenuActivity activity = (YinzMenuActivity) getActivity();
		if (activity != null) {
				activity.showSpinner();
			}
	}

	private void hideSpinner() {
		final YinzMenuActivity activity = (YinzMenuActivity) getActivity();
		if (activity != null) {
				activity.hideSpinner();
		}
	}

	/**
	 * The activity is read on the calling thread and checked for null only when the posted
	 * runnable runs.
	 */
	private void postShowSpinner() {
		final YinzMenuActivity activity = (YinzMenuActivity) getActivity();
		postOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (activity != null) {
					activity.showSpinner();
				}
			}
		});
	}

	private void postHideSpinner() {
		final YinzMenuActivity activity = (YinzMenuActivity) getActivity();
		postOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (activity != null) {
					activity.hideSpinner();
				}
			}
		});
	}
}
