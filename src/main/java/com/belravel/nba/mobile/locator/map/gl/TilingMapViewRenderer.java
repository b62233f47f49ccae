/*
 * Renders a pannable 2D map with OpenGL ES. Each frame clears the screen, translates the modelview
 * matrix by the camera offset, then draws the tile group and the icon group on top of it. The
 * projection is orthographic in pixels, so camera coordinates, map sizes and screen sizes share
 * one unit. Level changes and reload requests only set a flag. Textures are then loaded from the
 * renderer callbacks, after the replaced level's texture ids are deleted. A camera target
 * requested before the surface exists is stored and applied once the surface size is known.
 */
package com.belravel.nba.mobile.locator.map.gl;

import android.content.Context;
import android.graphics.PointF;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;

import com.belravel.nba.mobile.locator.data.Location;
import com.belravel.nba.mobile.locator.map.data.TilingMapLevel;
import com.belravel.nba.mobile.locator.map.gl.icon.IconGroup;

import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class TilingMapViewRenderer implements GLSurfaceView.Renderer
{
	// divisor applied to pan distances
	private static final float PAN_SCALE_FACTOR = 1.0f;
	
	private TileGroup tileGroup;
	private IconGroup iconGroup;
	/**
	 * Set by setLevel or requestReloadTextures and cleared by initTextures, which runs only from
	 * onSurfaceCreated and onDrawFrame.
	 */
	private boolean reloadTextures;
	/**
	 * Texture ids of the replaced tile group, held until initTextures can delete them while a GL
	 * context is current.
	 */
	private int oldTextureIds [];
	private TilingMapViewRendererReloadListener reloadListener;
	
	public interface TilingMapViewRendererReloadListener {
		public void onTilingMapViewRendererReload(TilingMapViewRenderer renderer);
	}
	
	public void setReloadListener(TilingMapViewRendererReloadListener listener) {
		reloadListener = listener;
	}
	
	// data structure for the current map level
	private TilingMapLevel level;
	private PointF screenSize, cameraCoords;
	private PointF storedTargetOffsetPct;
	private Context context;
	private boolean surfaceActive;
	
	public TilingMapViewRenderer(Context context, TilingMapLevel level, IconGroup iconGroup) {
		this.context = context;
		this.level = level;
		this.iconGroup = iconGroup;
		this.reloadTextures = false;
		this.surfaceActive = false;
		cameraCoords = new PointF(0, 0);
		screenSize = new PointF(0, 0);
		storedTargetOffsetPct = null;
		if(level != null)
			this.tileGroup = new TileGroup(context, level);
	}
	
	public void setLevel(TilingMapLevel _level)
	{
		level = _level;
		iconGroup.setMapSize(_level.mapSizeVirtual);
		if(level != null) {
			// The old ids are taken before the new TileGroup replaces it, so their textures can
			// still be freed on the next initTextures.
			if(tileGroup != null)
				oldTextureIds = tileGroup.getTextureIds();
			tileGroup = new TileGroup(context, _level);
		}
		fixCamera();
		reloadTextures = true;
	}

	public void setLocations(List<Location> locations) {
		iconGroup.setLocations(locations);
	}
	
	public void onSurfaceCreated( GL10 gl, EGLConfig config )
	{
		surfaceActive = true;
		gl.glClearColor( 1, 1, 1, 1 );
		initTextures( gl );
		gl.glEnableClientState( GL10.GL_VERTEX_ARRAY );
	}
	
	public void onSurfaceDestroyed() {
		surfaceActive = false;
	}

	public void onDrawFrame( GL10 gl )
	{
		setCamera( gl );
		
		if (reloadTextures )
			initTextures( gl );
		
		// Tiles are drawn before icons so the icons cover them.
		if (tileGroup != null)
			tileGroup.draw( gl );
		
		iconGroup.draw(gl);
	}

	public void onSurfaceChanged( GL10 gl, int width, int height )
	{
		screenSize.set( width, height );
		gl.glViewport( 0, 0, width, height );
		setProjection( gl, width, height );
		
		// Applies a target saved by setCameraOffset before the surface existed; it needs the
		// screenSize that was just set.
		if(storedTargetOffsetPct != null) {
			setCameraOffset(storedTargetOffsetPct.x, storedTargetOffsetPct.y);
			storedTargetOffsetPct = null;
		}
	}
	
	private void setCamera( GL10 gl )
	{
		// The modelview matrix is reset every frame, so the camera translation never accumulates
		// across frames.
		gl.glClear( GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT );
		gl.glMatrixMode( GL10.GL_MODELVIEW );
		gl.glLoadIdentity();
		gl.glTranslatef( cameraCoords.x, cameraCoords.y, 0 );
	}

	private void setProjection( GL10 gl, int width, int height )
	{
		gl.glMatrixMode( GL10.GL_PROJECTION );
		gl.glLoadIdentity();
		// Maps GL units one-to-one to pixels, with y growing upwards from the bottom edge.
		GLU.gluOrtho2D( gl, 0, width, 0, height );
	}

	private void initTextures( GL10 gl )
	{
		if(oldTextureIds != null) {
			gl.glDeleteTextures(oldTextureIds.length, oldTextureIds, 0);
			oldTextureIds = null;
		}
		
		// With neither a tile group nor a level there is nothing to load, but the old textures
		// above are still deleted.
		if(tileGroup == null && level == null)
			return;
		
		if(tileGroup == null)
			tileGroup = new TileGroup(context, level);
		
		tileGroup.loadTextures(gl);	
		iconGroup.loadTextures(gl);
		reloadTextures = false;
		// The listener is told only after both tile and icon textures are loaded.
		if(reloadListener != null)
			reloadListener.onTilingMapViewRendererReload(this);
	}

	public void offsetCamera( float dx, float dy )
	{
		cameraCoords.x += dx / PAN_SCALE_FACTOR;
		// Vertical deltas are subtracted, the opposite of x, because the projection's y axis
		// points up.
		cameraCoords.y -= dy / PAN_SCALE_FACTOR;
		fixCamera();
	}
	
	private void fixCamera() {
		cameraCoords.x = boundedOffset( cameraCoords.x, level.mapSizeVirtual.x, screenSize.x );
		cameraCoords.y = boundedOffset( cameraCoords.y, level.mapSizeVirtual.y, screenSize.y );
	}
	
	/**
	 * Percentages are fractions of the map size. For 0.5 on a 2000-pixel map and an 800-pixel
	 * screen, x = -1000 + 400 = -600, which is inside the clamp range of -1200 to 0.
	 */
	public void setCameraOffset(float percentX, float percentY) {
		if(surfaceActive) {
			// offset camera to the absolute center
			cameraCoords.x = -percentX * level.mapSizeVirtual.x;
			cameraCoords.y = -percentY * level.mapSizeVirtual.y;
			
			// offset so the point is the center of the screen
			// in other words, so that half the screen is visible
			// in each direction
			cameraCoords.x = cameraCoords.x + screenSize.x / 2f;
			cameraCoords.y = cameraCoords.y + screenSize.y / 2f;
			fixCamera();
		} else {
			// not quite ready, store this for when the GL surface exists
			storedTargetOffsetPct = new PointF(percentX, percentY);
		}
	}
	
	/**
	 * Returns the live PointF, so a caller that changes it moves the camera without any clamping.
	 */
	public PointF cameraOffset() {
		return cameraCoords;
	}

	/**
	 * Clamps one axis. A map larger than the screen may move between screenDim - mapDim and 0, so
	 * a 2000 map on an 800 screen gives -1200 to 0. A smaller map stays between 0 and screenDim -
	 * mapDim, so a 500 map on an 800 screen gives 0 to 300. For an equal size, positive offsets
	 * become 0.
	 */
	private static float boundedOffset( float pos, float mapDim, float screenDim )
	{
		if ( mapDim > screenDim )
		{
			if ( pos > 0 )
				pos = 0;
			else if ( pos < screenDim - mapDim )
				pos = screenDim - mapDim;
		}
		else if (mapDim < screenDim )
		{
			float neutral = screenDim - mapDim;
			if ( pos > neutral )
				pos = neutral;
			else if ( pos < 0 )
				pos = 0;
		}
		else
		{
			if ( pos > 0 )
				pos = 0;
			else if ( pos > mapDim )
				pos = mapDim;
		}
		return pos;
	}
	
	/**
	 * The textures reload at the next onDrawFrame.
	 */
	public void requestReloadTextures() {
		this.reloadTextures = true;
	}
}
