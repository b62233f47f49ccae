/*
 * Builds one GLImage and one vertex quad for each tile of a TilingMapLevel, and draws them.
 * loadTextures must run with the GL10 handle before draw, because draw binds whatever texture ids
 * the images hold at that moment. getTextureIds exposes those ids in tile order.
 */
package com.belravel.nba.mobile.locator.map.gl;

import android.content.Context;

import com.belravel.nba.mobile.locator.map.data.TilingMapLevel;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * The tiles of one map level as textured quads; the map's top left tile is drawn at the top of the
 * map (GL's y axis points up).
 */
public class TileGroup
{
	private final GLImage[] tiles;
	private final FloatBuffer[] coords;

	public TileGroup(Context context, TilingMapLevel level)
	{
		int n = level.tileResourceIds.length;
		tiles = new GLImage[n];
		coords = new FloatBuffer[n];
		for (int i = 0; i < n; i++)
		{
			tiles[i] = new GLImage(context, level.tileResourceIds[i]);
			int col = i % level.columns;
			int row = i / level.columns;
			float x = col * level.tileSize;
			// Rows count down from the top. With a 768-pixel-high map and 256-pixel tiles, row 0
			// sits at y = 768 - 256 = 512 and row 2 at y = 0.
			float y = level.mapSizeVirtual.y - (row + 1) * level.tileSize;
			coords[i] = GLHelper.wrap(x, y, level.tileSize, level.tileSize);
		}
	}

	public int[] getTextureIds()
	{
		int[] ids = new int[tiles.length];
		for (int i = 0; i < tiles.length; i++)
			ids[i] = tiles[i].getTextureId();
		return ids;
	}

	public void loadTextures(GL10 gl)
	{
		for (GLImage tile : tiles)
			tile.loadTexture(gl);
	}

	public void draw(GL10 gl)
	{
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		for (int i = 0; i < tiles.length; i++)
		{
			gl.glBindTexture(GL10.GL_TEXTURE_2D, tiles[i].getTextureId());
			// Every tile uses the whole texture, so the shared full-texture buffer serves all
			// quads.
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, GLHelper.squareTextureCoordinates());
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, coords[i]);
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		}
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisable(GL10.GL_TEXTURE_2D);
	}
}
