/*
 * Supplies Picasso Transformation objects. fullWidth and topCrop read the target ImageView's size
 * when Picasso runs them. The two circle transforms take a centred square of the image and paint
 * it inside a circle. Each transform recycles its input once it has made a different bitmap, and
 * key() gives Picasso a name to cache each kind of result under.
 */
package com.belravel.common.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.widget.ImageView;

import com.squareup.picasso.Transformation;

/**
 * 
 * Transformations to be used with Picasso to scale/crop image to fit a target View
 *
 */

public class ImageTransforms {
	
	//sizes image to fill width of target view
	public static Transformation fullWidth(final ImageView target){
		return new Transformation() {

		    @Override
		    public Bitmap transform(Bitmap image) {

		        // Read when Picasso runs the transform. It is 0 if the view has not been laid out
		        // yet, in which case the image passes through unchanged.
		        int targetWidth = target.getWidth();

		        if(targetWidth == 0){
		        	DLog.v("Can't transform bitmap because target view width is 0");
		        	return image;
		        }
		        
		        // Example: an 800x600 image into a 400-wide view gives a ratio of 0.75 and a
		        // height of 300.
		        double aspectRatio = (double) image.getHeight() / (double) image.getWidth();
		        int targetHeight = (int) (targetWidth * aspectRatio);

		        if(targetWidth > 0 && targetHeight > 0){
		        	// Filtering is off, so scaling is nearest-neighbour.
		        	Bitmap result = Bitmap.createScaledBitmap(image, targetWidth, targetHeight, false);
			        if (result != image) {
			            // Same bitmap is returned if sizes are the same
			            image.recycle();
			        }
			        
			        return result;
		        } else {
		        	DLog.v("Can't transform bitmap because original source width/height is 0");
		        	return image;
		        }
		        

		    }

		    @Override
		    public String key() {
		        return "transformation_full_width";
		    }
		};
	}
	
	//crops image to fit into container from top left
		public static Transformation topCrop(final ImageView target){
			return new Transformation() {

			    @Override
			    public Bitmap transform(Bitmap image) {

			        int targetWidth = target.getWidth();
			        int targetHeight = target.getHeight();
			        
			        try {
			        	// Crops from the top-left corner at the view's size. If the view is larger
			        	// than the image or has a zero size, createBitmap throws, and the original
			        	// image is returned.
			        	Bitmap result = Bitmap.createBitmap(image, 0, 0, targetWidth, targetHeight);
				        if (result != image) {
				            // Same bitmap is returned if sizes are the same
				            image.recycle();
				        }
				        
				        return result;
			        } catch(Exception e) {
			        	DLog.e("Exception top cropping bitmap", e);
			        	return image;
			        }
			        

			    }

			    @Override
			    public String key() {
			        return "transformation_top_crop";
			    }
			};
		}
	
	public static class CircleTransform implements Transformation {
		  @Override public Bitmap transform(Bitmap source) {
		    // Example: 300x200 gives size 200 with x = 50 and y = 0, cutting the middle square.
		    int size = Math.min(source.getWidth(), source.getHeight());

		    int x = (source.getWidth() - size) / 2;
		    int y = (source.getHeight() - size) / 2;

		    Bitmap squaredBitmap = Bitmap.createBitmap(source, x, y, size, size);
		    if (squaredBitmap != source) {
		      source.recycle();
		    }

		    // The output bitmap uses the same pixel config as the source.
		    Bitmap bitmap = Bitmap.createBitmap(size, size, source.getConfig());

		    Canvas canvas = new Canvas(bitmap);
		    Paint paint = new Paint();
		    BitmapShader shader = new BitmapShader(squaredBitmap,
		        BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
		    paint.setShader(shader);
		    paint.setAntiAlias(true);

		    float r = size / 2f;
		    // A circle of radius size/2 centred in the square, so the corners stay unpainted.
		    canvas.drawCircle(r, r, r, paint);

		    squaredBitmap.recycle();
		    return bitmap;
		  }

		  @Override public String key() { return "circle"; }
		}
	
	public static class CropCircleTransformation implements Transformation {
	    @Override 
	    public Bitmap transform(Bitmap icon) {
	    	// Avoids an intermediate crop: the shader is shifted by minus the offsets, so the
	    	// centred square lands at the origin.
	    	int dimen = Math.min(icon.getWidth(), icon.getHeight());
	 	   
	 	   final int deltaX = (icon.getWidth() - dimen) / 2;
	 	   final int deltaY = (icon.getHeight() - dimen) / 2;
	 	   
	       // Always ARGB_8888, so the corners outside the circle are transparent.
	       final Bitmap targetBitmap = Bitmap.createBitmap(dimen, dimen, Bitmap.Config.ARGB_8888);
	       final Canvas targetCanvas = new Canvas(targetBitmap);
	       final Paint paint = new Paint();
	
	       final BitmapShader shader = new BitmapShader(icon, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
	       if (deltaX != 0 || deltaY != 0) {
	           final Matrix matrix = new Matrix();
	           matrix.setTranslate(-deltaX, -deltaY);
	           shader.setLocalMatrix(matrix);
	       }
	       paint.setShader(shader);
	       paint.setAntiAlias(true);
	
	       final float radius = dimen / 2f;
	       targetCanvas.drawCircle(radius, radius, radius, paint);
	
	       // The input is recycled in every case, since the output is always a new bitmap.
	       icon.recycle();
	
	       return targetBitmap;
	   }
		
		@Override
	    public String key() {
	    	return "CropCircleTransformation()";
	    }

	}
}
