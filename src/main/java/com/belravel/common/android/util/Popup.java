/*
 * Static helpers that build AlertDialogs and show them on the UI thread, through
 * Activity.runOnUiThread or a caller's Handler. Most fill the builder on the calling thread and
 * post only the create-and-show step, which catches and logs failures so a closing window does not
 * crash the caller. Action variants map option_1, option_2 and option_3 to the positive, neutral
 * and negative buttons. Each button is added only when its label and Runnable are both non-null.
 * All but the share menus return early while POPPING is false, and forcedPopup uses
 * ForcedAlertDialog, which only a button click can close.
 */
package com.belravel.common.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.belravel.common.android.activity.NavigationManager;
import com.belravel.common.android.social.twitter.Shareable;

public class Popup
{	
	/**
	 * Read at each call before anything is posted: setting it false suppresses later popups, but
	 * dialogs already posted still show.
	 */
	public static boolean POPPING = true;
	
         /**
          * Single-button Handler variant; passing null for option 2 leaves only the positive
          * button.
          */
         public static void actionPopup(Context c, Handler h, String title, String message, final Runnable option_1, String option_1_label)
	{
		actionPopup(c,h,title,message,option_1,option_1_label,null,null);
	}

	/**
	 * Widest Activity variant; the two shorter Activity overloads pass null for the options they
	 * omit.
	 */
	public static void actionPopup(Activity a, String title, String message, final Runnable option_1, String option_1_label, final Runnable option_2, String option_2_label, final Runnable option_3, String option_3_label)
	{
		if(!POPPING)
			return;
		
		final AlertDialog.Builder ab = new AlertDialog.Builder(a);

		ab.setTitle(title);
		ab.setMessage(message);
		
		// With none of the three pairs complete, the dialog shows title and message with no
		// buttons.
		if(option_1_label!=null && option_1!=null)
				ab.setPositiveButton(option_1_label, new OnClickListener()
                {
                        public void onClick(DialogInterface dialog, int which)
                        {
                        		option_1.run();
                        }
                });
		if(option_3_label!=null && option_3!=null)
			ab.setNegativeButton(option_3_label, new OnClickListener()
            {
                    public void onClick(DialogInterface dialog, int which)
                    {
                    		option_3.run();
                    }
            });
		if(option_2_label!=null && option_2!=null)
			ab.setNeutralButton(option_2_label, new OnClickListener()
           {
                   public void onClick(DialogInterface dialog, int which)
                   {
                   		option_2.run();
                   }
           });
		
		// runOnUiThread runs the show at once when already on the UI thread and posts it
		// otherwise.
		a.runOnUiThread(new Runnable() {

    		@Override
    		public void run()
    		{
    			try
    			{
    				ab.create().show();
    			}
    			catch(WindowManager.BadTokenException e) {} //Ignored: the window is no longer valid.
    			catch(Exception e) { DLog.v("CAUGHT EXCEPTION THROING POPUP"); }
    		}
    		
    	});
	}
	/**
	 * Two-button Activity variant whose cancelability comes from the cancelable argument, so
	 * passing false keeps the back key from closing it; no negative button is offered.
	 */
	public static void actionPopupNoCancel(Activity a, String title, String message, final Runnable option_1, String option_1_label, final Runnable option_2, String option_2_label, boolean cancelable)
	{
		if(!POPPING)
			return;
		
		final AlertDialog.Builder ab = new AlertDialog.Builder(a);

		ab.setTitle(title);
		ab.setMessage(message);
		ab.setCancelable(cancelable);
		
		if(option_1_label!=null && option_1!=null)
				ab.setPositiveButton(option_1_label, new OnClickListener()
                {
                        public void onClick(DialogInterface dialog, int which)
                        {
                        		option_1.run();
                        }
                });
		if(option_2_label!=null && option_2!=null)
			ab.setNeutralButton(option_2_label, new OnClickListener()
           {
                   public void onClick(DialogInterface dialog, int which)
                   {
                   		option_2.run();
                   }
           });
		
		a.runOnUiThread(new Runnable() {

    		@Override
    		public void run()
    		{
    			try
    			{
    				ab.create().show();
    			}
    			catch(WindowManager.BadTokenException e) {} //Ignored: the window is no longer valid.
    			catch(Exception e) { DLog.v("CAUGHT EXCEPTION THROING POPUP"); }
    		}
    		
    	});
	}

	/**
	 * Handler variant: the show runs on the thread of h's looper, and there is no negative button.
	 */
	public static void actionPopup(Context c, Handler h, String title, String message, final Runnable option_1, String option_1_label, final Runnable option_2, String option_2_label)
	{
		if(!POPPING)
			return;
		
		final AlertDialog.Builder ab = new AlertDialog.Builder(c);

		ab.setTitle(title);
		ab.setMessage(message);
		
		if(option_1_label!=null && option_1!=null)
				ab.setPositiveButton(option_1_label, new OnClickListener()
                {
                        public void onClick(DialogInterface dialog, int which)
                        {
                        		option_1.run();
                        }
                });
		if(option_2_label!=null && option_2!=null)
			ab.setNeutralButton(option_2_label, new OnClickListener()
           {
                   public void onClick(DialogInterface dialog, int which)
                   {
                   		option_2.run();
                   }
           });
		
		// Unlike runOnUiThread, h.post always queues, even when the caller already runs on h's
		// thread.
		h.post(new Runnable() {

    		@Override
    		public void run()
    		{
    			try
    			{
    				ab.create().show();
    			}
    			catch(WindowManager.BadTokenException e) {} //Ignored: the window is no longer valid.
    			catch(Exception e) { DLog.v("CAUGHT EXCEPTION THROING POPUP"); }
    		}
    	});
	}
	
	public static void actionPopup(Activity a, String title, String message, Runnable option_1, String option_1_label, Runnable option_2, String option_2_label)
	{
		actionPopup(a, title, message, option_1, option_1_label, option_2, option_2_label, null, null);
	}
	
	/**
	 * Single-action Activity variant with only a positive button.
	 */
	public static void actionPopup(Activity a, String title, String message, Runnable option_1, String option_1_label)
	{
		actionPopup(a, title, message, option_1, option_1_label, null, null, null, null);
	}
	
	/**
	 * The no-op listener still gives an OK button, which simply closes the dialog.
	 */
	public static void popup(Activity c, String title, String message)
	{
		popup(c, new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		        }}, title, message);
	}
	
	/**
	 * c.finish runs only after OK is pressed, so the message stays visible until acknowledged.
	 */
	public static void popupAndFinish(final Activity c, String title, String message)
	{
		popup(c, new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		        	c.finish();
		        }}, title, message);
	}
	/**
	 * Same flow as popupAndFinish, with OK handing off to NavigationManager rather than finishing
	 * c.
	 */
	public static void popupAndPop(final Activity c, String title, String message)
	{
		popup(c, new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		        	NavigationManager.popActivity();
		        }}, title, message);
	}
	
	/**
	 * Every OK-only Activity popup ends here; the button is always labeled OK and uses the given
	 * listener.
	 */
	public static void popup(final Activity c, final DialogInterface.OnClickListener listener, String title, String message)
	{
		try
		{
			// The builder is made before the POPPING check; a NullPointerException here or at
			// runOnUiThread, such as one raised by a null c, is logged and swallowed by the outer
			// catch.
			final AlertDialog.Builder ab = new AlertDialog.Builder(c);
	
			if(!POPPING)
				return;
			
			ab.setTitle(title);
			ab.setMessage(message);
			ab.setPositiveButton("OK", listener);
	
			c.runOnUiThread(new Runnable() {
	
	    		@Override
	    		public void run()
	    		{
	    			try
	    			{
	    				ab.create().show();
	    			}
	    			catch(WindowManager.BadTokenException e) {} //Ignored: the window is no longer valid.
	    			catch(Exception e) { DLog.v("CAUGHT EXCEPTION THROING POPUP"); }
	    		}
	    		
	    	});
		}
		catch(NullPointerException e)
		{
			DLog.v("Caught null pointer in Popup.popup");
		}
	}
	
	public static void popup(Context c, Handler h, String title, String message)
	{
		
		popup(c, h, new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		        }}, title, message);
	}
	
	/**
	 * Handler counterpart of the Activity popup above, with the same OK button and
	 * NullPointerException handling.
	 */
	public static void popup(Context c, Handler h, final DialogInterface.OnClickListener listener, String title, String message)
	{
		try
		{
			final AlertDialog.Builder ab = new AlertDialog.Builder(c);
	
			if(!POPPING)
				return;
			
			ab.setTitle(title);
			ab.setMessage(message);
			ab.setPositiveButton("OK", listener);
	
			h.post(new Runnable() {
	
	    		@Override
	    		public void run()
	    		{
	    			try
	    			{
	    				ab.create().show();
	    			}
	    			catch(WindowManager.BadTokenException e) {} //Ignored: the window is no longer valid.
	    			catch(Exception e) { DLog.v("CAUGHT EXCEPTION THROING POPUP"); }
	    		}
	    	});
		}
		catch(NullPointerException e)
		{
			DLog.v("Caught null pointer in Popup.popup");
		}
	}


	//Commonly used popups
	
	public static void sharePopup(Activity activity, Shareable p)
	{
		TelephonyManager tm = (TelephonyManager) activity.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);

		// Item order must match the switch in the overload below: 0 Facebook, 1 Email, 2 Text
		// Message.
		sharePopup(activity, p, new CharSequence[]{"Facebook", "Email", "Text Message"});
	}
	
	/**
	 * Shows a single-choice list with nothing preselected (-1); a tap runs its action and
	 * dismisses at once, so there is no confirm button. It does not check POPPING.
	 */
	public static void sharePopup(final Activity activity, final Shareable share, CharSequence[] items) {
		final AlertDialog.Builder ab = new AlertDialog.Builder(activity);
		ab.setTitle("Share via");

		ab.setSingleChoiceItems(items, -1,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						// Indexes past 2 run nothing and only dismiss.
						switch (item) {
							case 0:
								share.shareOnFacebook();
								break;
							case 1:
								share.shareInEmail();
								break;
							case 2:
								TelephonyManager tm = (TelephonyManager) activity.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
								// A device without a telephony radio reports PHONE_TYPE_NONE and
								// gets an explanatory popup instead of the text-message share.
								if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE)
									Popup.popup(activity, "No Text Message Application","Sorry, but your device is unable to send text messages");
								else
									share.shareInTextMessage();
								break;
						}
						// Dismissing here closes the list after any choice, including the case
						// that opens the fallback popup.
						dialog.dismiss();
					}
				});
		activity.runOnUiThread(new Runnable() { 
    		@Override
    		public void run()
    		{
    			try
    			{
    				// Builder.show creates and shows the dialog in one step.
    				ab.show();
    			}
    			catch(WindowManager.BadTokenException e) {} //Ignored: the window is no longer valid.
    			catch(Exception e) { DLog.v("CAUGHT EXCEPTION THROING POPUP"); }
    		}
    	});
	}
	
	/**
	 * Same as sharePopup, plus a fourth item at index 3 that calls saver.saveImage.
	 */
	public static void shareOrSavePopup(final Activity activity, final Shareable share, final ImageSaver saver) {
		CharSequence[] items = {"Facebook", "Email", "Text Message", "Save Image"};

		final AlertDialog.Builder ab = new AlertDialog.Builder(activity);
		ab.setTitle("Share via");

		ab.setSingleChoiceItems(items, -1,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						switch (item) {
							case 0:
								share.shareOnFacebook();
								break;
							case 1:
								share.shareInEmail();
								break;
							case 2:
								TelephonyManager tm = (TelephonyManager) activity.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
								if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE)
									Popup.popup(activity, "No Text Message Application","Sorry, but your device is unable to send text messages");
								else
									share.shareInTextMessage();
								break;
							case 3:
								saver.saveImage();
								break;
						}
						dialog.dismiss();
					}
				});
		activity.runOnUiThread(new Runnable() { 
	    		@Override
	    		public void run()
	    		{
	    			try
	    			{
	    				ab.show();
	    			}
	    			catch(WindowManager.BadTokenException e) {} //Ignored: the window is no longer valid.
	    			catch(Exception e) { DLog.v("CAUGHT EXCEPTION THROING POPUP"); }
	    		}
	    	});
	}
	
	/**
	 * Overload offering only Facebook; the single item is index 0, so any tap shares there and
	 * dismisses.
	 */
	public static void shareOrSavePopup(final Activity activity, final Shareable share) {
		CharSequence[] items = {"Facebook"};

		final AlertDialog.Builder ab = new AlertDialog.Builder(activity);
		ab.setTitle("Share via");

		ab.setSingleChoiceItems(items, -1,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						switch (item) {
							case 0:
								share.shareOnFacebook();
								break;
						}
						dialog.dismiss();
					}
				});
		activity.runOnUiThread(new Runnable() { 
	    		@Override
	    		public void run()
	    		{
	    			try
	    			{
	    				ab.show();
	    			}
	    			catch(WindowManager.BadTokenException e) {} //Ignored: the window is no longer valid.
	    			catch(Exception e) { DLog.v("CAUGHT EXCEPTION THROING POPUP"); }
	    		}
	    	});
	}
	
	/**
	 * Fixed-text error popups built on popup(Activity, ...), so they also honor POPPING.
	 */
	public static void serverError(Activity a)
	{
		Popup.popup(a, "Server error", "Error contacting server.  Please try again later");
	}
	
	public static void wifiError(Activity a)
	{
		Popup.popup(a, "Wifi error", "You do not appear to be connected to a wifi network.  Please check your wifi settings and try again");
	}

	/**
	 * All arguments are final because the UI-thread runnable captures them and builds the whole
	 * dialog there.
	 */
	public static void forcedPopup(final Activity c, final String title, final String message, final Runnable option_1, final String option_1_label, final Runnable option_2, final String option_2_label, final Runnable option_3, final String option_3_label)
	{
		if(!POPPING)
			return;

		c.runOnUiThread(new Runnable() {

			@Override
			public void run()
			{
		// Created on the UI thread inside the runnable, so no dialog object crosses threads here.
		final ForcedAlertDialog ad = new ForcedAlertDialog(c);

		ad.setTitle(title);
		ad.setMessage(message);

		// Each handler sets clicked before running its action, so the dismiss that follows the
		// button press is let through; without it the dialog would stay open.
		if(option_1_label!=null && option_1!=null)
			ad.setButton(AlertDialog.BUTTON_POSITIVE, option_1_label, new OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					ad.setClicked(true);
					option_1.run();
				}
			});
		if(option_3_label!=null && option_3!=null)
			ad.setButton(AlertDialog.BUTTON_NEGATIVE, option_3_label, new OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					ad.setClicked(true);
					option_3.run();
				}
			});
		if(option_2_label!=null && option_2!=null)
			ad.setButton(AlertDialog.BUTTON_NEUTRAL, option_2_label, new OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					ad.setClicked(true);
					option_2.run();
				}
			});

				try
				{
					ad.show();
				}
				catch(WindowManager.BadTokenException e) {} //Ignored: the window is no longer valid.
				catch(Exception e) { DLog.v("CAUGHT EXCEPTION THROING POPUP"); }
			}

		});
	}

	/**
	 * Blocks closing by any route but a button: dismiss does nothing until setClicked(true), and
	 * back presses are swallowed.
	 */
	public static class ForcedAlertDialog extends AlertDialog
	{
		private boolean clicked = false;

		public ForcedAlertDialog(Context context) {
			super(context);
		}

		/**
		 * Nothing resets the flag, so once it is set, every later dismiss goes through.
		 */
		public void setClicked(boolean clicked) {
			this.clicked = clicked;
		}

		@Override
		public void dismiss() {
			// With no buttons set, clicked never becomes true, and the dialog cannot be dismissed
			// through this method.
			if(clicked)
				super.dismiss();
		}

		/**
		 * Left empty so the back key neither cancels nor dismisses.
		 */
		@Override
		public void onBackPressed() {
			//do nothing
		}
	}
}
