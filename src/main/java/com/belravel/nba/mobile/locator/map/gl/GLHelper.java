/*
 * Builds the native-order float buffers that the fixed-function GL calls read vertex and texture
 * data from. toBuffer is the common step: wrap gives a quad's four vertices, the
 * squareTextureCoordinates pair gives the matching texture corners, and roundToPowerOfTwo sizes
 * textures.
 */
package com.belravel.nba.mobile.locator.map.gl;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Buffers for drawing textured quads as triangle strips (bottom-left, bottom-right, top-left,
 * top-right) with the GL10 client arrays.
 */
public class GLHelper
{
	/**
	 * Created on first use and shared by every caller; each call rewinds it before returning it.
	 */
	private static FloatBuffer fullTextureCoordinates;

	public static FloatBuffer toBuffer(float[] values)
	{
		// The buffer is direct and in native byte order because GL reads the memory itself; each
		// float takes 4 bytes.
		FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		buffer.put(values);
		// Rewound so that GL reads from the first value rather than from the end position left by
		// put.
		buffer.position(0);
		return buffer;
	}

	/** The corners of the rectangle at (x, y) of size w x h, with z = 0. */
	public static FloatBuffer wrap(float x, float y, float w, float h)
	{
		return toBuffer(new float[] {
				x, y, 0,
				x + w, y, 0,
				x, y + h, 0,
				x + w, y + h, 0 });
	}

	/** Texture coordinates of the whole texture, matching the corners of wrap (bitmap rows run top down). */
	public static FloatBuffer squareTextureCoordinates()
	{
		if (fullTextureCoordinates == null)
			fullTextureCoordinates = squareTextureCoordinates(1f, 1f);
		fullTextureCoordinates.position(0);
		return fullTextureCoordinates;
	}

	/** Texture coordinates of the top-left u x v part of the texture (fractions of its size). */
	public static FloatBuffer squareTextureCoordinates(float u, float v)
	{
		return toBuffer(new float[] {
				0, v,
				u, v,
				0, 0,
				u, 0 });
	}

	/** The smallest power of two not below n (1 for n below 1). */
	public static int roundToPowerOfTwo(int n)
	{
		int p = 1;
		// For example, n = 300 doubles 1, 2, ..., 256, 512 and returns 512, while an exact power
		// such as 256 is returned unchanged.
		while (p < n)
			p <<= 1;
		return p;
	}
}
