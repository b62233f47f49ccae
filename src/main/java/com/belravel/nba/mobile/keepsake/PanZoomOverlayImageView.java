package com.belravel.nba.mobile.keepsake;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.belravel.common.android.util.BitmapUtils;
import com.belravel.common.android.util.DLog;

import java.io.InputStream;

/**
 * Basic view that allows the user to pan and zoom an overlay on top of another image
 * 
 */
public class PanZoomOverlayImageView extends View {
    
    private static final String TAG = "PanZoomOverlayImageView";
    
    // Background and overlay bitmaps
    private Bitmap background_bitmap;
    private Bitmap overlay_bitmap;
    
    // Scaled and cropped background to use for drawing
    private Bitmap scale_crop_background;
    
    // Pan and zoom values
    private float mScaleFactor = 1.f;
    /**
     * -1 is a sentinel for "not yet positioned"; onSizeChanged centers the overlay only while
     * either coordinate still holds it, so later size changes keep the user's position.
     */
    private float mX = -1;
    private float mY = -1;
    private float mAngle = 0.f;
    /**
     * This is static, so all instances share it, and calculateOverlayMaxScaleFactor overwrites it
     * every time it runs. It caps mScaleFactor in ScaleListener.
     */
    private static float MAX_SCALE_FACTOR = 5.f;
    
    // Detectors and listeners for the scale and drag events, respectively
    private ScaleGestureDetector mScaleGestureDetector;
    private ScaleListener mScaleGestureListener = new ScaleListener();
    private GestureDetector mGestureDetector;
    private DragListener mDragGestureListener;
    private RotationGestureDetector mRotationGestureDetector;
    private RotationListener mRotationGestureListener;
    
    // Last touched x ad y values for offsetting the canvas after each gesture
    private float lastTouchX;
    private float lastTouchY;
    
    // The overlay image width and height as set in setOverlay
    private int overlay_width;
    private int overlay_height;
    
    // The rectangle that defines the position and dimensions of the overlay based on the center point
    // As well as the scale factor
    private RectF scaledOverlayRect;
    
    // A rectangle that defines the outside bounds of the drawing of the view since the view
    // does not draw on the entire background canvas.
    private Rect mContentRect = new Rect();
    
    // Matrix used to draw the overlay onto the bitmap
    private Matrix matrix;
    
    // Paint for drawing the rectangle that corresponds to the current screen
    private Paint rectPaint;
    
    /*
     * Status booleans that track when the overlay, background, and size have finished being set
     * And only then attempt to invalidate
     */
    private boolean overlay_ready;
    private boolean background_ready;
    private boolean size_changed;
    
    /*
     * Attributes for calculating final keepsake
     */
    private BitmapFactory.Options background_bounds;

    public PanZoomOverlayImageView(Context context) {
        this(context, null, 0);
    }

    public PanZoomOverlayImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PanZoomOverlayImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mScaleGestureDetector = new ScaleGestureDetector(context, mScaleGestureListener);
        mDragGestureListener = new DragListener();
        mGestureDetector = new GestureDetector(context, mDragGestureListener);
        mRotationGestureListener = new RotationListener();
        // Rotation, scale and drag all see every event through onTouchEvent, so one two-finger
        // gesture can rotate, scale and move at once.
        mRotationGestureDetector = new RotationGestureDetector(context, mRotationGestureListener);
        scaledOverlayRect = new RectF();
        matrix = new Matrix();
        rectPaint = new Paint();
        // The color is ARGB: half-transparent green.
        rectPaint.setColor(0x8000FF00);
    }
    
    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        // Only the content rect and the size flag survive a restore. The overlay position, scale,
        // angle and bitmaps do not.
        ss.mRect = this.mContentRect;
        ss.size_changed = this.size_changed;
        return ss;
    }
    
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());

        // The restored rect replaces the instance built in the field initializer.
        this.mContentRect = ss.mRect;
        this.size_changed = ss.size_changed;

    }
    
    /**
     * Set the background bitmap given the URI of the background image
     * @param bg_uri
     */
    @Deprecated
    public void setBackgroundFromUri(Uri bg_uri) {
        DLog.v("Keepsake","Calling setBackgroundFromUri");
        DLog.v("Keepsake","bg_uri = "+bg_uri);
        DLog.v("Keepsake","bg_uri.getPath() = "+bg_uri.getPath());
        // The path comes from the Uri, so only file-path Uris decode here.
        background_bitmap = BitmapUtils.decodeFileFromCamera(bg_uri.getPath(), 2);
        scaleCropBackground(background_bitmap);
        // Keep track of the bounds
        background_bounds = new BitmapFactory.Options();
        // Double the size of the background bitmap
        background_bounds.outWidth = background_bitmap.getWidth()*2;
        // The final keepsake is computed against these doubled dimensions in getKeepsakeMatrix,
        // not the decoded bitmap's size. For example, a 1000x750 decode is recorded as 2000x1500.
        background_bounds.outHeight = background_bitmap.getHeight()*2;
        DLog.v("Keepsake","Saving new bounds after rotation to: w: "+background_bounds.outWidth+" h: "+background_bounds.outHeight);
        System.gc();
        DLog.v("Keepsake", "Setting background ready in URI");
        background_ready = true;
        DLog.v("Memory Check for backgorund bitmap");
        BitmapUtils.memoryCheck(background_bitmap);
        attemptInvalidate();
    }

    /**
     * Set the background using an inputsstream
     * @param backgroundStream
     */
    public void setBackgroundFromInputStream(InputStream backgroundStream) {
        background_bitmap = BitmapFactory.decodeStream(backgroundStream);
        scaleCropBackground(background_bitmap);
        // Keep track of the bounds
        background_bounds = new BitmapFactory.Options();
        // Double the size of the background bitmap
        background_bounds.outWidth = background_bitmap.getWidth()*2;
        // Same doubling as the other setters, so getKeepsakeMatrix sees consistent bounds
        // whichever setter was used.
        background_bounds.outHeight = background_bitmap.getHeight()*2;
        DLog.v("Keepsake","Saving new bounds after rotation to: w: "+background_bounds.outWidth+" h: "+background_bounds.outHeight);
        System.gc();
        DLog.v("Keepsake", "Setting background ready in URI");
        background_ready = true;
        DLog.v("Memory Check for backgorund bitmap");
        BitmapUtils.memoryCheck(background_bitmap);
        attemptInvalidate();
    }
    
    /**
     * Set the background bitmap from a filepath ex. 'sdcard/filepath.png'
     * @param filepath
     */
    public void setBackgroundFromPath(String filepath) {
        DLog.v("Keepsake", "Calling setBackgroundFromPath for path: "+filepath);
        background_bitmap = BitmapUtils.decodeFileFromCamera(filepath, 2);
        scaleCropBackground(background_bitmap);
        // Keep track of the bounds
        background_bounds = new BitmapFactory.Options();
        // Double the size of the background bitmap
        background_bounds.outWidth = background_bitmap.getWidth()*2;
        // Same doubling as the other setters, so getKeepsakeMatrix sees consistent bounds
        // whichever setter was used.
        background_bounds.outHeight = background_bitmap.getHeight()*2;
        System.gc();
        DLog.v("Keepsake", "Setting background ready in PATH");
        background_ready = true;
        BitmapUtils.memoryCheck(background_bitmap);
        attemptInvalidate();
    }
    
    /**
     * Set the overlay for drawing.
     * @param bitmap
     */
    public void setOverlay(Bitmap bitmap) {
        overlay_bitmap = bitmap;
        // The dimensions are cached so drawing and the final matrix don't query the bitmap each
        // time.
        overlay_width = overlay_bitmap.getWidth();
        overlay_height = overlay_bitmap.getHeight();
        BitmapUtils.memoryCheck(overlay_bitmap);
        overlay_ready = true;
        // The cap is recomputed because it depends on the overlay's bigger side.
        calculateOverlayMaxScaleFactor();
        attemptInvalidate();
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        DLog.v("Keepsake", "ON SIZE CHANGED: Keepsake view Size has changed: new width: "+w+" new height: "+h);
        // Update the content rectangle values based on our defined parameters
        mContentRect.set(0, 0, w, h);
        // Reset the x and y values of the overlay as well as to head back to the center
        if (mX == -1 || mY == -1) {
            // This is integer division, so an odd width such as 1081 centers at 540. lastTouch is
            // seeded here as well, and each touch-down reseeds it.
            lastTouchX = mX = (mContentRect.right - mContentRect.left) / 2 ;
            lastTouchY = mY = (mContentRect.bottom - mContentRect.top) / 2 ;
        }
        // Scale crop the Background Bitmap Again, as the size has changed
        if (background_ready && background_bitmap != null) {
            DLog.v("Keepsake", "Creating scaled cropped in onSizeChanged()");
            scaleCropBackground(background_bitmap);
        }
        else {
            DLog.v("Keepsake", "Bypassed the cropping of the background in onSizeChagned(): background bitmap null : "+(background_bitmap==null)+" background ready: "+background_ready);
        }
        // Set boolean for the determining of the max scale factor
        size_changed = true;
        
        calculateOverlayMaxScaleFactor();
        
        attemptInvalidate();
    }
    
    private void scaleCropBackground(Bitmap bgBitmap) {
        Log.d(TAG, "Background bitmap = " + bgBitmap);
        // The old scaled bitmap is dropped before the gc hint so it can be reclaimed before the
        // new one is allocated.
        scale_crop_background = null;
        System.gc();
        // Update the scaled and cropped background bitmap given the container dimensions
        scale_crop_background = BitmapUtils.getScaledCenterCropBitmap(bgBitmap, mContentRect);
        BitmapUtils.memoryCheck(scale_crop_background);
        System.gc();
    }
    
    private void calculateOverlayMaxScaleFactor() {
        float x_max_scale_factor;
        float y_max_scale_factor;
        // Make sure we have the size and overlay, and calculte the max scale factor based on the ratio
        // Between the size of the screen space and that of the overlay
        if (overlay_ready && size_changed) {
            int biggerSide = Math.max(overlay_width, overlay_height);
            DLog.v("Keepsake", "Max scale: bigger overlay dim: "+biggerSide);
            // Let the overlay's bigger side grow to twice the view's size
            x_max_scale_factor = (2*(mContentRect.right - mContentRect.left))/(float)biggerSide;
            y_max_scale_factor = (2*(mContentRect.bottom - mContentRect.top))/(float)biggerSide;
            DLog.v("Keepsake","full screen scale factor: x: "+x_max_scale_factor+" y: "+y_max_scale_factor);
        }
        else {
            // Until both the overlay and the view size are known, the cap falls back to 5.
            x_max_scale_factor = 5.0f;
            y_max_scale_factor = 5.0f;
        }
        // Set the max scale factor as the min of either the x or y scale factor, or at most 5.0f
        MAX_SCALE_FACTOR = Math.min(5.0f,(Math.min(x_max_scale_factor, y_max_scale_factor)));
    }
    
    /**
     * Invalidate only when the size has changed, and both the image and overlay are ready
     */
    private void attemptInvalidate() {
        // Invalidating is skipped until the background, the overlay and the size are all set;
        // onDraw checks the same three flags.
        if (background_ready && overlay_ready && size_changed) {
            DLog.v("Keepsake","Invalidating");
            invalidate();
        }
        else {
            DLog.v("Keepsake", "Failed attempted invalidate on keepsake view: bg:ol:size => "+background_ready+":"+overlay_ready+":"+size_changed);
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Let the ScaleGestureDetector inspect all events.
        mScaleGestureDetector.onTouchEvent(ev);
        // Also let the GestureDetector Inspect all the events
        mGestureDetector.onTouchEvent(ev);
        
        mRotationGestureDetector.onTouchEvent(ev);
        
        // Returning true claims the gesture, so later MOVE and POINTER events keep arriving for
        // the detectors.
        return true;
    }
    
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only perform the draw method if the background and overlay have been set, and the size has been changed to the view we are drawing on
        if (!(background_ready && overlay_ready && size_changed)){
            return;
        }
        
        DLog.v("Keepsake", "onDraw in KeepsakeView: canvas is null: "+(canvas == null)+" bitmap is null: "+ (scale_crop_background == null));
        canvas.drawBitmap(scale_crop_background, 0, 0, null);
        // Draw the overlay bitmap with the matrix
        scaledOverlayRect.set((mX - ((mScaleFactor * overlay_width) / 2)), mY - ((mScaleFactor * overlay_height) / 2), (mX + ((mScaleFactor * overlay_width) / 2)), (mY + ((mScaleFactor * overlay_height) / 2)));
        matrix.reset();
        // Transform the matrix by first shrinking the overlay, then rotating, then translating
        matrix.postScale(mScaleFactor, mScaleFactor);
        // Apply the rotating matrix transformation
        matrix.postRotate(mAngle, (mScaleFactor * overlay_width / 2) ,(mScaleFactor * overlay_height / 2));
        matrix.postTranslate(scaledOverlayRect.left, scaledOverlayRect.top);
        canvas.drawBitmap(overlay_bitmap, matrix, null);
    }
    
    public Matrix getKeepsakeMatrix() {
        // This maps view coordinates into the full-size background, which is the doubled bounds,
        // by dividing by the scale-crop factors. For example, with an x_scale_factor of 0.5, a
        // view x of 300 becomes 600 in the final image.
        BitmapUtils.BitmapScaleCropData scaleCropData = BitmapUtils.getScaleCropData(background_bounds.outWidth, background_bounds.outHeight, mContentRect);
        // Get the x and y of the scaled overlay
        float x = (float)(mX/scaleCropData.x_scale_factor);
        float y = (float)(mY/scaleCropData.y_scale_factor);
        
        // Configure the matrix
        float scaled_width = (float)((overlay_width*mScaleFactor)/scaleCropData.x_scale_factor);
        float scaled_height = (float)((overlay_height*mScaleFactor)/scaleCropData.y_scale_factor);
        
        scaledOverlayRect.set(x - scaled_width/2, y - scaled_height/2, x + scaled_width/2, y + scaled_height/2);
        Matrix finalMatrix = new Matrix();
        finalMatrix.reset();
        finalMatrix.postScale((float)(mScaleFactor/scaleCropData.x_scale_factor), (float)(mScaleFactor/scaleCropData.y_scale_factor));
        // Rotation pivots on the center of the scaled overlay, matching the on-screen pivot in
        // onDraw.
        finalMatrix.postRotate(mAngle, scaled_width/2, scaled_height/2);
        DLog.v("Keepsake","Calculating overlay offset in final keepsake: ");
        // Use the crop percentage to offset x and y values using the bounds of the final image
        finalMatrix.postTranslate((float)(scaleCropData.x_crop_pct*background_bounds.outWidth)+scaledOverlayRect.left, (float)(scaleCropData.y_crop_pct*background_bounds.outHeight)+scaledOverlayRect.top);
        return finalMatrix;
    }
    
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float x = detector.getFocusX();
            float y = detector.getFocusY();
            PointF currentPoint = new PointF(x,y);
            // If the scale event is occurring on the overlay, then scale, else take no action
            if (GestureUtils.hitTest(currentPoint, scaledOverlayRect)) {
                mScaleFactor *= detector.getScaleFactor();
                // Don't let the object get too small or too large.
                mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, MAX_SCALE_FACTOR));
                // Invalidate after the scaling event
                invalidate();
            }
            return true;
        }
    }
    
    /**
     * The drag listener moves the overlay center by the finger's motion while the finger stays
     * over the overlay.
     */
    private class DragListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            lastTouchX = e.getX();
            lastTouchY = e.getY();
            return super.onDown(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            float x = e2.getX();
            float y = e2.getY();
            PointF currentPoint = new PointF(x,y);
            // If the drag event is occurring on the overlay, then move the overlay, else take no action
            if (GestureUtils.hitTest(currentPoint, scaledOverlayRect)) {
                float x_val = e2.getX();
                float y_val = e2.getY();
                
                // The delta is taken from the last point that hit the overlay, not from e1 or
                // distanceX/Y. lastTouch is reset on each down and otherwise only advances on hits.
                float dx = x_val - lastTouchX;
                float dy = y_val - lastTouchY;
                
                mX += dx;
                mY += dy;
                
                
                lastTouchX = x_val;
                lastTouchY = y_val;
                
                // INvalidate after the move event
                invalidate();
            }
            return true;
        }
    }
    
    public static class RotationGestureDetector {
        public interface RotationGestureListener {
            boolean onRotate(RotationGestureDetector grd);
        }
        
        private GestureUtils.PointerF pointer1;
        private GestureUtils.PointerF pointer2;
        
        private float mAngle;
        private Context context;
        private RotationGestureListener listener;
        private boolean firstTouch;
        
        public RotationGestureDetector(Context context, RotationGestureListener listener) {
            super();
            this.context = context;
            this.listener = listener;
        }
        
        public boolean onTouchEvent(MotionEvent e) {
            switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pointer1 = new GestureUtils.PointerF(e.getX(), e.getY());
                pointer1.id = e.getPointerId(0);
                // A new touch resets the angle so a stale rotation isn't reported again.
                mAngle = 0;
                firstTouch = true;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                pointer2 = new GestureUtils.PointerF(e.getX(), e.getY());
                // The second pointer's id comes from the action index, since it may not be at
                // index 0.
                pointer2.id = e.getPointerId(e.getActionIndex());
                mAngle = 0;
                firstTouch = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pointer1 != null && pointer1.id != GestureUtils.PointerF.NO_ID && pointer2 != null && pointer2.id != GestureUtils.PointerF.NO_ID) {
                    // Ids are translated to indices on each event, because indices can shift as
                    // pointers come and go.
                    int pointer1index = e.findPointerIndex(pointer1.id);
                    int pointer2index = e.findPointerIndex(pointer2.id);
                    
                    if (pointer1index != -1 && pointer2index != -1) {
                        // The new pointers keep their ids so the next MOVE can find them again.
                        GestureUtils.PointerF newPointer1 = new GestureUtils.PointerF(e.getX(pointer1index), e.getY(pointer1index), pointer1.id);
                        GestureUtils.PointerF newPointer2 = new GestureUtils.PointerF(e.getX(pointer2index), e.getY(pointer2index), pointer2.id);
                        
                        /*
                         * This is an important check that is easy to miss. This is because
                         * during rotation, moments following ACTION_POINTER_DOWN, the order of the pointers are jumbled
                         * and thus the resulting angle is huge. If we just check for this first move event
                         * then we side-step this problem.
                         */
                        if (firstTouch) {
                            mAngle = 0;
                            firstTouch = false;
                        }
                        else {
                            // The angle is incremental, measured from the previous MOVE's pointer
                            // positions rather than from the touch-down. RotationListener sums
                            // these steps.
                            mAngle = GestureUtils.angleBetweenLines(pointer1, pointer2, newPointer1, newPointer2);
                        }
                        if (listener != null)
                            listener.onRotate(this);
                        
                        // The current positions become the reference for the next incremental
                        // angle.
                        pointer1 = newPointer1;
                        pointer2 = newPointer2;
                    }
                }
                
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Marking the id NO_ID stops rotation updates until a new second pointer goes
                // down.
                pointer2.id = GestureUtils.PointerF.NO_ID;
                break;
            case MotionEvent.ACTION_UP:
                pointer1.id = GestureUtils.PointerF.NO_ID;
                break;
            }
            return true;
        }
        
        public float getAngle() {
            return mAngle;
        }
    }
    
    public static class GestureUtils {
        public static class PointerF extends PointF {
            public int id;
            
            public static final int NO_ID = -1;
            
            public PointerF() {
                super();
                id = NO_ID;
            }
            
            public PointerF(float x, float y) {
                super(x, y);
                id = NO_ID;
            }
            
            public PointerF(float x, float y, int id) {
                super(x, y);
                this.id = id;
            }
        }
        
        public static float clipAngleTo360(float angle) {
            // Java's % keeps the sign of the dividend, so -370 gives -10, not 350.
            return angle % 360;
        }

        public static float findAngleDelta(float angle1, float angle2) {
            angle1 = GestureUtils.clipAngleTo360(angle1);
            angle2 = GestureUtils.clipAngleTo360(angle2);
            
            // Wrap the difference into the range -180..180
            float delta = angle2 - angle1;
            
            if (delta < -180) {
                delta += 360;
            } else if (delta > 180) {
                delta -= 360;
            }
            return delta;
        }
        
        public static float getMidpoint(float a, float b) {
            return (a + b) / 2;
        }
        
        public static boolean hitTest(PointF point, RectF target) {
            // The point is truncated to int before the containment test, so fractional touch
            // coordinates snap toward zero.
            if (target.contains((int) point.x, (int) point.y)) {
                return true;
            } else {
                return false;
            }
        }
        
        public static float angleBetweenLines(PointerF downPointer1, PointerF downPointer2, PointerF newPointer1, PointerF newPointer2) {
            
            // Each line's angle comes from atan2 of the vector from pointer 2 to pointer 1, so
            // swapping the pointers would shift it by 180.
            float angle1 = (float) Math.atan2(downPointer1.y - downPointer2.y, downPointer1.x - downPointer2.x);
            float angle2 = (float) Math.atan2(newPointer1.y - newPointer2.y, newPointer1.x - newPointer2.x);
            
            return findAngleDelta((float) Math.toDegrees(angle1), (float) Math.toDegrees(angle2));
        }
    }
    
    private class RotationListener implements RotationGestureDetector.RotationGestureListener {
        @Override
        public boolean onRotate(RotationGestureDetector detector) {
            // The angle accumulates in degrees across every rotate callback and is never reset
            // here.
            mAngle += detector.getAngle();
            invalidate();
            return true;
        }
    }
    
    /**
     * Class that defines the keepsake state w/ the activity lifecycle
     */
    static class SavedState extends BaseSavedState {
        // General
        Rect mRect;
        boolean size_changed;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            // A null class loader means the framework's default loader is used; Rect is a
            // framework class.
            this.mRect = in.readParcelable(null);
            // The boolean is stored as an int, 1 or 0, mirroring writeToParcel. The read order
            // must match the write order.
            this.size_changed = in.readInt() == 1;

        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeParcelable(mRect, 0);
            out.writeInt(size_changed ? 1 : 0);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
