package com.belravel.common.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Collection of bitmap utility methods: decoding, scaling, cropping, EXIF rotation and memory logging.
 */
public class BitmapUtils {

    /**
     * Mutable and static. When false, memoryCheck returns at once without compressing anything.
     */
    public static boolean MEMORY_DEBUG = false;

    private static final int MAX_IMAGE_WIDTH = 1000;

    /******
     * Gets the bytes of a bitmap using the desired {@param format} and {@param quality}
     * @param bitmap
     * @param format one of Bitmap.CompressFormat[PNG,JPEG,WEBP]
     * @param quality 0-100 where 0 compresses as much as possible (smaller size)
     * @return null if compression failed
     */
    public static byte[] bytesFromBitmap(Bitmap bitmap, Bitmap.CompressFormat format, int quality)
    {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Returns null when compress reports failure. A null bitmap throws before this point.
        if(bitmap.compress(format, quality, stream))
        {
            return stream.toByteArray();
        }

            return null;
    }

    /***
     * Convenience method to decode a file with the given sample size.
     * @param path
     * @param sample_size
     * @return null if the path was not found or another error occured
     */
    public static Bitmap decodeFile(String path, int sample_size)
    {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = sample_size;
        return BitmapFactory.decodeFile(path, opts);
    }

    public static BitmapFactory.Options decodeFileJustBounds(String path, int sample_size)
    {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = sample_size;
        // Only the outWidth and outHeight fields are filled in. The decode itself returns no
        // pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        return opts;
    }

    /**
     * @return a decoded InputStream, rotated according to the EXIF data found at the path.
     */
    public static Bitmap decodeInputStream(InputStream i, String elementPath, int sample_size, boolean inMutable, boolean inPreferredQuality) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = sample_size;
        opts.inMutable = inMutable;
        // A null decode result is returned as null, without any rotation being attempted.
        Bitmap b = BitmapFactory.decodeStream(i, null, opts);
        DLog.v("Keepsake", "Decoded file is null: " + (b == null));

        //TODO: this may not work if used when retrieving from container as EXIF field may be ignored in the inputstream?
        Matrix m = exifRotationFromPath(elementPath);
        // A null matrix means the EXIF read failed. In that case the decoded bitmap is returned
        // unrotated.
        if (m == null || b == null) {
            DLog.v("Keepsake", "1");
            return b;
        } else {
            // An identity matrix, meaning no rotation, still goes through createBitmap. That call
            // may return the same object.
            Bitmap rotatedBitmap = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);

            DLog.v("Keepsake", "New bitmap is null: " + (rotatedBitmap == null));
            if (rotatedBitmap != null && b != null) {

                // The gc hint is only given when a second bitmap was actually allocated.
                if(b.equals(rotatedBitmap))
                {
                    DLog.v("Keepsake", "Bitmaps are same object");
                }else
                {
                    System.gc();
                }

            }

            return rotatedBitmap;
        }
    }

    public static Bitmap decodeByteArray(byte[] bytes, int sample_size)
    {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = sample_size;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
    }

    public static BitmapFactory.Options decodeByteArrayJustBounds(byte[] bytes, int sample_size)
    {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = sample_size;
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
        return opts;
    }

    /***
     * Scales the bitmap to cover the crop bounds and crops out the center.
     * @param source_bitmap
     * @param crop_bounds
     * @return null if the source bitmap was recycled
     */
    public static Bitmap getScaledCenterCropBitmap(Bitmap source_bitmap, Rect crop_bounds) {
        // The check for a recycled bitmap comes after its width and height have already been read.
        final BitmapScaleCropData data = getScaleCropData(source_bitmap.getWidth(), source_bitmap.getHeight(), crop_bounds);

        if(source_bitmap.isRecycled())
        {
            return null;
        }
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(source_bitmap, data.scaled_width, data.scaled_height, true);

        // The crop offset is the fraction times the scaled size. The crop size is the exact
        // bounds. Example: 200x100 into 100x100 scales to 200x100, and the crop starts at x=50
        // with width 100.
        Bitmap cropped_source = Bitmap.createBitmap(scaledBitmap, (int)(data.x_crop_pct * scaledBitmap.getWidth()), (int)(data.y_crop_pct * scaledBitmap.getHeight()),  crop_bounds.right - crop_bounds.left, crop_bounds.bottom - crop_bounds.top);

        if(scaledBitmap != null && cropped_source != null) {
            if (scaledBitmap.equals(cropped_source)) {
                DLog.v("Bitmaps are same object");

            } else {
                System.gc();
            }

        }
        return cropped_source;
    }

    public static class BitmapScaleCropData
    {
        public double x_crop_pct, y_crop_pct; //fraction to crop off each side using createBitmap
        public double x_scale_factor, y_scale_factor;
        public int source_width, source_height;
        public int scaled_width, scaled_height;
    }

    /****
     * This method determines a good bet on the the correct scaled sizes to fulfill crop bounds.
     * @param w_src
     * @param h_src
     * @param crop_bounds
     * @return
     */
    public static BitmapScaleCropData getScaleCropData(int w_src, int h_src, Rect crop_bounds)
    {
        // With a zero-height bounds or source, the aspect ratio divides by zero and gives Infinity
        // or NaN.
        int w_dst = crop_bounds.right - crop_bounds.left;
        int h_dst = crop_bounds.bottom - crop_bounds.top;

        int new_width, new_height;

        double src_aspect = (double)w_src / (double)h_src;
        double dst_aspect = (double)w_dst / (double)h_dst;

        /**
         * One dimension matches the crop bounds, the other overflows so we can calculate what we take off each side
        */
        if(src_aspect > dst_aspect)
        {
            new_height = h_dst;
            new_width = (int)(src_aspect * h_dst);
        }else {
            new_height = (int)(w_dst / src_aspect);
            new_width = w_dst;
        }

        // The overflow is halved and truncated to whole pixels before being divided into a
        // fraction. That makes the crop centred to within one pixel.
        final double x_crop_pct = ((int)((new_width- w_dst)/2.0)) / (double)new_width;
        final double y_crop_pct = ((int)((new_height - h_dst)/2.0)) / (double)new_height;

        final double x_scale_factor = (double)new_width / (double)w_src;
        final double y_scale_factor = (double)new_height / (double)h_src;

        BitmapScaleCropData dat = new BitmapScaleCropData();
        dat.x_crop_pct = x_crop_pct;
        dat.y_crop_pct = y_crop_pct;
        dat.source_width = w_src;
        dat.source_height = h_src;
        dat.scaled_width = new_width;
        dat.scaled_height = new_height;
        dat.x_scale_factor = x_scale_factor;
        dat.y_scale_factor = y_scale_factor;

        return dat;

    }

    /***
     * Scales the photo down to MAX_IMAGE_WIDTH, keeping the aspect ratio.
     * @param source
     * @return
     */
    public static Bitmap compressUserPhoto(Bitmap source)
    {
        // Widths below 1000 are returned unchanged. A width of exactly 1000 is rescaled to the
        // same size, which gives a new bitmap.
        if(source.getWidth() < MAX_IMAGE_WIDTH)
            return source;

        float ratio = (float)source.getHeight() / (float)source.getWidth();
        int new_width = Math.min(source.getWidth(), MAX_IMAGE_WIDTH);
        // The height keeps the aspect ratio and is truncated. Example: 2000x1500 gives 1000x750.
        int new_height = (int)(ratio * new_width);
        return Bitmap.createScaledBitmap(source, new_width, new_height, false);

    }


    /***
     * Decodes the file, then copies its pixels through a memory mapped temporary file beside it
     * (the path plus ".tmp", deleted afterwards) into a new ARGB_8888 bitmap; the file itself is
     * left as it was.
     * @return decoded bitmap from file or null
     */
    public static Bitmap decodeFileMutable(String photo_element_path, int sample_size)
    {
        Bitmap bitmap = decodeFile(photo_element_path, sample_size);

        File tempFile1 = new File(photo_element_path + ".tmp");
        tempFile1.getParentFile().mkdirs();
        RandomAccessFile memoryMappedFile = null;
        try {
            memoryMappedFile = new RandomAccessFile(tempFile1, "rw");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        try {
            FileChannel ch = memoryMappedFile.getChannel();
            // Maps w*h*4 bytes, 4 bytes per ARGB_8888 pixel, of the temporary file. The int
            // product overflows above about 536 million pixels.
            MappedByteBuffer bb1 = ch.map(FileChannel.MapMode.READ_WRITE, 0, w*h*(4));
            bitmap.copyPixelsToBuffer(bb1);
            // The source is recycled before the copy is made. Only the copy is returned.
            bitmap.recycle();

            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            ((Buffer) bb1).position(0);
            bitmap.copyPixelsFromBuffer(bb1);
            //done manipulating form here

            ch.close();
            memoryMappedFile.close();
            tempFile1.delete();
            return bitmap;


        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static boolean writeBitmapToFile(String fp, byte[] data)
    {
            File f = new File(fp);
            OutputStream out = null;
            try {
                out = new FileOutputStream(f);
                // The stream is closed only on success. If write throws, it is left open.
                out.write(data);
                out.close();
                return true;
            } catch (FileNotFoundException e) {
                DLog.v("***File Not Found Exception writing bitmap to file");
            } catch (IOException e) {
                DLog.v("***IO Exception writing bitmap to file"); e.printStackTrace();
            }
            return false;
    }

    public static Bitmap decodeFileFromCamera(String file_path, int sample_size) {

        BitmapFactory.Options options = decodeFileJustBounds(file_path, sample_size);
        DLog.v("Keepsake", "RAw File from camera OPTS dims: width: " + options.outWidth + " hieght: " + options.outHeight);

        DLog.v("Kepsake", "Decode file from path before checking rotation: " + file_path);
        Bitmap rotatedBitmap = decodeFile(file_path, sample_size);
        DLog.v("Keepsake", "Decoded file is null: " + (rotatedBitmap == null));


        // Reads the EXIF orientation from the same file, because BitmapFactory ignores it when
        // decoding.
        Matrix m = exifRotationFromPath(file_path);
        if (m == null || rotatedBitmap == null) {
            DLog.v("Keepsake", "1");
            return rotatedBitmap;
        } else {
            Bitmap test = Bitmap.createBitmap(rotatedBitmap, 0, 0, rotatedBitmap.getWidth(), rotatedBitmap.getHeight(), m, true);

            DLog.v("Keepsake", "New bitmap is null: " + (test == null));
            if (test != null && rotatedBitmap != null) {

                if(rotatedBitmap.equals(test))
                {
                    DLog.v("Keepsake", "Bitmaps are same object");
                }else
                {
                    System.gc();
                }

            }
            rotatedBitmap = test;
        }

        return rotatedBitmap;
    }

    public static Bitmap decodeFileFromCameraMutable(String camera_file_path, String destination_path, int sample_size) {

        Bitmap rotated = decodeFileFromCamera(camera_file_path, sample_size);
        DLog.v("Rotated Bitmap from camera is null: " + (rotated == null));

        DLog.v("Writing rotated bitmap to path: " + destination_path);
        // Written at quality 100 so that the re-decode at sample size 1 loses as little as
        // possible.
        byte[] byte_data = bytesFromBitmap(rotated, Bitmap.CompressFormat.JPEG, 100);
        if (!writeBitmapToFile(destination_path, byte_data)) {
            return null;
        }
        System.gc();
        return decodeFileMutable(destination_path, 1);
    }

    //TODO: figure out if this is affected by format
    public static Matrix exifRotationFromPath(String bitmap_dst) {
        try {
            ExifInterface exif = null;
                exif = new ExifInterface(bitmap_dst);
            // A missing orientation tag defaults to normal, which maps to 0 degrees.
            int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            rotation = exifToDegrees(rotation);
            DLog.v("FOund bitmap was rotated " + rotation + " degrees");
            Matrix matrix = new Matrix();
            if (rotation != 0) {
                matrix.preRotate(rotation);
            }

            return matrix;
        } catch (IOException e) {
            return null;
        }

    }

    /**
     * Only the three pure rotations are mapped. Flipped and transposed orientations return 0, so
     * they are not corrected.
     */
    private static int exifToDegrees(int exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }
        return 0;
    }

    /********* BITMAP MEMORY UTIL BELOW *********/
    public static void memoryCheck() {
        memoryCheck(null, null);
    }

    public static void memoryCheck(Context context) {
        memoryCheck(null, context);
    }

    public static void memoryCheck(Bitmap elem) {
        memoryCheck(elem, null);
    }

    /******
     * Logs the bitmap's compressed and estimated size along with the runtime memory, when MEMORY_DEBUG is set.
     * @param elem
     */
    public static void memoryCheck(Bitmap elem, Context context)
    {
        if(!MEMORY_DEBUG)
        {
            return;
        }
        long elem_bitmap_data_size_KB = 0;
        long elem_bitmap_data_size_KB_CALCULATED = 0;

        if(elem != null) {
            byte[] elem_bytes = bytesFromBitmap(elem, Bitmap.CompressFormat.JPEG, 100);
            elem_bitmap_data_size_KB = (elem_bytes == null) ? 0 : elem_bytes.length / 1024;

            int w = elem.getWidth(); int h = elem.getHeight();
            // Estimates 4 bytes per pixel, as for ARGB_8888, in int arithmetic, which overflows
            // past about 536 million pixels. Example: 1000x1000 gives 3906 KB.
            elem_bitmap_data_size_KB_CALCULATED = (w * h * 4)/1024;
            if(MEMORY_DEBUG)
                DLog.v("MEMORY", "Bitmap dims: [ " +w +" x " +h+ " ]");
        }

        if(elem!= null && MEMORY_DEBUG)
            DLog.v("MEMORY", "Bitmap byte count in KB: "+ elem_bitmap_data_size_KB + " calculated memory hit: " + elem_bitmap_data_size_KB_CALCULATED);

        long free = Runtime.getRuntime().freeMemory()/1024;
        long total = Runtime.getRuntime().totalMemory()/1024;
        long used = total - free;
        long max=Runtime.getRuntime().maxMemory()/1024;

        if(MEMORY_DEBUG)
            DLog.v("MEMORY","[ Free | Used | Total | Max] ==> [ "+ free +" | " + used +" | " + total +" | " + max+ " ]");



    }

}
