/*
 * Represents one location on the map as two quads, a background and a glyph, both centered on the
 * location after it is scaled to map pixels. It also has a selectable label showing the location's
 * name and, for amenities with a menu, a button at the label's right end. loadTextures must run
 * before drawing. setBackground first computes the icon quads and the hit bounds.
 * setupLabelTexture then renders the name into a bitmap texture and places the label relative to
 * those bounds. draw renders the icon, drawDetail renders the label and button, and the hit tests
 * compare points against the stored bounds.
 */
package com.belravel.nba.mobile.locator.map.gl.icon;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLUtils;

import com.belravel.nba.mobile.locator.data.Location;
import com.belravel.nba.mobile.locator.map.gl.GLHelper;
import com.belravel.nba.mobile.locator.map.gl.GLImage;
import com.belravel.nba.mobile.util.config.Config;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

// a single location icon on the map, with its name label and optional menu button

public class TilingMapIcon 
{
	private static final float LABEL_PADDING = 24;
	private static final float MENU_BUTTON_SIZE_MDPI = 24;
	private static final float MENU_BUTTON_SIZE_HDPI = 36;
	/**
	 * Static and rewritten by every constructor from Config.isMDPI, so all icons share one button
	 * size.
	 */
	private static float MENU_BUTTON_SIZE = 36;
	
	private GLImage backgroundImage, menuIconImage, iconImage;
	private FloatBuffer labelBackgroundCoords;
	private FloatBuffer labelBackgroundTextureCoords;
	private int labelBackgroundTextureId;
	private FloatBuffer labelButtonCoords;
	private FloatBuffer menuIconImageTextureCoords;
	private FloatBuffer iconBackgroundCoords;
	private FloatBuffer iconImageCoords;
	private RectF bounds, boundsButton;
	private Location location;
	
	public TilingMapIcon(Location _location) {
		location = _location;
		bounds = new RectF();
		boundsButton = new RectF();
		MENU_BUTTON_SIZE = Config.isMDPI ? MENU_BUTTON_SIZE_MDPI : MENU_BUTTON_SIZE_HDPI;
	}
	
	public void setBackground( GLImage bgImage, GLImage icImage, PointF mapScale )
	{
		backgroundImage = bgImage;
		iconImage = icImage;
		// (px, py) is the icon center. Each quad starts half its own image size before it, so
		// images of different sizes share one center.
		float px = mapScale.x * location.x;
		float py = mapScale.y * location.y;
		float bgpx = px - backgroundImage.size().x/2f;
		float bgpy = py - backgroundImage.size().y/2f;
		float icpx = px - iconImage.size().x/2f;
		float icpy = py - iconImage.size().y/2f;
				
		iconBackgroundCoords = GLHelper.wrap( bgpx, bgpy, bgImage.size().x, bgImage.size().y);
		iconImageCoords = GLHelper.wrap( icpx, icpy, icImage.size().x, icImage.size().y);
		
		// These bounds cover the background image and are used both for tap hits and to place the
		// label.
		bounds.set( bgpx, bgpy, bgpx + backgroundImage.size().x, bgpy + backgroundImage.size().y );
	}
	
	public void loadTextures(GL10 gl, GLImage bgImage, GLImage icImage, GLImage menuIconImage, PointF mapScale ) 
	{
		setBackground(bgImage, icImage, mapScale);
		setupLabelTexture(gl, menuIconImage);
	}
	
	private void setupLabelTexture(GL10 gl, GLImage menuIconImage) {
		this.menuIconImage = menuIconImage;
		
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// LABEL_PADDING also serves as the text size.
		paint.setTextSize(LABEL_PADDING);
		
		Rect textBounds = new Rect();
		paint.getTextBounds(location.name, 0, location.name.length(), textBounds);
		// pad
		textBounds.right += LABEL_PADDING;
		textBounds.bottom += LABEL_PADDING;
		
		if(location.parentAmenity.hasMenu()) {
			// Adds room for the button plus a 10-pixel gap, which buttonLeft below subtracts
			// again.
			textBounds.right += 10 + MENU_BUTTON_SIZE;
		}
		
		// we're using GL, so canvas sizes are required to have powers of two heights and widths
		float minimumWidth = GLHelper.roundToPowerOfTwo((int)textBounds.width());
		float minimumHeight = GLHelper.roundToPowerOfTwo((int)textBounds.height());
		// Keeps both bitmap dimensions at least 1, since createBitmap rejects zero.
		if(minimumWidth < 1) minimumWidth = 1;
		if(minimumHeight < 1) minimumHeight = 1;
		Bitmap bitmap = Bitmap.createBitmap( (int)minimumWidth, (int)minimumHeight, Bitmap.Config.ARGB_8888 );
		// Opaque black background with white text.
		bitmap.eraseColor(0xff000000);
		Canvas canvas = new Canvas( bitmap );
		paint.setColor(0xffffffff);
		// The baseline sits half a padding above the bottom of the padded box.
		canvas.drawText(location.name, LABEL_PADDING / 2f, textBounds.height() - LABEL_PADDING / 2f, paint);

		int textures [] = { 0 };
		gl.glGenTextures( 1, textures, 0 );
		labelBackgroundTextureId = textures[0];
		gl.glBindTexture( GL10.GL_TEXTURE_2D, labelBackgroundTextureId );
		gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST );
		gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR );
		gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT );
		gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT );
		GLUtils.texImage2D( GL10.GL_TEXTURE_2D, 0, bitmap, 0 );
		// texImage2D has already copied the pixels into GL, so the bitmap can be freed.
		bitmap.recycle();
		// Only the top-left part of the bitmap holds the label, so texture coordinates stop at
		// that fraction. A 150-pixel-wide label in a 256-pixel bitmap gives u = 150/256, about
		// 0.59.
		labelBackgroundTextureCoords = GLHelper.squareTextureCoordinates(textBounds.width() / minimumWidth, textBounds.height() / minimumHeight);
		// The texture coordinate range is MENU_BUTTON_SIZE over the image size, for example 36/64
		// = 0.5625 for a 64-pixel image.
		menuIconImageTextureCoords = GLHelper.squareTextureCoordinates( MENU_BUTTON_SIZE/this.menuIconImage.width(),
				MENU_BUTTON_SIZE/this.menuIconImage.height());
		
		// location should be the center of the thing
		float labelTop = bounds.bottom;
		float labelLeft = bounds.left - textBounds.width()/2f + bounds.width()/2f;
		labelBackgroundCoords = GLHelper.wrap(labelLeft, labelTop, textBounds.width(), textBounds.height());
		
		if(location.parentAmenity.hasMenu()) {
			// Centers the button vertically in the label: a 60-high label with a 36 button gives
			// an offset of 12.
			float buttonTop = labelTop + (textBounds.height() - MENU_BUTTON_SIZE)/2;
			float buttonLeft = labelLeft + textBounds.width() - 10 - MENU_BUTTON_SIZE;
			labelButtonCoords = GLHelper.wrap(buttonLeft, buttonTop, MENU_BUTTON_SIZE, MENU_BUTTON_SIZE);
			this.boundsButton.set(buttonLeft, buttonTop, buttonLeft + MENU_BUTTON_SIZE, buttonTop + MENU_BUTTON_SIZE);
		}
	}
	
	public Location getLocation() {
		return location;
	}
	
	/**
	 * Does nothing until setBackground has run. The glyph is drawn after the background so it
	 * appears on top.
	 */
	public void draw( GL10 gl ) 
	{
	    if ( backgroundImage == null || iconBackgroundCoords == null || iconImageCoords == null )
	    	return;

	    gl.glBindTexture( GL10.GL_TEXTURE_2D, backgroundImage.getTextureId() );
	    gl.glTexCoordPointer( 2, GL10.GL_FLOAT, 0, GLHelper.squareTextureCoordinates() );
	    gl.glVertexPointer( 3, GL10.GL_FLOAT, 0, iconBackgroundCoords );
	    gl.glDrawArrays( GL10.GL_TRIANGLE_STRIP, 0, 4 );

	    gl.glBindTexture( GL10.GL_TEXTURE_2D, iconImage.getTextureId() );
	    gl.glTexCoordPointer( 2, GL10.GL_FLOAT, 0, GLHelper.squareTextureCoordinates() );
	    gl.glVertexPointer( 3, GL10.GL_FLOAT, 0, iconImageCoords );
	    gl.glDrawArrays( GL10.GL_TRIANGLE_STRIP, 0, 4 );
	}
	
	/**
	 * Requires setupLabelTexture to have run. The button quad exists only for amenities with a
	 * menu, and the same check guards drawing it.
	 */
	public void drawDetail(GL10 gl) {
		gl.glBindTexture( GL10.GL_TEXTURE_2D, labelBackgroundTextureId );
	    gl.glTexCoordPointer( 2, GL10.GL_FLOAT, 0, labelBackgroundTextureCoords );
	    gl.glVertexPointer( 3, GL10.GL_FLOAT, 0, labelBackgroundCoords );
	    gl.glDrawArrays( GL10.GL_TRIANGLE_STRIP, 0, 4 );
	    
	    if(location.parentAmenity.hasMenu()) {
			gl.glBindTexture( GL10.GL_TEXTURE_2D, menuIconImage.getTextureId() );
		    gl.glTexCoordPointer( 2, GL10.GL_FLOAT, 0, menuIconImageTextureCoords );
		    gl.glVertexPointer( 3, GL10.GL_FLOAT, 0, labelButtonCoords );
		    gl.glDrawArrays( GL10.GL_TRIANGLE_STRIP, 0, 4 );
	    }
	}
	
	public boolean hitTestIcon(float x, float y) {
		return bounds.contains(x, y);
	}

	/**
	 * boundsButton stays empty when there is no menu, and an empty RectF contains no point.
	 */
	public boolean hitTestButton(float x, float y) {
		return boundsButton.contains(x, y);
	}
}
