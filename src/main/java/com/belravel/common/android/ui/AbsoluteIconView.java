package com.belravel.common.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.belravel.common.android.util.DLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Draws bitmaps positioned by fractions of the view's size. Icons are drawn in the order they were
 * added, so later icons paint over earlier ones.
 */
public class AbsoluteIconView extends View {

	private Paint paint = new Paint();
	private List<Icon> icons = new CopyOnWriteArrayList<Icon>();
	/**
	 * Decoded bitmaps are cached per resource id, so adding the same resource twice decodes it
	 * only once and both icons share one Bitmap.
	 */
	private Map<Integer, Bitmap> iconBitmaps = new HashMap<Integer, Bitmap>();
	
	public AbsoluteIconView(Context context) {
		this(context, null);
	}
	
	public AbsoluteIconView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public AbsoluteIconView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Adds an icon to this view with a percentage x and y position.
	 * The coordinates specify the center of the icon, not the top left corner.
	 * @param resId Resource Drawable to use for icon image
	 * @param x Percentage position on x axis (between 0.0 and 1.0)
	 * @param y Percentage position on y axis (between 0.0 and 1.0)
	 */
	public Icon addIcon(int resId, float x, float y) {
		
		Bitmap image;
		if(iconBitmaps.containsKey(resId))
			image = iconBitmaps.get(resId);
		else {
			image = BitmapFactory.decodeResource(getContext().getResources(), resId);
			iconBitmaps.put(resId, image);
		}
		
		Icon newIcon = new Icon(image, x, y);
		icons.add(newIcon);
		
		// postInvalidate lets icons be added from any thread and still trigger a redraw.
		postInvalidate();
		
		return newIcon;
		
	}
	
	public void clearIcons() {
		// Replaces the list but keeps the bitmap cache, so re-adding a cleared resource reuses the
		// decoded bitmap.
		this.icons = new CopyOnWriteArrayList<AbsoluteIconView.Icon>();
		super.postInvalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		for(Icon icon : icons) {
			
			if(icon.visible) {
				//Draw the icon
				drawIcon(icon, canvas, paint);
			}
		}
		
	}
	
	private void drawIcon(Icon icon, Canvas canvas, Paint paint) {
		
		// Center from fractions; e.g. width 400 and x 0.25 give 100, and a 40px bitmap then starts
		// at 80.
		float x = super.getWidth() * icon.x;
		float y = super.getHeight() * icon.y;
		
		float x_origin = x - icon.bitmap.getWidth()/2f;
		float y_origin = y - icon.bitmap.getHeight()/2f;
		
		DLog.v("Drawing icon: icon_x: " + icon.x + " icon_y: " + icon.y + " x_center: " + x + " y_center: " + y + " x_origin: " + x_origin + " y_origin: " + y_origin);
		
		canvas.drawBitmap(icon.bitmap, x_origin, y_origin, paint);
		
	}
	
	public class Icon {
		
		Bitmap bitmap;
		float x, y;
		/**
		 * Hidden icons stay in the list and keep their order; onDraw only skips them.
		 */
		public boolean visible;
		
		public Icon(Bitmap bitmap, float x, float y) {
			this.bitmap = bitmap;
			this.x = x;
			this.y = y;
			this.visible = true;
		}
		
	}
	
}
