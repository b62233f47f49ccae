/*
 * Decodes bitmaps from files, streams and byte arrays with a sample factor, and computes the scale
 * and offsets that center-crop an image into a view rectangle. It also rotates camera photos by
 * their EXIF orientation, writes encoded bytes to disk and logs memory use.
 * getScaledCenterCropBitmap takes its sizes from getScaleCropData, and decodeFileFromCamera
 * combines decodeFile with exifRotationFromPath. Each full decoder returns null below API level
 * HONEYCOMB instead of decoding, while the bounds-only decoders have no such check. memoryCheck
 * does nothing unless MEMORY_DEBUG is set.
 */
package com.belravel.common.android.util.tablet;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.os.Build;

import com.belravel.common.android.util.DLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * BitmapUtils provides methods for manipulating bitmaps.
 */
public class BitmapUtilsTest
{
    /**
     * This public switch is read by every memoryCheck overload; while it is false they return
     * immediately.
     */
    public static boolean MEMORY_DEBUG = false;
    
    /**
     * Max bitmap pixel width before it should be down scaled
     */
    private static final int MAX_IMAGE_WIDTH = 1000;
    
    /**
     * Returns the byte array of a bitmap in a specific bitmap format.
     */
    public static byte[] bytesFromBitmap(Bitmap b, Bitmap.CompressFormat format, int quality)
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality applies to lossy formats such as JPEG; a failed compress gives null rather than
        // a partial array.
        if (b.compress(format, quality, baos))
        {
            return baos.toByteArray();
        }
        return null;
    }
    
    
    /**
     * Decode a bitmap from a file and resample it by the given factor
     */
    public static Bitmap decodeFile(String path, int sample_factor)
    {
        return decodeFile(path, sample_factor, false);
    }
    
    /**
     * Decode a bitmap from a file and resample it by the given factor and sets the 'mutable' flag
     */
    public static Bitmap decodeFile(String path, int sample_factor, boolean is_mutable)
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) return null;
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        // A factor of 2 decodes at half the width and half the height, so a quarter of the pixels.
        bitmapOptions.inSampleSize = sample_factor;
        bitmapOptions.inMutable = is_mutable;
        DLog.v("Keepsake", "Decoding bitmap file");
        return BitmapFactory.decodeFile(path, bitmapOptions);
    }
    
    /**
     * Decode a bitmap from a file but only get its bounds (based on the sample size)
     */
    public static BitmapFactory.Options decodeFileJustBounds(String path, int sample_factor)
    {
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inSampleSize = sample_factor;
        // Only the size is read, so no pixel memory is used. This lets a caller inspect outWidth
        // and outHeight to pick a sample factor before a full decode.
        bitmapOptions.inJustDecodeBounds = true;
        // The returned Bitmap is discarded, because in bounds-only mode the results land in the
        // options object that is returned.
        BitmapFactory.decodeFile(path, bitmapOptions);
        return bitmapOptions;
        
    }
    
    /**
     * Decode a bitmap from an input stream
     */
    public static Bitmap decodeInputStream(InputStream input, int sample_factor)
    {
        return decodeInputStream(input, sample_factor, false);
    }
    
    /**
     * Decode a bitmap from an input stream and set if it can be modified (recycled, etc.)
     */
    public static Bitmap decodeInputStream(InputStream input, int sample_factor, boolean is_mutable)
    {
    	if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) return null;
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inSampleSize = sample_factor;
        bitmapOptions.inMutable = is_mutable;
        // The stream is neither closed nor reset here; the caller keeps ownership of it.
        return BitmapFactory.decodeStream(input, null, bitmapOptions);
    }
    
    /**
     * Decode a bitmap from a byte array
     */
    public static Bitmap decodeByteArray(byte[] bytes, int sample_factor)
    {
        return decodeByteArray(bytes, sample_factor, false);
    }
    
    /**
     * Decode a bitmap from a byte array and set the 'mutable' flag
     */
    public static Bitmap decodeByteArray(byte[] bytes, int sample_factor, boolean is_mutable)
    {
    	if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) return null;
    	
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inSampleSize = sample_factor;
        bitmapOptions.inMutable = is_mutable;
        // The whole array is decoded, from offset 0 through its full length.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, bitmapOptions);
    }
    
    /**
     * Decode a bitmap from a byte array but only get its bounds
     */
    public static BitmapFactory.Options decodeByteArrayJustBounds(byte[] bytes, int sample_factor)
    {
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inSampleSize = sample_factor;
        bitmapOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, bitmapOptions);
        return bitmapOptions;
    }
    
    
    /**
     * Crop percentages are the fraction of the scaled width or height where the crop's top-left
     * corner starts. Scale factors are the scaled size divided by the source size.
     */
    public static class BitmapScaleCropData
    {
        public int source_width;
        public int source_height;
        public int scaled_width;
        public int scaled_height;
        public double x_crop_pct;
        public double y_crop_pct;
        public double x_scale_factor;
        public double y_scale_factor;
    }
    
    /**
     * Scale a bitmap according to a view's aspect ratio and then crop the bitmap to "center crop" it
     */

    public static Bitmap getScaledCenterCropBitmap(Bitmap src, Rect view_bounds)
    {
        Bitmap scaled = null;
        Bitmap cropped = null;
        // The source is first scaled to cover the view on both axes; then a window exactly the
        // view's size is cut from it at the computed offsets.
        BitmapScaleCropData scaleCropData = getScaleCropData(src.getWidth(), src.getHeight(), view_bounds);
        scaled = Bitmap.createScaledBitmap(src, scaleCropData.scaled_width, scaleCropData.scaled_height, true);
        	// The pixel offset is the percentage times the scaled size, truncated. In the 1600x900
        	// into 400x400 case below, it comes back close to 155.
        	cropped = Bitmap.createBitmap(scaled, (int) (scaleCropData.x_crop_pct * scaled.getWidth()), (int)( scaleCropData.y_crop_pct * scaled.getHeight()), view_bounds.right - view_bounds.left, view_bounds.bottom - view_bounds.top);

        if (scaled != null && cropped != null)
        {
            // createBitmap can hand back the bitmap it was given when nothing changes, so a
            // collection is requested only when a separate bitmap was made.
            if (scaled.equals(cropped))
            {
                DLog.v("Bitmaps are same object");
            }
            else
            {
                System.gc();
            }
        }

        return cropped;
    }
    
    /**
     * Calculate the dimensions and factors for scaling and cropping a rectangle
     */
    public static BitmapScaleCropData getScaleCropData(int source_width, int source_height, Rect view_bounds)
    {
        // Only the size of the rectangle matters, so its position on screen has no effect.
        int targetWidth = view_bounds.right - view_bounds.left;
        int targetHeight = view_bounds.bottom - view_bounds.top;

        int scaled_height = 0;
        int scaled_width = 0;

        double cropXInScaledImagePercentage = 0;
        double cropYInScaledImagePercentage = 0;

        double aspectRatio = (double) source_width / (double) source_height;
        double targetAspectRatio = (double) targetWidth / (double) targetHeight;

        // A source wider in proportion than the view is matched on height and overflows in width.
        // For example, 1600x900 (ratio 1.78) into 400x400 gives a height of 400 and a width of
        // (int)(400*1.78)=711. A 900x1600 source instead takes the else branch and gets a width of
        // 400 and a height of 711.
        if (aspectRatio > targetAspectRatio)
        {// Scale the canvas by the height ratio
            scaled_height = targetHeight;
            scaled_width = (int) ((double) scaled_height * aspectRatio);
        }
        else
        {// Scale the canvas by the width ratio
            scaled_width = targetWidth;
            scaled_height = (int) ((double) scaled_width / aspectRatio);
        }

        
            // Half the overflow, truncated to whole pixels, is divided by the scaled size. For 711
            // against 400 that is 155/711, about 0.218; the matched axis has no overflow and gives
            // 0.
            cropXInScaledImagePercentage = (int)(((double)scaled_width - (double)targetWidth) / 2)
                  / (double) scaled_width;
            cropYInScaledImagePercentage = (int)(((double)scaled_height - (double)targetHeight) / 2)
                  / (double) scaled_height;
        

        // In the 1600x900 example both factors come out near 0.444 (711/1600 and 400/900), so the
        // aspect ratio is kept up to rounding.
        double x_scale_factor = ((double)scaled_width / (double)source_width);
        double y_scale_factor = ((double)scaled_height / (double)source_height);

        BitmapScaleCropData bitmapScaleCropData = new BitmapScaleCropData();

        bitmapScaleCropData.x_crop_pct = cropXInScaledImagePercentage;
        bitmapScaleCropData.y_crop_pct = cropYInScaledImagePercentage;
        bitmapScaleCropData.source_width = source_width;
        bitmapScaleCropData.source_height = source_height;
        bitmapScaleCropData.scaled_width = scaled_width;
        bitmapScaleCropData.scaled_height = scaled_height;
        bitmapScaleCropData.x_scale_factor = x_scale_factor;
        bitmapScaleCropData.y_scale_factor = y_scale_factor;

        return bitmapScaleCropData;
    }
    
    /**
     * FileOutputStream replaces any existing file at the path. The method returns true only after
     * the bytes are written and the stream is closed; each failure is logged and returns false.
     */
    public static boolean writeBitmapToFile(String path, byte[] bytes)
    {
        File file = new File(path);
        OutputStream fos = null;

        try
        {
            fos = new FileOutputStream(file);
            fos.write(bytes);
            fos.close();
            return true;
        }
        catch (FileNotFoundException e)
        {
            DLog.v("***File Not Found Exception writing bitmap to file");
            return false;
        }
        catch (IOException e)
        {
            DLog.v("***IO Exception writing bitmap to file");
            e.printStackTrace();
            return false;
        }
    }
    
    /**
     * Only the three plain rotation codes map to an angle; every other orientation value,
     * including normal and flipped ones, gives 0.
     */
    private static int exifToDegrees(int exifOrientation) {
		 if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) { return 90; }
		 else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {  return 180; }
		 else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {  return 270; }    
		 return 0;    
		 }
    
    /**
     * Decodes with decodeFile and then applies the EXIF rotation, so the result is upright when
     * the file records a 90, 180 or 270 degree orientation.
     */
    public static Bitmap decodeFileFromCamera(String path, int sample_factor, boolean is_mutable){

		DLog.v("Keepsake","Decode file from path before checking rotation: " + path);
		Bitmap decoded_file = BitmapUtilsTest.decodeFile(path, sample_factor, is_mutable);
		
		DLog.v("Keepsake", "Decoded file is null: " + (decoded_file == null));
		
		Matrix m = exifRotationFromPath(path);

		// m is null only when the EXIF data could not be read. In that case, or when decoding
		// failed, the unrotated decode (possibly null) is returned.
		if (m == null || decoded_file == null) {
			DLog.v("Keepsake", "1");
			return decoded_file; }
		
		// For an unrotated photo m is the identity matrix, and createBitmap may hand back
		// decoded_file itself, which the check below allows for.
		Bitmap rotatedBitmap = Bitmap.createBitmap(decoded_file, 0, 0, decoded_file.getWidth(), decoded_file.getHeight(), m, true);
		
		DLog.v("Keepsake","New bitmap is null: " + (rotatedBitmap == null));
		
	
        if (rotatedBitmap != null && decoded_file != null)
        {
            if (decoded_file.equals(rotatedBitmap))
            {
                DLog.v("Keepsake","Bitmaps are same object");
            }
            else
            {
                System.gc();
            }
        }
		
		return rotatedBitmap;
	}
    
    public static Matrix exifRotationFromPath(String path)
    {
    	
    	try {
			ExifInterface exif = new ExifInterface(path);
			// A file without the tag reads as ORIENTATION_NORMAL, which maps to 0 degrees.
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			int angle = 0;
			
			angle =  exifToDegrees(orientation);
			

			DLog.v("FOund bitmap was rotated " + angle + " degrees");

			  Matrix m = new Matrix();
			  
			  // A zero angle still returns a new identity Matrix rather than null, so null from
			  // this method means only an IOException.
			  if (angle != 0) {
			  m.preRotate(angle);

			  }
  
			  return m;
			
		} 

		catch (IOException e) {
			return null;
		}
    	
    }
    
    public static void memoryCheck()
    {
        memoryCheck(null, null);
    }

    public static void memoryCheck(Context context)
    {
        memoryCheck(null, context);
    }

    public static void memoryCheck(Bitmap bitmap)
    {
        memoryCheck(bitmap, null);
    }

    

    /**
     * Logs estimated bitmap memory and the Java heap figures, all in kilobytes; with a null bitmap
     * only the heap line is written.
     */
    public static void memoryCheck( Bitmap bitmap, Context context)
    {
        if (!MEMORY_DEBUG)
        {
            return;
        }
        

        long referencePreCompressedSize = 0;

        long bitmapCompressedSize = 0;

        if (bitmap == null)
        {
            bitmapCompressedSize = 0;
        }
        else
        {
            // The size of a JPEG encoding at quality 50 is used as a rough compressed size.
            // Integer division means anything under 1024 bytes shows as 0 KB.
            byte[] compressedByteArray = bytesFromBitmap(bitmap, Bitmap.CompressFormat.JPEG, 50);

            if (compressedByteArray != null)
            {
                bitmapCompressedSize = compressedByteArray.length / 1024;
            }

            
                // This assumes 4 bytes per pixel, so a 1000x500 bitmap gives 2,000,000 / 1024 =
                // 1953 KB.
                referencePreCompressedSize = (long)(bitmap.getWidth() * bitmap.getHeight() * 4) / 1024;
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                DLog.v("MEMORY", "Bitmap dims: [ " + "" + width + " x " + height + " ]");
            
        }

        if (bitmap != null)
        {
            DLog.v("MEMORY", "Bitmap byte count in KB: " + bitmapCompressedSize + " calculated memory hit: " + referencePreCompressedSize);
        }

        long total = Runtime.getRuntime().totalMemory() / 1024;
        long free = Runtime.getRuntime().freeMemory() / 1024;
        // used is the heap already allocated minus the part of it that is free, while max is the
        // ceiling the heap may grow to.
        long used = total - free;
        long max = Runtime.getRuntime().maxMemory() / 1024;

        DLog.v("MEMORY", "[ Free | Used | Total | Max] ==> [ " + free + " | " + used + " | " + total + " | " + max + " ]");
        
    }
}
