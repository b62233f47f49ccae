package com.belravel.common.android.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import androidx.core.content.res.ResourcesCompat;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

public class UiUtils {
	
	private static final String TAG = UiUtils.class.getSimpleName();
	
    /** converts dips to screen pixels based on density scale */
    public static int pixelsFromDips(int dips, Context context) {
        Resources r = context.getResources();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
            dips, r.getDisplayMetrics());
    }

    /** converts screen pixels to dips based on density scale */
    public static int dipsFromPixels(int pixels, Context context) {
        Resources r = context.getResources();
        return (int) (pixels / r.getDisplayMetrics().density);
    }

    /** sets padding for a view in dp */
    public static void setPaddinginDips(View view, int left, int top, int right, int bottom) {
        Context c = view.getContext();
        if (c == null) return;
        Resources r = c.getResources();
        DisplayMetrics dm = r.getDisplayMetrics();
        view.setPadding(
            (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, left, dm),
            (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, top, dm),
            (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, right, dm),
            (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bottom, dm));
    }
    
    /**
     * Sets the view's height to 9/16 of its measured width.
     * @param view
     */
    public static void resizeTo16x9(View view) {
        int fullWidth = view.getMeasuredWidth();
        // Integer math truncates; a 1000 px width gives 9000 / 16 = 562 px. Before the first
        // measure pass the width is 0, so the height becomes 0.
        int heightToGive = (fullWidth * 9) / 16;
        // This mutates the existing layout params in place and throws if the view has none. No
        // requestLayout is issued, so the new height may only apply on the next layout pass.
        view.getLayoutParams().height = heightToGive;
        view.invalidate();
    }
    
    public static int dpToPixels(final int dp) {
	// This uses the system density, not a Context's, so it needs no Context. The cast truncates:
	// 10 dp at density 2.625 gives 26 px, not 26.25.
	return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }
    
    public static Point getDisplaySize(final Context context) {
       final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
       @SuppressWarnings("deprecation")
       final Display display = windowManager.getDefaultDisplay();
       @SuppressWarnings("deprecation")
       final int width = display.getWidth();
       @SuppressWarnings("deprecation")
       final int height = display.getHeight();
       return new Point(width, height);
    }
    
    public static Bitmap scaleBitmap(final Bitmap bitmapToScale, final int newWidth, final int newHeight) {
        // create an empty Bitmap which will contain the new scaled
        // bitmap
        final Bitmap scaledBitmap = Bitmap
            .createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);

        // Each axis is scaled on its own, so the aspect ratio is not kept. A source with 0 width
        // or height gives an infinite ratio.
        final float ratioX = newWidth / (float) bitmapToScale.getWidth();
        final float ratioY = newHeight / (float) bitmapToScale.getHeight();
        final float middleX = 0;
        final float middleY = 0;

        final Matrix scaleMatrix = new Matrix();
        // Pivot at the origin, so the source drawn at (0,0) fills the target from its top-left
        // corner.
        scaleMatrix.setScale(ratioX, ratioY, 0, 0);

        final Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        // Bitmap filtering smooths the resampled pixels when scaling.
        canvas.drawBitmap(bitmapToScale, middleX, middleY, new Paint(Paint.FILTER_BITMAP_FLAG));

        return scaledBitmap;
    }

	public static int colorFromHex(Context context, String hexColor, int fallbackColorResourceId) {
		try {
			// Null or empty input skips parsing and falls through to the fallback resource, or to
			// black.
			if (!TextUtils.isEmpty(hexColor)) {
				return Color.parseColor(hexColor);
			}
		} catch (IllegalArgumentException e) {
			Log.w(TAG, "Bad color:" + e);
		}
		// A resource id of 0 means no fallback, and the method returns opaque black instead.
		if (context != null && fallbackColorResourceId != 0) {
			return ResourcesCompat.getColor(context.getResources(), fallbackColorResourceId, null);
		}
		return Color.parseColor("#000000");
	}
	
	public static class HeightWidth {
		
		private double widthPixels;
	    private double heightPixels;
	    
	    HeightWidth(double widthPixels, double heightPixels) {
	        this.widthPixels = widthPixels;
	        this.heightPixels = heightPixels;
	    }
	    public double getWidthPixels() {
	        return widthPixels;
	    }
	    public double getHeightPixels() {
	        return heightPixels;
	    }
	}
	
	/**
	 * Get the dimensions of the device's default display
	 * @param activity	The calling activity, used to reach the default display
	 * @return			A HeightWidth object with the x and y in pixels of the screen
	 */
	public static HeightWidth getEntireScreenDimensions(Activity activity) {
		DisplayMetrics displayMetrics = new DisplayMetrics();

		@SuppressWarnings("deprecation")
		WindowManager windowManager = activity.getWindowManager();
		@SuppressWarnings("deprecation")
		Display display = windowManager.getDefaultDisplay();

		// The real metrics are filled here, and the returned size comes from them below.
		display.getRealMetrics(displayMetrics);

		int widthPixels = displayMetrics.widthPixels;
		int heightPixels = displayMetrics.heightPixels;
		return new HeightWidth(widthPixels, heightPixels);
	}

	/**
	 * Determine if a color is generally light or dark
	 * @param color		The color
	 * @return			Boolean, whether the value is most likely to be considered light
	 */
	public static boolean isLightBackground(int color) {
		int g = Color.green(color);
		int b = Color.blue(color);
		int r = Color.red(color);
		// Luma weights per ITU-R BT.601, on a 0 to 255 scale. Pure yellow (255,255,0) gives about
		// 226 and counts as light, while pure red gives about 76 and does not.
		double avg = (double)((0.299 * r) + (0.587 * g) + (0.114 * b));
		return avg > 160;
	}
	
	/**
	 * Change the alpha value of a color (Change the "a" in argb)
	 * @param originalColor		The original color
	 * @param alphaChange		The amount to change (1.0 = no change)
	 * @return					The color with updated alpha
	 */
	public static int updateAlpha(int originalColor, float alphaChange) {
		// The result is not clamped here. A factor of 0.5 on alpha 255 gives 128.
		return Color.argb(Math.round(Color.alpha(originalColor) * alphaChange), 
				Color.red(originalColor), 
				Color.green(originalColor), 
				Color.blue(originalColor)); 
	}
	
	/**
	 * Generate a Bitmap holding a QR code
	 * @param value			QR code value to encode
	 * @param widthDips		Width of the bitmap in dp
	 * @param heightDips	Height of the bitmap in dp
	 * @return				The QR code bitmap, or null if the value is empty or can't be encoded
	 */
	public static Bitmap getQRCodeBitmap(String value, int widthDips, int heightDips) {
		// Sizes are in device pixels, so the matrix and the bitmap match one to one in the loop
		// below.
		int width = UiUtils.dpToPixels(widthDips);
		int height = UiUtils.dpToPixels(heightDips);
		if (TextUtils.isEmpty(value)) {
			return null;
		}
		Map<EncodeHintType, Object> hintMap = new EnumMap<>(EncodeHintType.class);
		hintMap.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		// A quiet-zone margin of 1 module instead of the library default, so the code fills more
		// of the bitmap.
		hintMap.put(EncodeHintType.MARGIN, 1);
		try {
			QRCodeWriter writer = new QRCodeWriter();
			BitMatrix bitMatrix = writer.encode(value, BarcodeFormat.QR_CODE, width, height, hintMap);
			// RGB_565 has no alpha channel, which is enough for a pure black and white image and
			// uses half the memory of ARGB_8888.
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
			for (int x = 0; x < width; x++) {
				for (int y = 0; y < height; y++) {
					// setPixel for each pixel is slow for large sizes, but it keeps the mapping
					// simple: set bits become black.
					bitmap.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
				}
			}
			return bitmap;
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		}
	}
}
