package com.belravel.common.android.ui.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.belravel.common.android.ui.IconButton;
import com.belravel.common.android.ui.IconLayoutButton;

import java.util.ArrayList;

/**
 * A Toolbar with helpers for setting left, center, and right views.
 */
public class YinzToolbar extends Toolbar {

	/**
	 * True if a touch event should be passed through the titlebar
	 */
	private boolean allowClickThrough;

	/**
	 * Base layout attribute id
	 */
	public static int ATTRS;

	/**
	 * Container layout for the left view
	 */
	public static int RESOURCE_ID_VIEW_LEFT;

	/**
	 * Container layout for the center view
	 */
	public static int RESOURCE_ID_VIEW_CENTER;

	/**
	 * Container layout for the right view
	 */
	public static int RESOURCE_ID_VIEW_RIGHT;

	/**
	 * Icon Button Background Image
	 */
	public static int RESOURCE_ID_TITLEBAR_BUTTON_BACKGROUND;

	/**
	 * Default color for all titlebar icons
	 */
	public static int RESOURCE_ID_TITLEBAR_ICON_TINT;

	/**
	 * Base layout for text button
	 */
	public static int RESOURCE_LAYOUT_TEXT_BUTTON;

	/**
	 * Base layout for icon button with background
	 */
	public static int RESOURCE_LAYOUT_BUTTON_ICON;

	/**
	 * Base image view id to add background drawable
	 */
	public static int RESOURCE_ID_BUTTON_ICON;

	/**
	 * Base layout for icon button with no background
	 */
	public static int RESOURCE_LAYOUT_UNTINTED_BUTTON_ICON;

	/**
	 * Base image view id to add background drawable
	 */
	public static int RESOURCE_ID_BUTTON_UNTINTED_ICON;

	/**
	 * Container for the views on the right of the toolbar
	 */
	public LinearLayout rightFrame;

	/**
	 * Constructor for setting up xml views
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public YinzToolbar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Constructor for setting up xml views
	 * 
	 * @param context
	 * @param attrs
	 */
	public YinzToolbar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public YinzToolbar(Context context) {
		super(context);
	}

	/**
	 * Sets a string as the title of the toolbar
	 * 
	 * @param resource
	 *            string id to use
	 */
	public void setCenterTitle(int resource) {
		setCenterTitle(this.getContext().getResources().getString(resource));
	}

	/**
	 * Sets a string as the title of the toolbar
	 * 
	 * @param title
	 *            string to use
	 */
	public void setCenterTitle(String title) {
		setTitle(title); // Toolbar has a standard method to set and display a title
	}

	public void setCenterTitle(String title, int titleColor) {
		setCenterTitle(title);
		setTitleTextColor(titleColor);
	}

	/**
	 * Sets a string as a right text button in the toolbar
	 * 
	 * @param title
	 *            title for text button
	 * @param resource
	 *            layout to inflate (RESOURCE_LAYOUT_TEXT_BUTTON)
	 * @param listener
	 *            click listener for listening to button clicks
	 */
	public Button setRightTextButton(String title, int resource, OnClickListener listener) {
		// The view is inflated with no parent and added with default params. The button is
		// appended as a direct child of the toolbar, not placed in rightFrame.
		Button button = (Button) inflate(getContext(), resource, null);
		button.setText(title);
		button.setOnClickListener(listener);
		addView(button);
		return button;
	}

	/**
	 * Sets a string as the right text button in the toolbar
	 * 
	 * @param title
	 *            title for text button
	 * @param listener
	 *            click listener for listening to button clicks
	 */
	public Button setRightTextButton(String title, OnClickListener listener) {
		Button button = (Button) inflate(getContext(), RESOURCE_LAYOUT_TEXT_BUTTON, null);
		button.setText(title);
		button.setOnClickListener(listener);
		addView(button);
		return button;
	}

	/**
	 * Sets a string as the right text button in the toolbar with custom background
	 * 
	 * @param title
	 *            title for text button
	 * @param listener
	 *            click listener for listening to button clicks
	 * @param background
	 *            background resource for button
	 */
	public Button setRightTextButton(String title, OnClickListener listener, int background) {
		Button button = setRightTextButton(title, listener);
		button.setBackgroundResource(background);
		return button;
	}

	/**
	 * Sets a string as a right text button in the toolbar with custom background
	 * 
	 * @param title
	 *            title for text button
	 * @param listener
	 *            click listener for listening to button clicks
	 * @param resource
	 *            layout to inflate (RESOURCE_LAYOUT_TEXT_BUTTON)
	 * @param background
	 *            background resource for button
	 */
	public Button setRightTextButton(String title, OnClickListener listener, int resource, int background) {
		Button button = setRightTextButton(title, resource, listener);
		button.setBackgroundResource(background);
		return button;
	}

	/**
	 * Sets an Icon as an additional right icon button in the toolbar
	 * 
	 * @param context
	 *            context for layout inflate
	 * @param resource
	 *            image resource of the icon
	 * @param listener
	 *            click listener for listening to button clicks
	 * @param layout
	 *            layout or no layout given
	 * 
	 *            returns the button of type input for the ToolBar
	 */
	public IconButton setAdditionalRightUntintedIconButton(Context context, int resource, OnClickListener listener, int layout) {
		return setAdditionalRightUntintedIconButton(context, resource, listener, layout, true);
	}

	public IconButton setAdditionalRightUntintedIconButton(Context context, int resource, OnClickListener listener, int layout, boolean toTail) {
		IconButton ret = getUntintedIconLayoutButton(resource, listener);
		// The 10 is raw pixels, not dp, so the visible gap shrinks on denser screens.
		ret.setPadding(10, 0, 0, 0);
		setAdditionalRightView(context, ret, toTail);
		return ret;
	}

	/**
	 * Sets an Icon as an additional right icon button in the toolbar
	 * 
	 * @param context
	 *            context for layout inflate
	 * @param resource
	 *            image resource of the icon
	 * @param listener
	 *            click listener for listening to button clicks
	 * @param layout
	 *            layout or no layout given
	 * 
	 *            returns the button of type input for the ToolBar
	 */
	public IconButton setAdditionalRightIconButton(Context context, int resource, OnClickListener listener, int layout) {
		return setAdditionalRightIconButton(context, resource, listener, layout, true);
	}

	public IconButton setAdditionalRightIconButton(Context context, int resource, OnClickListener listener, int layout, boolean toTail) {
		IconButton ret;
		// A layout of 0 picks a plain IconButton; any other value picks the tinted layout button.
		// The value is not used as a layout id.
		if (layout == 0) {
			ret = getIconButton(resource, listener);
		} else {
			ret = getIconLayoutButton(resource, listener);
		}
		ret.setPadding(10, 0, 0, 0);
		setAdditionalRightView(context, ret, toTail);
		return ret;
	}

	/**
	 * Creates a tinted icon button for the toolbar
	 * 
	 * @param resource
	 *            image resource of the icon
	 * @param listener
	 *            click listener for listening to button clicks
	 */
	private IconButton getIconButton(int resource, OnClickListener listener) {
		IconButton ret = new IconButton(getContext());
		ret.setBackgroundResource(RESOURCE_ID_TITLEBAR_BUTTON_BACKGROUND);
		ret.setImageResource(resource);
		ret.setColorFilter(RESOURCE_ID_TITLEBAR_ICON_TINT);
		ret.setOnClickListener(listener);
		return ret;
	}

	/**
	 * Creates an icon button with a url for the image
	 * 
	 * @param urlResourceString
	 * @param listener
	 */
	private IconButton getIconButtonFromServer(String urlResourceString, OnClickListener listener) {
		IconButton ret = new IconButton(getContext());
		ret.setRemoteImageResource(urlResourceString);
		ret.setOnClickListener(listener);
		return ret;
	}

	/**
	 * Creates a tinted icon layout button for the toolbar
	 * 
	 * @param resource
	 *            image resource of the icon
	 * @param listener
	 *            click listener for listening to button clicks
	 */
	private IconLayoutButton getIconLayoutButton(int resource, OnClickListener listener) {
		IconLayoutButton ret = new IconLayoutButton(getContext());
		ret.setLayout(RESOURCE_LAYOUT_BUTTON_ICON, RESOURCE_ID_BUTTON_ICON);
		ret.setImageResource(resource);
		ret.setColorFilter(RESOURCE_ID_TITLEBAR_ICON_TINT);
		ret.setOnClickListener(listener);
		return ret;
	}

	/**
	 * Creates an untinted icon layout button for the toolbar
	 * 
	 * @param resource
	 *            image resource of the icon
	 * @param listener
	 *            click listener for listening to button clicks
	 */
	private IconLayoutButton getUntintedIconLayoutButton(int resource, OnClickListener listener) {
		IconLayoutButton ret = new IconLayoutButton(getContext());
		ret.setLayout(RESOURCE_LAYOUT_UNTINTED_BUTTON_ICON, RESOURCE_ID_BUTTON_UNTINTED_ICON);
		ret.setImageResource(resource);
		ret.setOnClickListener(listener);
		return ret;
	}

	/**
	 * Creates an image button for the toolbar
	 * 
	 * @param resource
	 *            image resource of the icon
	 * @param listener
	 *            click listener for listening to button clicks
	 */
	private ImageButton getImageButton(int resource, OnClickListener listener) {
		ImageButton ret = new ImageButton(getContext());
		ret.setBackgroundResource(RESOURCE_ID_TITLEBAR_BUTTON_BACKGROUND);
		ret.setImageResource(resource);
		ret.setOnClickListener(listener);
		ret.setPadding(0, 0, 0, 0);
		return ret;
	}

	/**
	 * replaces all views of the toolbar with the given view
	 * 
	 * @param view
	 *            view to add
	 */
	public void setLeftView(View view) {
		// Every existing child is removed, including rightFrame, so a later right view makes a
		// new one.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		removeAllViews();
		rightFrame = null;
		addView(view, params);
	}

	public void setAdditionalLeftView(View view, boolean toTail) {
		// The toolbar's children are rebuilt in a new order by detaching them all and re-adding
		// them. For example, with children A and B, toTail=false gives [view, A, B] and
		// toTail=true gives [A, B, view]. Re-added children get default params, not their old
		// ones.
		ArrayList<View> children = new ArrayList<View>();
		if (!toTail)
			children.add(view);
		View child;
		while (getChildCount() > 0) {
			child = getChildAt(0);
			removeView(child);
			children.add(child);
		}
		if (toTail)
			children.add(view);

		for (View v : children)
			addView(v);
	}

	/**
	 * hides all views of the toolbar
	 */
	public void hideAllLeftViews() {
		// This hides every direct child, not only left-side ones, so rightFrame is hidden as well.
		for (int i = 0; i < this.getChildCount(); i++) {
			View view = this.getChildAt(i);
			view.setVisibility(GONE);
		}
	}

	/**
	 * hides all views of the toolbar from the given index onward
	 */
	public void hideChildrenFromIndex(int index) {
		for (int i = index; i < this.getChildCount(); i++) {
			View view = this.getChildAt(i);
			view.setVisibility(GONE);
		}
	}

	/**
	 * This shows every direct child, including views that were hidden individually.
	 */
	public void showAllLeftViews() {
		for (int i = 0; i < this.getChildCount(); i++) {
			View view = this.getChildAt(i);
			view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * sets the view for the right view of the toolbar
	 * 
	 * @param view
	 */
	public void setRightView(View view) {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The first call inflates the right frame, right-aligns it and gives it 20px of right
		// padding. Later calls only swap its contents, so that gravity and padding are kept.
		if (rightFrame == null) {
			rightFrame = (LinearLayout) inflate(getContext(), RESOURCE_ID_VIEW_RIGHT, null);
			rightFrame.addView(view);
			addView(rightFrame, params);
			((Toolbar.LayoutParams) rightFrame.getLayoutParams()).gravity = Gravity.RIGHT;
			rightFrame.setPadding(0, 0, 20, 0);
		} else {
			rightFrame.removeAllViews();
			rightFrame.addView(view);
		}
	}

	public void setAdditionalRightView(Context context, View view) {
		setAdditionalRightView(context, view, true);
	}

	/**
	 * Adds an additional view in line with the existing views on the right of the toolbar
	 * 
	 * @param context
	 *            context for views
	 * @param view
	 *            additional view to add
	 * @param toTail
	 *            whether to add the view after the existing views
	 */
	public void setAdditionalRightView(Context context, View view, boolean toTail) {
		// With no right frame yet, the view becomes the frame's only child and toTail has no
		// effect.
		if (rightFrame == null) {
			setRightView(view); // sets it and now we add additional views
		} else {
			ArrayList<View> children = new ArrayList<View>();
			if (!toTail)
				children.add(view);
			View child;
			while (rightFrame.getChildCount() > 0) {
				child = rightFrame.getChildAt(0);
				rightFrame.removeView(child);
				children.add(child);
			}
			if (toTail)
				children.add(view);

			// Each child gets fresh vertically centred params, which overwrites any params the
			// caller set. For example, a frame holding [A] plus view with toTail=true ends as [A,
			// view], both centred.
			for (View v : children) {
				rightFrame.addView(v);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.gravity = Gravity.CENTER_VERTICAL;
				v.setLayoutParams(params);
			}
		}
	}

	/**
	 * Removes a right view set with additional view calls
	 * 
	 * @param view
	 *            view to remove from the right frame
	 */
	public void removeRightView(View view) {
		// If the right frame was never created, the view is assumed to be a direct child of the
		// toolbar. Removing a view that is not present does nothing.
		if (rightFrame != null)
			rightFrame.removeView(view);
		else
			this.removeView(view);

	}

	/**
	 * sets a text button as the right view of the toolbar
	 * 
	 * @param title
	 *            string for text button
	 * @param resource
	 *            layout to inflate
	 * @param viewResource
	 *            view id of text view
	 * @param listener
	 *            click listener for listening to button clicks
	 * @param layoutParams
	 *            unused
	 */
	public View setRightTextButton(String title, int resource, int viewResource, OnClickListener listener, int layoutParams) {
		// The click listener goes on the inflated root, so the whole layout is clickable, not just
		// the text view.
		View view = inflate(getContext(), resource, null);
		TextView textView = (TextView) view.findViewById(viewResource);
		textView.setText(title);
		view.setOnClickListener(listener);
		setRightView(view);
		return view;
	}

	/**
	 * sets an icon button as the right view of the toolbar
	 * 
	 * @param resource
	 *            image resource of the icon
	 * @param listener
	 *            click listener for listening to button clicks
	 */
	public IconButton setRightIconButton(int resource, OnClickListener listener) {
		IconButton button = getIconButton(resource, listener);
		setRightView(button);
		return button;
	}

	/**
	 * sets a remote image to a button in the right view of the toolbar
	 * 
	 * @param urlResourceString
	 * @param listener
	 */
	public IconButton setRightIconButtonFromServer(String urlResourceString, OnClickListener listener) {
		IconButton button = getIconButtonFromServer(urlResourceString, listener);
		setRightView(button);
		return button;
	}

	/**
	 * sets an icon button as the right view of the toolbar
	 * 
	 * @param resource
	 *            image resource of the icon
	 * @param listener
	 *            click listener for listening to button clicks
	 * @param layout
	 *            0 for a plain icon button, otherwise an icon layout button
	 */
	public IconButton setRightIconButton(int resource, OnClickListener listener, int layout) {
		// A layout of 0 gives a plain IconButton; any other value gives the tinted layout button.
		if (layout == 0) {
			return setRightIconButton(resource, listener);
		} else {
			IconLayoutButton view = getIconLayoutButton(resource, listener);
			setRightView(view);
			return view;
		}
	}

	/**
	 * sets an inflated icon view as the right view of the toolbar
	 * 
	 * @param resource
	 *            image resource of the icon
	 * @param layoutResource
	 *            layout to inflate
	 * @param viewResource
	 *            id of view to hold the icon
	 * @param listener
	 *            click listener for listening to button clicks
	 * @param layout
	 *            unused
	 */
	public View setRightIconButton(int resource, int layoutResource, int viewResource, OnClickListener listener, int layout) {
		View view = inflate(getContext(), layoutResource, null);
		ImageView imageView = (ImageView) view.findViewById(viewResource);
		imageView.setImageResource(resource);
		view.setOnClickListener(listener);
		setRightView(view);
		return view;
	}

	/**
	 * sets an icon button as the left view of the toolbar
	 * 
	 * @param resource
	 *            image resource of the icon
	 * @param listener
	 *            click listener for listening to button clicks
	 * @param layout
	 *            0 for a plain icon button, otherwise an icon layout button
	 */
	public IconButton setLeftIconButton(int resource, OnClickListener listener, int layout) {
		// A layout of 0 gives a plain IconButton; any other value gives the tinted layout button.
		// Either way it replaces every toolbar child.
		if (layout == 0) {
			return setLeftIconButton(resource, listener);
		} else {
			IconLayoutButton view = getIconLayoutButton(resource, listener);
			setLeftView(view);
			return view;
		}
	}

	public IconButton setLeftIconButton(int resource, OnClickListener listener) {
		IconButton button = getIconButton(resource, listener);
		setLeftView(button);
		return button;
	}

	/**
	 * Sets a view in the center view of the toolbar
	 * 
	 * @param view
	 *            view to add to the center of the toolbar
	 */
	public void setCenterView(View view) {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Like setLeftView, this clears every child, including rightFrame and any left views.
		removeAllViews();
		rightFrame = null;
		addView(view, params);
	}

	/**
	 * Sets a view in the center view of the toolbar
	 * 
	 * @param view
	 *            view to add to the center of the toolbar
	 */
	public void setCenterView(View view, ViewGroup.LayoutParams params) {
		removeAllViews();
		rightFrame = null;
		addView(view, params);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false declines the touch, so it can reach views underneath the toolbar. Child
		// buttons still get touches first through normal dispatch.
		if (allowClickThrough)
			return false;
		return super.onTouchEvent(event);
	}

	/**
	 * Gets the click-through flag
	 */
	public boolean isAllowClickThrough() {
		return allowClickThrough;
	}

	/**
	 * Sets the click-through flag
	 */
	public void setAllowClickThrough(boolean allowClickThrough) {
		this.allowClickThrough = allowClickThrough;
	}

}
