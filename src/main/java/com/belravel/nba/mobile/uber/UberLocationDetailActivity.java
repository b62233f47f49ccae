/*
 * Shows details of one Uber pickup or drop-off location and offers a button to request a ride
 * there. The location comes from the static field, which a caller must set before starting the
 * activity. The intent extra says whether the user is inside the venue radius. That flag sets the
 * header wording, hides the button for drop-off-only or pick-up-only spots, and chooses between a
 * pickup-here and a drop-off-here deep link. If the Uber package is not installed, the button
 * opens the sign-up page instead.
 */
package com.belravel.nba.mobile.uber;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.nba.bobcats.R;

public class UberLocationDetailActivity extends YinzMenuActivity
{

	public static final String EXTRA_INSIDE_RADIUS = "Uber Location Detail Activity Extra Inside Radius";

	/**
	 * This is shared static state, not an intent extra. If it is null, the layout is shown with
	 * none of its views filled and no click listener.
	 */
	public static UberMapActivity.Location location;

	private boolean insideRadius;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setTitle("Detail");

		// A missing extra counts as outside the radius, which gives the "Arriving at" wording and
		// a drop-off-at-location link.
		insideRadius = getIntent().getBooleanExtra(EXTRA_INSIDE_RADIUS, false);

		setContentView(R.layout.uber_location_detail_activity);

		if (location != null)
		{
			format.formatTextView((TextView) findViewById(R.id.location_detail_name), location.title);
			format.formatTextView((TextView) findViewById(R.id.location_detail_location), location.locationDescription);
			String headerTextPrepend = "Arriving at ";
			if (insideRadius)
				headerTextPrepend = "Departing from ";
			format.formatTextView((TextView) findViewById(R.id.location_detail_arriving_departing), headerTextPrepend + location.venueName);

			Picasso.get().load(location.imageUrl).into((ImageView) findViewById(R.id.location_detail_image));

			// Only the first service is used here and for the client id, so services must hold at
			// least one entry.
			Picasso.get().load(location.services.get(0).logoURL).into((ImageView) findViewById(R.id.uber_image));

			// Inside the radius the user would be picked up here, which a drop-off-only spot
			// forbids. Outside the radius the user would be dropped here, which a pick-up-only
			// spot forbids. Either case hides the button and returns before any listener is
			// attached.
			if (location.dropOffOnly && insideRadius)
			{
				findViewById(R.id.ride_there_button).setVisibility(View.GONE);
				format.formatTextView((TextView) findViewById(R.id.location_detail_arriving_departing), "Drop-off only");
				return;
			}
			else if (location.pickUpOnly && !insideRadius)
			{
				findViewById(R.id.ride_there_button).setVisibility(View.GONE);
				format.formatTextView((TextView) findViewById(R.id.location_detail_arriving_departing), "Pick-up only");
				return;
			}

			findViewById(R.id.ride_there_button).setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					Intent i;
					String uriStr;

					// Inside the radius the location becomes the pickup point. Outside, pickup is
					// the user's current location and the location becomes the drop-off.
					if (insideRadius)
					{
						uriStr = "uber://?action=setPickup&pickup[latitude]=" + location.latitude + "&pickup[longitude]=" + location.longitude+ "&pickup[nickname]=" + location.title + "&client_id=" + location.services.get(0).clientID;
					}
					else
					{
						uriStr = "uber://?action=setPickup&pickup=my_location&dropoff[latitude]=" + location.latitude + "&dropoff[longitude]=" + location.longitude+ "&dropoff[nickname]=" + location.title + "&client_id=" + location.services.get(0).clientID;
					}

					try
					{
						// Check if the Uber app is installed
						getPackageManager().getPackageInfo("com.ubercab", PackageManager.GET_ACTIVITIES);

						// Start the Uber app request ride screen
						i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse(uriStr));
					}

					catch (PackageManager.NameNotFoundException e)
					{
						// Uber is not installed so send the user to the Uber sign-up page
						uriStr = "https://m.uber.com/sign-up?client_id=" + location.services.get(0).clientID;
						i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse(uriStr));
					}

					startActivity(i);
				}
			});

		}


	}

}
