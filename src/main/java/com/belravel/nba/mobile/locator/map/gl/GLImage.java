/*
 * Wraps a drawable resource for use as a GL texture. The constructor only measures the drawable.
 * loadTexture, which needs the GL10 handle, rasterises the drawable into a power-of-two bitmap,
 * uploads it and stores the texture name. getTextureId returns 0 until loadTexture has run.
 */
package com.belravel.nba.mobile.locator.map.gl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.opengl.GLUtils;

import androidx.core.content.ContextCompat;

import javax.microedition.khronos.opengles.GL10;

/**
 * A drawable resource used as a GL texture: drawn into a bitmap whose sides are powers of two, so
 * that GL accepts it, and loaded into a texture on the GL thread.
 */
public class GLImage
{
	private final Context context;
	private final int resourceId;
	private final PointF size;
	private int textureId;

	public GLImage(Context context, int resourceId)
	{
		this.context = context;
		this.resourceId = resourceId;
		Drawable drawable = ContextCompat.getDrawable(context, resourceId);
		// A drawable with no intrinsic size reports -1, and a missing resource gives null. Both
		// cases fall back to 1, so the bitmap later gets valid sides.
		int w = drawable != null ? Math.max(1, drawable.getIntrinsicWidth()) : 1;
		int h = drawable != null ? Math.max(1, drawable.getIntrinsicHeight()) : 1;
		size = new PointF(w, h);
	}

	public PointF size()
	{
		return size;
	}

	public float width()
	{
		return size.x;
	}

	public float height()
	{
		return size.y;
	}

	public int getTextureId()
	{
		return textureId;
	}

	public void loadTexture(GL10 gl)
	{
		// Sides are rounded up, so a 300 x 200 drawable becomes a 512 x 256 bitmap. setBounds then
		// stretches the drawable over the whole bitmap, so texture coordinates 0..1 show the
		// entire image.
		int w = GLHelper.roundToPowerOfTwo((int) size.x);
		int h = GLHelper.roundToPowerOfTwo((int) size.y);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Drawable drawable = ContextCompat.getDrawable(context, resourceId);
		if (drawable != null)
		{
			drawable.setBounds(0, 0, w, h);
			drawable.draw(new Canvas(bitmap));
		}

		int[] textures = { 0 };
		gl.glGenTextures(1, textures, 0);
		textureId = textures[0];
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		// After texImage2D the pixels are held by GL, so the bitmap can be freed at once.
		bitmap.recycle();
	}
}
