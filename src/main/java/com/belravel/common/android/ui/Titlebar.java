/*
 * Builds a title bar from a layout with three frames, for the left, center and right positions,
 * and places buttons, titles or arbitrary views into them. Resource ids and the styled-attribute
 * table are static fields that must be set before construction. Most placement methods create or
 * inflate a view, attach a click listener, and then replace whatever the target frame held.
 * setAdditionalRightView is the exception: it wraps the right frame's current contents together
 * with a new view in a horizontal row. The icon-set method builds every button through the right
 * frame before moving it to the requested position.
 */
package com.belravel.common.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A special layout widget used for navigation and utility buttons at the top of a screen.
 */
public class Titlebar extends FrameLayout
{
	
	/**
	 * The possible positions for views placed into the titlebar with setLeftIconButton, setRightIconButton, or setCenterView 
	 */
	public enum Position 
	{ 
		/**
		 * This is the frame that setIconButtonSet places its row of buttons into.
		 */
		LEFT, CENTER, RIGHT
	};
	
	
	/**
	 * These static ids must be assigned before a Titlebar is constructed, since init inflates and
	 * looks up views with them.
	 */
	public static int RESOURCE_ID_TITLEBAR_BUTTON_BACKGROUND;
	
	public static int RESOURCE_LAYOUT;
	public static int RESOURCE_ID_VIEW_RIGHT;
	public static int RESOURCE_ID_VIEW_LEFT;
	public static int RESOURCE_ID_VIEW_CENTER;
	public static int LABEL_WIDTH_TWO_BUTTONS;
	public static int LABEL_WIDTH_ONE_BUTTON;
	public static int LABEL_WIDTH_WIDE_BUTTON;
	
	public static int RESOURCE_LAYOUT_TITLE_VIEW;
	
	public static int RESOURCE_LAYOUT_TEXT_BUTTON;
	public static int RESOURCE_LAYOUT_BUTTON_TEXT;
	public static int RESOURCE_LAYOUT_BUTTON_TEXT_TOGGLE;
	public static int RESOURCE_LAYOUT_BUTTON_ICON;
	
	public static int RESOURCE_ID_BUTTON_ICON;

	public static int BUTTON_ICON_TINT;
	
	private FrameLayout leftFrame;
	private FrameLayout centerFrame;
	private FrameLayout rightFrame;
	
	/**
	 * ATTR_BACKGROUND is an index into ATTRS. While ATTRS is null, no styled attributes are read
	 * at all.
	 */
	public static int ATTR_BACKGROUND = 0;
	public static int[] ATTRS = null;

    public Titlebar(Context context) {
        this(context, null);
    }

    public Titlebar(Context context, AttributeSet attrs) {
        this(context, attrs, 0); 
    }
	
    public Titlebar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

		init(attrs, defStyle);
    }
	
	private void init(AttributeSet attrs, int defStyle)
	{
        
        View view = inflate(getContext(), RESOURCE_LAYOUT, null);
        // Clearing the children first makes the inflated view child 0, which is what
        // setBackgroundResource relies on.
        super.removeAllViews();
        super.addView(view);
        
        // Styled attributes are read only when both the static table and XML attributes are
        // present. A resource id of 0 means no background was given.
        if (ATTRS != null && attrs != null)
        {
	        final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, ATTRS, defStyle, 0);
	
	        //background
	        int backgroundId = typedArray.getResourceId(ATTR_BACKGROUND, 0);
	        if (backgroundId != 0)
	        	view.setBackgroundResource(backgroundId);
	        
        }
        
        // If these ids are missing from the layout, the frames stay null and every placement
        // method will throw.
        rightFrame = (FrameLayout) view.findViewById(RESOURCE_ID_VIEW_RIGHT);
        leftFrame = (FrameLayout) view.findViewById(RESOURCE_ID_VIEW_LEFT);
        centerFrame = (FrameLayout) view.findViewById(RESOURCE_ID_VIEW_CENTER);
	}
	
	
	/**
	 * The background goes on the inflated child rather than this FrameLayout. Before init has
	 * added that child, the call does nothing.
	 */
	@Override
	public void setBackgroundResource (int resId)
	{
		View v = super.getChildAt(0);
		if (v == null)
			return;
		
		v.setBackgroundResource(resId);
	}
	
	/**
	 * This replaces the right frame's contents and returns the new button so the caller can adjust
	 * it further.
	 */
	public View setRightImageButton(int resId, View.OnClickListener listener)
	{
		View button = getImageButton(resId, listener);
		setRightView(button);
		return button;
	}
	
	public View setLeftImageButton(int resId, View.OnClickListener listener)
	{
		View button = getImageButton(resId, listener);
		setLeftView(button);
		return button;
	}
	
	/**
	 * Builds one button per resource id, each with the listener at the same index, lines them up
	 * in a horizontal row, and puts the row into the frame for p. Because each button passes
	 * through setRightIconButton, the right frame's previous contents are cleared whenever resIds
	 * is non-empty, even when p is LEFT or CENTER.
	 */
	public IconButton[] setIconButtonSet(Context c, int[] resIds, OnClickListener[] listeners, Position p)
	{
		if(resIds.length!=listeners.length)
			throw new IllegalArgumentException("Illegal Argument Exception thrown in Titlebar.setRightIconButtonSet(): array lengths do not match");
		
		LinearLayout ll = new LinearLayout(c); 
		ll.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ll.setLayoutParams(lp);
		
		IconButton [] buttons = new IconButton[resIds.length];
		
		for(int i=0;i<resIds.length;i++)
		{
			// Each button first passes through the right frame and is then moved into the row;
			// setRightView replaces the frame contents, so the button is taken out of the right
			// frame before addView runs.
			IconButton k = setRightIconButton(resIds[i], listeners[i]);
			rightFrame.removeView(k);
			ll.addView(k);
			buttons[i] =k;
		}
		
		// All three enum values are handled. A null p throws when the switch runs.
		switch (p) 
		{
			case LEFT:
				setLeftView(ll);
				break;
			case RIGHT:
				setRightView(ll);
				break;
			case CENTER:
				setCenterView(ll);
				break;
		}
		
		return buttons;
		
	}
	
	
	public IconButton setRightIconButton(int resId, View.OnClickListener listener)
	{
		IconButton button = getIconButton(resId, listener);
		setRightView(button);
		return button;
	}
	
	/**
	 * A LABEL_WIDTH of zero gives a plain icon button. Any other value gives an icon layout button
	 * built from RESOURCE_LAYOUT_BUTTON_ICON.
	 */
	public IconButton setRightIconButton(int resId, View.OnClickListener listener, int LABEL_WIDTH)
	{
		if(LABEL_WIDTH == 0)
			return setRightIconButton(resId, listener);
		
		IconButton button = getIconLayoutButton(resId, listener);
		setRightView(button);
		return button;
	}
	
	/**
	 * buttonType is the image resource put into the view found by imageViewId inside the inflated
	 * layoutId. The whole inflated view receives the click listener.
	 */
	public View setRightIconButton(int buttonType, int layoutId, int imageViewId, View.OnClickListener listener, int LABEL_WIDTH)
	{
		
		View button = inflate(getContext(), layoutId, null);
		
		ImageView buttonImageView = (ImageView)button.findViewById(imageViewId);
		buttonImageView.setImageResource(buttonType);
		
		button.setOnClickListener(listener);
		
		setRightView(button);
		return button;
	}
	
	
	/**
	 * As with the right-hand version, zero selects the plain icon button and any other value
	 * selects the layout-based one.
	 */
	public IconButton setLeftIconButton(int resId, View.OnClickListener listener, int LABEL_WIDTH)
	{
		if(LABEL_WIDTH == 0)
			return setLeftIconButton(resId, listener);
		
		IconButton button = getIconLayoutButton(resId, listener);
		setLeftView(button);
		return button;
	}
	
	public IconButton setLeftIconButton(int resId, View.OnClickListener listener)
	{
		IconButton button = getIconButton(resId, listener);
		setLeftView(button);
		return button;
	}
	
	public IconButton setAdditionalRightIconButton(Context context, int resId, View.OnClickListener listener, int LABEL_WIDTH)
	{
		return setAdditionalRightIconButton(context,resId,listener,LABEL_WIDTH, true);
		
	}
	
	/**
	 * The button is appended to the right frame's current contents, after them when atEnd is true
	 * and before them otherwise, instead of replacing them.
	 */
	public IconButton setAdditionalRightIconButton(Context context, int resId, View.OnClickListener listener, int LABEL_WIDTH, boolean atEnd)
	{
		IconButton button;
		if(LABEL_WIDTH == 0)
		{
			button = getIconButton(resId, listener);

		}else
		{
			button = getIconLayoutButton(resId, listener);
		}
		
		// This adds 10 pixels of left padding, which separates the button from its neighbour in
		// the row.
		button.setPadding(10, 0, 0, 0);
		setAdditionalRightView(context, button, atEnd);
		return button;		
		
	}
	
	
	/**
	 * Icon buttons use the shared title bar button background.
	 */
	private IconButton getIconButton(int resId, View.OnClickListener listener)
	{
		IconButton button = new IconButton(getContext());
		button.setBackgroundResource(Titlebar.RESOURCE_ID_TITLEBAR_BUTTON_BACKGROUND);
		button.setImageResource(resId);
		button.setOnClickListener(listener);
		return button;
	}
	
	private IconLayoutButton getIconLayoutButton(int resId, View.OnClickListener listener)
	{
		IconLayoutButton button = new IconLayoutButton(getContext());
		button.setLayout(RESOURCE_LAYOUT_BUTTON_ICON, RESOURCE_ID_BUTTON_ICON);
		button.setImageResource(resId);
		button.setOnClickListener(listener);
		return button;
	}
	
	/**
	 * Unlike the icon button, this one has its padding zeroed so the image fills the background.
	 */
	private ImageButton getImageButton(int resId, View.OnClickListener listener)
	{
		ImageButton button = new ImageButton(getContext());
		button.setBackgroundResource(Titlebar.RESOURCE_ID_TITLEBAR_BUTTON_BACKGROUND);
		button.setImageResource(resId);
		button.setOnClickListener(listener);
		button.setPadding(0, 0, 0, 0);
		return button;
	}
	
	
	/**
	 * Any previous left view is removed, so the frame holds only this view.
	 */
	public void setLeftView(View view)
	{
		FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		leftFrame.removeAllViews();
		leftFrame.addView(view, p);
	}
	
	/**
	 * The views are only hidden, not removed, and they stay in the frame until the next
	 * setLeftView.
	 */
	public void hideAllLeftViews()
	{
		for(int i =0;i< leftFrame.getChildCount();i++)
			leftFrame.getChildAt(i).setVisibility(View.GONE);
	}
	
	public void setRightView(View view)
	{
		FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rightFrame.removeAllViews();
		rightFrame.addView(view, p);
	}
	
	public void setAdditionalRightView(Context c, View view)
	{
		setAdditionalRightView(c, view, true);
	}
	
	/**
	 * The right frame's current children are moved into a new horizontal row together with the new
	 * view, and that row becomes the frame's content. Repeated calls nest rows: adding A, then B,
	 * then C gives row(row(A, B), C).
	 */
	public void setAdditionalRightView(Context c, View view, boolean atEnd)
	{
		LinearLayout ll = new LinearLayout(c); 
		ll.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_VERTICAL;
		ll.setLayoutParams(lp);
		
		// When atEnd is false, the new view is added before the existing children.
		if(!atEnd)
			ll.addView(view);
		
		for(int i=0;i<rightFrame.getChildCount();i++)
		{
			View v = rightFrame.getChildAt(i);
			rightFrame.removeView(v);
			ll.addView(v);
		}
		
		if(atEnd)
			ll.addView(view);
		
		rightFrame.addView(ll);
	}
	
	/**
	 * Only a direct child of the right frame is removed. A view that was wrapped into a row by
	 * setAdditionalRightView is not a direct child, so this call leaves it in place.
	 */
	public void removeRightView(View view)
	{
		rightFrame.removeView(view);
	}
	
	public void setCenterView(View view)
	{
		FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		centerFrame.removeAllViews();
		centerFrame.addView(view, p);
	}
	
	public void setCenterView(View view, ViewGroup.LayoutParams params)
	{
		centerFrame.removeAllViews();
		centerFrame.addView(view, params);
	}
	
	/**
	 * Returns the first child of the center frame, or null when the frame is empty.
	 */
	public View getCenterView()
	{
		if (centerFrame.getChildCount() == 0)
			return null;
		return centerFrame.getChildAt(0);
	}
	
	public void setCenterImage(int resourceId)
	{
		ImageView view = new ImageView(getContext());
		view.setImageResource(resourceId);
		setCenterView(view);
	}
	
	/**
	 * The string resource is resolved with this view's context before the title is built.
	 */
	public void setCenterTitle(int resourceId)
	{
		setCenterTitle(getContext().getResources().getString(resourceId));
	}
	
	public void setCenterTitle(String title)
	{
		TextView view = (TextView) LayoutInflater.from(getContext()).inflate(Titlebar.RESOURCE_LAYOUT_TITLE_VIEW, null);
		view.setText(title);
		setCenterView(view);
	}
	
	/**
	 * maxWidth is in pixels. The same params object is set on the view and passed to addView.
	 */
	public void setCenterTitleAndWidth(String title, int maxWidth)
	{
		TextView view = (TextView) LayoutInflater.from(getContext()).inflate(Titlebar.RESOURCE_LAYOUT_TITLE_VIEW, null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(params);
		view.setMaxWidth(maxWidth);
		view.setText(title);
		setCenterView(view, params);
	}
	
	/**
	 * The color is an ARGB color value, not a resource id.
	 */
	public void setCenterTitle(String title, int color)
	{
		TextView view = (TextView) LayoutInflater.from(getContext()).inflate(Titlebar.RESOURCE_LAYOUT_TITLE_VIEW, null);
		view.setText(title);
		view.setTextColor(color);
		setCenterView(view);
	}
	
	/**
	 * The root of layoutId must be a Button, or the cast throws.
	 */
	public Button setRightTextButton(String text, int layoutId,  View.OnClickListener listener)
	{
		Button button = (Button)inflate(getContext(), layoutId, null);
		button.setText(text);
		button.setOnClickListener(listener);
		setRightView(button);
		return button;
	}
	
	/**
	 * Only the view found by buttonViewId gets the text. The listener is attached to the whole
	 * inflated layout.
	 */
	public View setRightTextButton(String text, int layoutId, int buttonViewId, View.OnClickListener listener, int LABEL_WIDTH)
	{
		
		View button = inflate(getContext(), layoutId, null);
		
		TextView buttonTextView = (TextView)button.findViewById(buttonViewId);
		buttonTextView.setText(text);
		
		button.setOnClickListener(listener);
		
		setRightView(button);
		return button;
	}
	
	public Button setRightTextButton(String text, View.OnClickListener listener)
	{
		Button button = (Button)inflate(getContext(), RESOURCE_LAYOUT_TEXT_BUTTON, null);
		button.setText(text);
		button.setOnClickListener(listener);
		setRightView(button);
		return button;
	}
	
	/**
	 * backgroundId is applied after inflation, so it overrides the background defined in the
	 * button layout.
	 */
	public Button setRightTextButton(String text, View.OnClickListener listener, int backgroundId)
	{
		Button button = setRightTextButton(text, listener);
		button.setBackgroundResource(backgroundId);
		return button;
	}
	
	public Button setRightTextButton(String text, View.OnClickListener listener, int layoutId, int backgroundId)
	{
		Button button = setRightTextButton(text, layoutId, listener);
		button.setBackgroundResource(backgroundId);
		return button;
	}
}
