/*
 * Describes one level of the tiled map and derives the full pixel size of the map from the tile
 * count.
 */
package com.belravel.nba.mobile.locator.map.data;

import android.graphics.PointF;

/**
 * One level of the tiled venue map: square tiles (drawable resources, row by row from the top
 * left) of tileSize pixels, columns wide; mapSizeVirtual is the whole map in pixels.
 */
public class TilingMapLevel
{
	public final int tileSize;
	public final int columns;
	public final int[] tileResourceIds;
	public final PointF mapSizeVirtual;

	public TilingMapLevel(int tileSize, int columns, int[] tileResourceIds)
	{
		this.tileSize = tileSize;
		this.columns = columns;
		this.tileResourceIds = tileResourceIds;
		// Ceiling division, so a partial last row still counts. For example, 10 tiles in 4 columns
		// give (10+3)/4 = 3 rows, which with 256-pixel tiles makes a 1024 x 768 map. columns must
		// be positive.
		int rows = (tileResourceIds.length + columns - 1) / columns;
		this.mapSizeVirtual = new PointF(columns * tileSize, rows * tileSize);
	}
}
