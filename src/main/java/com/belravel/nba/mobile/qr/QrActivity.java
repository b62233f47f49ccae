/*
 * Scans QR codes with an external scanner app and opens the decoded text as a Uri with
 * ACTION_VIEW. The scanner starts as soon as the screen is created and again each time the button
 * is tapped. When the BaseConfig store flag is set, it is not started at all. The
 * QRProcessorListner callbacks hide the spinner, show the icon, and then either report an error or
 * start the Intent they are given.
 */
package com.belravel.nba.mobile.qr;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.qr.QRProcessor.QRProcessorListner;

public class QrActivity extends YinzMenuActivity implements QRProcessorListner, OnClickListener{

	/**
	 * Passed to startActivityForResult and checked in onActivityResult to pick out the scanner's
	 * result.
	 */
	private final static int REQUEST_SCAN_QR = 0;
	
	private View icon;
	private View spinner;
	private View button;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// populate must run first so that icon, spinner and button exist before any callback or
		// click uses them.
		populate();
		launchScanner();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	}
	
	@Override
	protected void populateTitlebar()
	{
		super.populateTitlebar();
		setTitle("QR CODE READER");
	}
	

	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
     
	 // Only a successful scan is acted on; a cancelled scan or another request code is ignored.
	 if (requestCode == REQUEST_SCAN_QR) {
         if (resultCode == RESULT_OK) {
             // The scanner returns the decoded text in the SCAN_RESULT extra, and that text is
             // parsed as a Uri whatever it contains.
             String contents = data.getStringExtra("SCAN_RESULT");
             /* Handle successful scan */
             Uri website = Uri.parse(contents);
             Intent intent = new Intent(Intent.ACTION_VIEW, website);
             startActivity(intent);
         } 
		 }
	}
	
	@Override
	public void onError(final Exception e) {
		
		// Visibility changes are posted with runOnUiThread so they run on the UI thread whichever
		// thread calls this callback.
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				spinner.setVisibility(View.INVISIBLE);
				icon.setVisibility(View.VISIBLE);
			}

		});
		
		DLog.e("Error processing qr code",e);
		Popup.popup(this, "Error processing QR Code", "An error occurred while processing your QR Code. Please verify that it is a Harbor Arena QR Code and try again");
	}

	@Override
	public void onIntentReceived(Intent in) {
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				spinner.setVisibility(View.INVISIBLE);
				icon.setVisibility(View.VISIBLE);
			}

		});
		// The Intent from the processor is started as given, after the UI reset has been queued.
		super.startActivity(in);
	}
	
	@Override
	public void onClick(View v) {
		// Only the scan button is handled; it launches the scanner again.
		if (v.equals(button)) {
			launchScanner();
			
		}
	}

	private void populate()
	{
		setContentView(R.layout.qr_activity);
		icon = findViewById(R.id.qr_activity_icon);		
		spinner = findViewById(R.id.qr_activity_spinner);
		// The spinner starts GONE; the callbacks later set it to INVISIBLE.
		spinner.setVisibility(View.GONE);
		button = findViewById(R.id.qr_activity_button);
		button.setOnClickListener(this);
	}
	
	private void launchScanner()
	{
		// When the flag is true, no scanner is launched and nothing is shown.
		if (!BaseConfig.isFromAmazonStore) {
			Intent intent = new Intent("com.google.zxing.client.android.SCAN");
			intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
			try {
				// ActivityNotFoundException is thrown when no installed app handles the SCAN
				// action, and the popup offers the store page instead.
				super.startActivityForResult(intent, REQUEST_SCAN_QR);
			} catch (ActivityNotFoundException e)
			{
				Popup.actionPopup(this, "Barcode scanner not found", "This phone does not appear to have a barcode scanner.  Please download \"Barcode Scanner\" from \"ZXing Team\" from the Google Play Store.", new Runnable(){public void run(){
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.zxing.client.android")));} }, "Open Market", new Runnable(){public void run(){}}, "Cancel");
			}
		}
	}
	
	@Override
	protected int getAnalyticsMajorResource() {
		return R.string.analytics_res_major_qr;
	}

}
