/*
 * Finds TextViews, Buttons and ImageViews by id under an Activity or a parent View, or takes them
 * directly, then fills them with text, bitmaps, drawable resources or URIs and returns the view.
 * Most overloads only resolve the view and pass it to one TextView or ImageView variant that holds
 * the logic. The showIfNotEmpty flag makes a text view hide on empty text and show again when text
 * arrives. Setting a bitmap also moves ThumbnailCache references between bitmaps when
 * BaseConfig.IS_GINGERBREAD is set. The class keeps no state.
 */
package com.belravel.common.android.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.common.android.util.config.BaseConfig;

public class ViewFormatter {
	
	public TextView formatTextView(Activity activity, int tvID, String text){
		return formatTextView(activity, tvID, text, false);
	}
	
	public TextView formatTextView(Activity activity, int tvID, String text, boolean showIfNotEmpty){
        TextView v = (TextView)activity.findViewById(tvID);
        return formatTextView(v,text, showIfNotEmpty);
	}
	
	public TextView formatTextView(TextView tv, String text){
		return formatTextView(tv, text, false);
	}
	
	/**
	 * With showIfNotEmpty false, null or empty text is still passed to setText and visibility is
	 * left alone. With it true, null or "" gives GONE and any other text gives VISIBLE, so a
	 * reused view hidden earlier comes back. A null tv is returned as is.
	 */
	public TextView formatTextView(TextView tv, String text, boolean showIfNotEmpty){
		
		if (tv != null){ 
			if ((text == null || text.length() == 0) && (showIfNotEmpty))
				tv.setVisibility(View.GONE);
			else{
				tv.setText(text);
				if(showIfNotEmpty) {
					tv.setVisibility(View.VISIBLE);
				}
			}
		}
		
		return tv;
	}
	
	public TextView formatTextView(View view, int tvID, String text){
		return formatTextView(view, tvID, text, false);
	}
	
	public TextView formatTextView(View view, int tvID, String text, int background){
		return formatTextView(view, tvID, text, false, background);
	}
	
	/**
	 * The id must resolve to a TextView under view, because the background is set before the null
	 * check in the delegate; background is a color int, not a resource id.
	 */
	public TextView formatTextView(View view, int tvID, String text, boolean showIfNotEmpty, int background){
		TextView v = (TextView)view.findViewById(tvID);
		v.setBackgroundColor(background);
		return formatTextView(v,text, showIfNotEmpty);
	}
	
	public TextView formatTextView(View view, int tvID, String text, boolean showIfNotEmpty){
		TextView v = (TextView)view.findViewById(tvID);
		return formatTextView(v,text, showIfNotEmpty);
	}
	
	/**
	 * A textID of 0 means no string, so the view keeps its current text.
	 */
	public TextView formatTextView(View view, int tvID, int textID){
		TextView v = (TextView)view.findViewById(tvID);
		if (v != null && textID != 0)
			v.setText(textID);
		
		return v;
	}
	
	/**
	 * fontSize is read as dp, and tv must not be null.
	 */
	public TextView formatTextView(TextView tv, int fontSize){
		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
		return tv;
	}
	
	/**
	 * Null text leaves the button's existing label in place.
	 */
	public Button formatButton(View view, int bID, String text){
		Button b = (Button)view.findViewById(bID);
		if (text != null && b != null)
			b.setText(text);
		
		return b;
	}
	
	public ImageView formatImageView(ImageView iv, Bitmap image){
		return formatImageView(iv, image, false);
	}
	
	/**
	 * A null image always hides the view, whatever the flag. Otherwise the view is shown. The
	 * order matters: the old bitmap is read from the current drawable and unregistered from
	 * ThumbnailCache before setImageBitmap replaces it, and the new bitmap is then registered for
	 * this view. This keeps the cache's references in step with what each ImageView displays.
	 */
	public ImageView formatImageView(ImageView iv, Bitmap image, boolean showIfNotNull){
		
		if (iv != null){ 
			if (image == null)
				iv.setVisibility(View.GONE);
			else{
				
				if (BaseConfig.IS_GINGERBREAD && iv.getDrawable() != null && iv.getDrawable() instanceof BitmapDrawable){ //Manage bitmap reference linking if the device supports it
					
					ThumbnailCache.removeReference(((BitmapDrawable)iv.getDrawable()).getBitmap(), iv); //Remove old reference
				}
				
				iv.setVisibility(View.VISIBLE);
				iv.setImageBitmap(image);
				
				if (BaseConfig.IS_GINGERBREAD) //Manage bitmap reference linking if the device supports it
					ThumbnailCache.addReference(image, iv); //Add new reference to image view
			}
		}
		
		return iv;
	}
	
	public ImageView formatImageView(View view, int ivID, Bitmap image){
		return formatImageView(view, ivID, image, false);
	}
	
    public ImageView formatImageView(View view, int ivID, Bitmap image, boolean showIfNotNull){
        ImageView v = (ImageView)view.findViewById(ivID);
        return formatImageView(v,image, showIfNotNull);
	}
	
	public ImageView formatImageView(Activity activity, int ivID, Bitmap image){
		return formatImageView(activity, ivID, image, false);
	}
	
    public ImageView formatImageView(Activity activity, int ivID, Bitmap image, boolean showIfNotNull){
        ImageView v = (ImageView)activity.findViewById(ivID);
        return formatImageView(v,image);
	}
	
	/**
	 * A drawableID of 0 is ignored and the current image is kept.
	 */
	public ImageView formatImageView(ImageView iv, int drawableID){
		if (iv != null && drawableID != 0){
			iv.setImageResource(drawableID);
		}
		return iv;
	}
	
	public ImageView formatImageView(ImageView iv, String uri){
		// A null or empty uri is skipped.
		if(iv != null && uri != null && !"".equals(uri)) {
			iv.setImageURI(Uri.parse(uri));
		}
		return iv;
	}
	
	public ImageView formatImageView(Activity activity, int ivID, int drawableID){
		ImageView iv = (ImageView)activity.findViewById(ivID);
		return formatImageView(iv, drawableID);
	}
	
	public ImageView formatImageView(View view, int ivID, int drawableID){
		ImageView iv = (ImageView)view.findViewById(ivID);
		return formatImageView(iv, drawableID);
	}
	public ImageView formatImageView(View view, int ivID, String uri){
		ImageView iv = (ImageView)view.findViewById(ivID);
		return formatImageView(iv, uri);
	}
	
	/**
	 * A null view is tolerated and returned as null, so the lookup overloads below pass through
	 * ids that are not found.
	 */
	public View setViewVisibility(View view, int visibility){
		if (view != null)
			view.setVisibility(visibility);
		return view;
	}

    public View setViewVisibility(Activity activity, int viewID, int visibility){
        View view = activity.findViewById(viewID);
        view = setViewVisibility(view, visibility);
        return view;
    }

    public View setViewVisibility(View baseView, int viewID, int visibility){
        View view = baseView.findViewById(viewID);
        view = setViewVisibility(view, visibility);
        return view;
    }
}
