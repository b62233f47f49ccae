/*
 * Draws a single drive as a horizontal strip: a field drawable, one endzone on the side given by
 * the graphic, and an arrow spanning the drive's start and end yard lines. Construction loads the
 * default drawables, derives the endzone width from the field's intrinsic width and assigns
 * bounds, in that order, because each step needs the one before it. setGraphic then picks arrow
 * and endzone drawables for the drive, and onDraw paints the field first so the endzone and arrow
 * appear over it. The view's width is fixed to the field drawable's width.
 */
package com.belravel.nba.mobile.gamestats.drive.list;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.gamestats.drive.data.Graphic;

public class DriveView extends View {
	
	public DriveView(Context context){
		super(context);
		init(context);
	}
	public DriveView(Context context, AttributeSet set){
		super(context, set);
		init(context);
	}

	public DriveView(Context context, AttributeSet set, int defStyle) {
		super(context, set, defStyle);
		init(context);
	}
	
	private Resources res;

	private Drawable endzone_left;
	private Drawable endzone_right;
	private Drawable field;
	private Drawable arrow;
	
	/**
	 * Pixel widths, derived once in getOffsets; the endzone is one twelfth of the field, rounded
	 * up.
	 */
	private Double endzone_width;
	private Double field_width;
	
	private void init(Context context)
	{
		loadDrawables(context);
		getOffsets();
		setBounds();
	}
	
	private void getOffsets(){
		field_width = (double)field.getIntrinsicWidth();
		// Example: a field 480 pixels wide gives ceil(480 / 12.0) = 40 pixels per endzone.
		endzone_width = Math.ceil((field_width / 12.0));
		
	}
	
	private void setBounds(){
		this.endzone_left.setBounds(0, 0, this.endzone_width.intValue(), this.endzone_left.getIntrinsicHeight());
		this.field.setBounds(0, 0, this.field_width.intValue(), this.field.getIntrinsicHeight());
		// The right endzone is placed flush with the field's right edge using its own intrinsic
		// width, not endzone_width.
		this.endzone_right.setBounds(this.field_width.intValue() - this.endzone_right.getIntrinsicWidth(), 0, this.field_width.intValue(), this.endzone_right.getIntrinsicHeight());
		
	}
	
	private void loadDrawables(Context context)
	{
		this.res = context.getResources();
		this.endzone_left = res.getDrawable(R.drawable.drive_endzone_l);
		this.endzone_right = res.getDrawable(R.drawable.drive_endzone_r);
		this.field = res.getDrawable(R.drawable.drive_field_c);
		this.arrow = res.getDrawable(R.drawable.drive_arrow_l_p);
		
	}
	
	private Graphic graphic;
	
	/**
	 * A null graphic clears the drive so only the empty field is drawn, but the previously chosen
	 * arrow and endzone drawables are left as they were. Either way the view is redrawn, as a
	 * recycled row keeps its old drawing otherwise.
	 */
	public void setGraphic(Graphic graphic){
		this.graphic = graphic;
		invalidate();
		if(graphic == null)
			return;
		
		setupArrow();
		setupEndzones();
	}
	
	/**
	 * Only the endzone on the graphic's side is replaced; the other keeps whatever drawable it
	 * last had. A score type other than TD, FG or SAFETY restores the plain endzone.
	 */
	private void setupEndzones(){
		if(graphic.endzone == Graphic.Endzone.LEFT){
			if(graphic.score_type == Graphic.ScoreType.TD)
				endzone_left = res.getDrawable(R.drawable.drive_score_l_td);
			else if(graphic.score_type == Graphic.ScoreType.FG)
				endzone_left = res.getDrawable(R.drawable.drive_score_l_fg);
			else if(graphic.score_type == Graphic.ScoreType.SAFETY)
				endzone_left = res.getDrawable(R.drawable.drive_score_l_s);
			else
				endzone_left = res.getDrawable(R.drawable.drive_endzone_l);
		}else if(graphic.endzone == Graphic.Endzone.RIGHT){
			if(graphic.score_type == Graphic.ScoreType.TD)
				endzone_right = res.getDrawable(R.drawable.drive_score_r_td);
			else if(graphic.score_type == Graphic.ScoreType.FG)
				endzone_right = res.getDrawable(R.drawable.drive_score_r_fg);
			else if(graphic.score_type == Graphic.ScoreType.SAFETY)
				endzone_right = res.getDrawable(R.drawable.drive_score_r_s);
			else
				endzone_right = res.getDrawable(R.drawable.drive_endzone_r);
		}
		
		// Bounds are reassigned so the newly loaded drawable occupies the same place as the one it
		// replaced.
		setBounds();
	}
	
	private void setupArrow(){
		
		boolean toRight = false;
		
		// A drive with equal start and end counts as leftward. Within each direction a scoring
		// drive takes the "_s" arrow, else a negative drive the "_n" arrow, else the "_p" arrow.
		if(graphic.start < graphic.end){
			if(graphic.score_type != Graphic.ScoreType.NONE)
				arrow = res.getDrawable(R.drawable.drive_arrow_r_s);
			else if(graphic.negative)
				arrow = res.getDrawable(R.drawable.drive_arrow_r_n);
			else
				arrow = res.getDrawable(R.drawable.drive_arrow_r_p);

			toRight = true;
		}else{
			if(graphic.score_type != Graphic.ScoreType.NONE)
				arrow = res.getDrawable(R.drawable.drive_arrow_l_s);
			else if(graphic.negative)
				arrow = res.getDrawable(R.drawable.drive_arrow_l_n);
			else
				arrow = res.getDrawable(R.drawable.drive_arrow_l_p);
			toRight = false;
		}
		
		int start_x = Math.min(graphic.start, graphic.end);
		int end_x = Math.max(graphic.start, graphic.end);
		
		// map yard positions (0-100) onto the field area between the endzones
		start_x = this.endzone_width.intValue() + Long.valueOf(Math.round(start_x / 100.0 * (this.field_width - this.endzone_width * 2.0))).intValue();
		end_x   = this.endzone_width.intValue() + Long.valueOf(Math.round(end_x   / 100.0 * (this.field_width - this.endzone_width * 2.0))).intValue();
		
		// A drive too short for the arrow is widened only at its head, so the tail stays at the
		// drive's starting spot: rightward drives push end_x right, leftward ones push start_x
		// left.
		if(end_x - start_x < arrow.getMinimumWidth()){
			if(toRight)
				end_x = start_x+arrow.getMinimumWidth();
			else
				start_x = end_x-arrow.getMinimumWidth();
		}
		
		int h = field.getMinimumHeight();
		int ah = arrow.getMinimumHeight();
		
		// Centres the arrow vertically on the field; for a 60-pixel field and a 20-pixel arrow the
		// arrow spans 20 to 40.
		arrow.setBounds(start_x, (h-ah)/2, end_x, (h-ah)/2 + ah);
	}
	
	@Override
	public void onDraw(Canvas canvas)
	{	field.draw(canvas);
		
		if(graphic == null)
			return; // draw the empty field
		
			if(graphic.endzone == Graphic.Endzone.LEFT)
				endzone_left.draw(canvas);
			else if(graphic.endzone == Graphic.Endzone.RIGHT)
				endzone_right.draw(canvas);
	
		arrow.draw(canvas);
	}
	
	/**
	 * The measure specs from the parent are ignored: width is always the field's width and height
	 * the tallest of the field and both endzones.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int h = Math.max(endzone_left.getIntrinsicHeight(), endzone_right.getIntrinsicHeight());
		h = Math.max(h, field.getIntrinsicHeight());
		super.setMeasuredDimension(this.field_width.intValue(), h);
	}

}
