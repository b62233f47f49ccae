/*
 * Keeps one app-wide static stack of activities, plus a root activity set separately, and
 * navigates by finishing activities and starting intents. Callers push with addActivity and take
 * entries off with popActivity or removeActivity. popToRoot, setSecondIntent and
 * replaceRootActivity build on these, finishing everything above the root before starting the next
 * intent. The delayed variants sleep on a worker thread and then post the navigation to the main
 * looper. If the root is never set, popToRoot finds no match and finishes the whole stack.
 */
package com.belravel.common.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.belravel.common.android.R;
import com.belravel.common.android.util.DLog;

import java.util.Stack;

public class NavigationManager
{
	/**
	 * The oldest activity sits at the bottom and the current one on top; all state is static, so
	 * every caller in the process shares it.
	 */
	private static Stack<Activity> activityStack = new Stack<Activity>();
	
	/**
	 * Kept apart from the stack and found in it only by equals(), so it need not be the bottom
	 * entry.
	 */
	private static Activity rootActivity;
	
	
	/**
	 * Pass false to drop the top entry but leave the activity running, as replaceRootActivity does
	 * so the root stays visible until its replacement starts.
	 */
	public static void popActivity(boolean finishCurrentActivity)
	{
		DLog.v("Navigation","Popping Activity.  Previous stack count: "+activityStack.size());
		
		// Popping an empty stack is a quiet no-op instead of throwing EmptyStackException.
		if(activityStack.isEmpty()){return;}
        
        Activity a = activityStack.pop();
        if (finishCurrentActivity) {
        	a.finish();
        }
        
        DLog.v("Navigation","Finished popping Activity.  Stack count: "+activityStack.size());   
        printStack();
	}
	
   public static void popActivity()
    {
	   popActivity(true);
    }
   
   /**
    * Removes the first matching entry from the bottom without finishing it; an activity not on the
    * stack only produces the log lines.
    */
   public static void removeActivity(Activity a) {
   	
   	DLog.v("Navigation","Removing Activity.  Previous stack count: "+activityStack.size());
   	
   	if(activityStack.contains(a)) {
   		activityStack.remove(a);
   	}
   	
   	DLog.v("Navigation","Finished removing Activity.  Stack count: "+activityStack.size());
   	printStack();
   }
    
	public static void setRootActivity(Activity a) {
		DLog.v("Navigation", "Setting Root Activity: " + a.hashCode() + "  Stack count: " + activityStack.size());
		rootActivity = a;
	}
    
    /**
     * After popToRoot the root is on top if it was found. popActivity(false) then takes it off,
     * the intent starts, and only afterwards is the root finished. If the root was not on the
     * stack, popToRoot leaves it empty and popActivity(false) does nothing.
     */
    public static void replaceRootActivity(Context context, Intent intent) {
		// make sure the root activity is at top of stack
		popToRoot();
		
		Activity root = rootActivity;
		
        // take the root off the stack without finishing it until the next activity is started
        popActivity(false);
        
        context.startActivity(intent);
        
        root.finish();
    }

    /**
     * Finishes every tracked activity, root included; the rootActivity reference itself is kept.
     */
    public static void exit()
    {
        while (!activityStack.isEmpty())
            activityStack.pop().finish();
    }
    
    /**
     * With stack [A(root), B, C], C and then B are finished and the method returns with [A]. It
     * logs the final state and prints the stack only when no root was found.
     */
    public static void popToRoot()
    {
    	DLog.v("Navigation","Popping to Root.  Previous stack count: "+activityStack.size());
    	
        while (!activityStack.isEmpty())
        {
        	if (activityStack.peek().equals(rootActivity)) {
        		DLog.v("Navigation","Popping to Root.  FOUND ROOT. Current stack count: "+activityStack.size());
        		return;
        	}
            activityStack.pop().finish();
        }
        
        DLog.v("Navigation","Finished Popping to Root.  Current stack count: "+activityStack.size());    
        printStack();
    }
    
	/**
	 * Each pass finishes the top activity; with four entries it runs twice and leaves the bottom
	 * two.
	 */
	public static void popToSecondActivity()
	{
		DLog.v("Navigation","Popping to Second Actvity.  Previous stack count: "+activityStack.size());

		while (activityStack.size() > 2)
			popActivity();
	}

    
    /**
     * Set the Second Activity.  This pops everything but the Root Activity and then starts the next Activity.
     */
	public static void setSecondIntent(Context context, Intent intent) {
    	popToRoot();
    	context.startActivity(intent);
    }
	
	/**
	 * Same as the two-argument form, but a missing target activity is caught and its stack trace
	 * printed instead of crashing the caller.
	 */
	public static void setSecondIntent(final Context context, final Intent intent, final boolean suppressTransition) {
    	DLog.v("Navigation","Setting Second Activity.  Previous stack count: "+activityStack.size());
    	
    	popToRoot();
		try
		{
			context.startActivity(intent);
		}
		catch (ActivityNotFoundException anfe)
		{
			anfe.printStackTrace();
			AlertDialog.Builder ab = new AlertDialog.Builder(context);
			ab.setTitle(R.string.activity_not_found_title).setMessage(R.string.activity_not_found_message).setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.cancel();
					}
				});
		}
		// overridePendingTransition must follow startActivity to affect it; (0, 0) turns the
		// animation off, and it is only possible when the context is an Activity.
		if(suppressTransition && context instanceof Activity) {
			((Activity)context).overridePendingTransition(0, 0);
		}
    	
    }
    
    
    /**
     * Replace the top activity.
     */    
    public static void replaceTopActivity(Context context, Intent intent)
    {
    	replaceTopActivity(context, intent, true);
    }
	
	/**
	 * The top activity is finished before the new one starts, so stack depth stays the same once
	 * the new activity registers itself.
	 */
	public static void replaceTopActivity(Context context, Intent intent, boolean suppressTransition)
	{
    	DLog.v("Navigation","Replacing Top Activity.  Previous stack count: "+activityStack.size());
    	
    	popActivity();
    	context.startActivity(intent);
    	if(suppressTransition && context instanceof Activity) {
    		((Activity)context).overridePendingTransition(0, 0);
    	}
    	
    }
    
    
    /**
     * Add an Activity.
     * @param a
     */    
    public static void addActivity(Activity a)
    {
    	DLog.v("Navigation","Adding Activity.  Previous stack count: "+activityStack.size());
    	
    	activityStack.push(a);
    	
    	DLog.v("Navigation","Adding Activity.  Current stack count: "+activityStack.size());
    	printStack();
    }
    
    public static Activity getRootActivity() {
    	return rootActivity;
    }
    
    /**
     * The argument plays no part; the result is true exactly when the stack holds one entry.
     */
    public static boolean isRootActivity(Activity check) {
    	if(activityStack.size() == 1) {
    		return true;
    	}
    	
    	return false;
    }
    
    public static void setSecondIntentDelayed(final Context context, final Intent intent, final long timeDelay) {
    	// Waits on a background thread, then runs on the main thread; an interrupt just logs and
    	// proceeds immediately.
    	new Thread(new Runnable() {
    		public void run() {
	   	         try {
	   	            Thread.sleep(timeDelay);
	   	         } catch (InterruptedException e) {
	   	           e.printStackTrace();
	   	         }
	   	         
	   	         new Handler(Looper.getMainLooper()).post(new Runnable() {
	   	            public void run() {
	   	               setSecondIntent(context, intent);
	   	            }
	   	         });
    		}		
    	}).start();
    }
    
    /**
     * Same sleep-then-post pattern as the three-argument form, passing suppressTransition on to
     * setSecondIntent.
     */
    public static void setSecondIntentDelayed(final Context context, final Intent intent, final long timeDelay, final boolean suppressTransition) {
    	new Thread(new Runnable() {
    		public void run() {
	   	         try {
	   	            Thread.sleep(timeDelay);
	   	         } catch (InterruptedException e) {
	   	           e.printStackTrace();
	   	         }
	   	         
	   	         new Handler(Looper.getMainLooper()).post(new Runnable() {
	   	            public void run() {
	   	               setSecondIntent(context, intent, suppressTransition);
	   	            }
	   	         });
    		}		
    	}).start();
    }
    
    /**
     * After the delay, replaceTopActivity runs on the main thread with its default of suppressing
     * the transition.
     */
    public static void replaceTopActivityDelayed(final Context context, final Intent intent, final long timeDelay) {
    	new Thread(new Runnable() {
    		public void run() {
	   	         try {
	   	            Thread.sleep(timeDelay);
	   	         } catch (InterruptedException e) {
	   	           e.printStackTrace();
	   	         }
	   	         
	   	         new Handler(Looper.getMainLooper()).post(new Runnable() {
	   	            public void run() {
	   	               replaceTopActivity(context, intent);
	   	            }
	   	         });
    		}		
    	}).start();
    }
    
    public static int getStackCount()
    {
    	return activityStack.size();
    }
    
    private static void printStack()
    {
    	DLog.v("Navigation", "------- Current Stack -------");
    	// Iterates from the bottom of the stack, so the oldest activity is printed first.
    	for(Activity activity : activityStack) {
    		DLog.v("Navigation", "Class: " + activity.getClass().getSimpleName() + " Id: " + activity.hashCode());
    	}
    	DLog.v("Navigation", "-----------------------------");
    }
}
