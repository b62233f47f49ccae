/*
 * Builds one data row of a stats table by adding cells for an inclusive range of stat columns to
 * an inflated horizontal row layout. Static fields supply the layouts, view ids, widths, logo
 * resolver and sorted-column shade, and must be set before use. populateRow builds table rows with
 * a primary cell, an optional merged player card and a shaded sort column. populateStandingsRow
 * builds standings rows with an optional record number and bold or normal text. Logos load through
 * Picasso in populateRow and through ThumbnailCache, with a handler callback, in the standings
 * path.
 */
package com.belravel.common.android.ui.tablet;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.belravel.common.android.ui.SizeReportingView;
import com.belravel.common.android.ui.ViewFormatter;
import com.belravel.common.android.ui.fonts.FontTextView;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.common.android.util.tablet.SortStat;
import com.belravel.common.android.util.tablet.SortStat.Type;
import com.belravel.common.android.util.tablet.StatsGroup;

import java.util.ArrayList;

/**
 * Row like this:    4. NW  2  8  18-9-3 (0.663)  5-4  7-6
 */

public class StatsGroupStatRow extends FrameLayout
{
	public static int CELL_WIDTH;
	public static int CELL_WIDTH_SMALL;
	public static int CELL_WIDTH_LARGE;
	public static int CELL_WIDTH_SORTA_SMALL;
	public static int CELL_WIDTH_OPPONENT;
	public static int CELL_WIDTH_SB;
	
	public static int RES_LAYOUT;
	public static int RES_LAYOUT_CELL;
	public static int RES_LAYOUT_CELL_SB;
	public static int RES_LAYOUT_PRIMARY_CELL;
	
	/**
	 * When this is 0 or less, a player card stat gets the ordinary primary cell and no columns are
	 * merged.
	 */
	public static int RES_LAYOUT_PRIMARY_CELL_PLAYER_CARD;

	public static int RES_ID_CELL_TEXT_NORMAL;
	public static int RES_ID_CELL_TEXT_BOLD;
	public static int RES_ID_CELL_ICON;
	
	public static int RES_ID_PLAYER_CARD_POSITION;
	
	public static LogoResolver LOGO_RESOLVER;

	private Context context;

	/**
	 * The handler and context are set only by the one-argument constructor, after the two-argument
	 * one has inflated the row; the handler is passed to ThumbnailCache for image callbacks.
	 */
	public Handler handler;

	/**
	 * Used for the sorted column when no custom selected color is set. Because it is static,
	 * setSelectedColor changes it for every row.
	 */
	private static int SHADED_CELL_COLOR = 0xC0FFFFFF;

	public LinearLayout rowFrame;

	public TextView textView;

	private ViewFormatter format = new ViewFormatter();

	public StatsGroupStatRow(Context context) 
	{
		this(context, null);
		
		this.context = context;

		this.handler = new Handler();
	}

	public StatsGroupStatRow(Context context, AttributeSet attrs) 
	{
		super(context, attrs);

		// This inflates RES_LAYOUT directly rather than calling getLayoutId, so overriding
		// getLayoutId does not change this row's layout.
		rowFrame = (LinearLayout) View.inflate(context, RES_LAYOUT, null);
		super.addView(rowFrame);
	}

	protected int getLayoutId()
	{
		return RES_LAYOUT;
	}

	public ArrayList<View> getChildCells()
	{
		ArrayList<View> childCells = new ArrayList<View>();
		for (int i = 0; i < rowFrame.getChildCount(); i++)
		{
			childCells.add(rowFrame.getChildAt(i));
		}
		return childCells;
	}

	/**
	 * useCustomBGColor paints every cell customBGColor and takes priority over sort shading.
	 * useCustomSelectedColBGColor only replaces the shade of the sorted column.
	 */
	public boolean useCustomSelectedColBGColor, useCustomBGColor;
	public int selectedColCustomBGColor, customBGColor;
	
	public void populateRow(StatType type, StatsGroup group, int start, int end, int primaryRow, boolean useBold, int selectedSortIndex, boolean ascending, SizeReportingView.SizeReportListener sizeListener)
	{
		// Declared outside the loop so that the player card cell made at the primary column is
		// still available when the next column fills in its position and logo.
		View cell = null;
		boolean skipColumns = false;
		int playerCardCellStartIndex = -1;
		for (int i = start; i <= end; ++i)
		{
			SortStat stat = group.get(i);
			
			if (i == primaryRow && skipColumns == false)
			{
				// A player card absorbs the next column: that column's value becomes the card's
				// position text and its url the card's logo, with no cell of its own. Example: a
				// card at primary column 1 gives a card cell for 1, nothing for 2, and normal
				// cells from 3.
				if (stat.type == Type.PLAYER_CARD && RES_LAYOUT_PRIMARY_CELL_PLAYER_CARD > 0){
					cell = new SizeReportingView(context, RES_LAYOUT_PRIMARY_CELL_PLAYER_CARD, sizeListener);
					
					skipColumns   = true;
					playerCardCellStartIndex = i;
				} else {
					cell = new SizeReportingView(context, RES_LAYOUT_PRIMARY_CELL, sizeListener);
				}
			}
			else
			{
				if(skipColumns){
					if(i == (playerCardCellStartIndex+1)){
						format.formatTextView(cell, RES_ID_PLAYER_CARD_POSITION, stat.value); //this fills out the player position text view
						setLogo(cell, stat.url); //this sets the team logo from the stat's url
						skipColumns = false;
					}
					continue;
				} else {
					cell = View.inflate(context, RES_LAYOUT_CELL, null);
					LinearLayout.LayoutParams params;
					int width = -1;
					// Width rules in order: values starting with "@" or "vs" take the opponent
					// width first. Then columns left of the primary one in NUMBER_POS rows are
					// small. Then the S or L width code applies. Otherwise the default width is
					// used.
					if (stat.value != null && (stat.value.startsWith("@") || stat.value.startsWith("vs"))){ //Vs opponent game results
						width = CELL_WIDTH_OPPONENT;
					} else if (type == StatType.NUMBER_POS && i < primaryRow) {
						width = CELL_WIDTH_SMALL;
					} else if ("S".equals(stat.width)) {
						width = CELL_WIDTH_SORTA_SMALL;
					} else if ("L".equals(stat.width)) {
						width = CELL_WIDTH_LARGE;
					} else {
						width = CELL_WIDTH;
					}
					params = new LinearLayout.LayoutParams(width, LayoutParams.MATCH_PARENT);
					// The one-pixel top and bottom margins leave the row background visible above
					// and below each cell.
					params.bottomMargin = 1;
					params.topMargin = 1;
					params.gravity = Gravity.CENTER_VERTICAL;
					cell.setLayoutParams(params);
				}
			}

			if(useCustomBGColor){
				cell.setBackgroundColor(customBGColor);
			} else if (i == selectedSortIndex) {
				if(useCustomSelectedColBGColor){
					cell.setBackgroundColor(selectedColCustomBGColor);
				} else {
					cell.setBackgroundColor(SHADED_CELL_COLOR);
				}
			} else {
				// Other cells are fully transparent, so the row layout's background shows through
				// them.
				cell.setBackgroundColor(0x00000000);
			}

			// A logo is drawn only if the cell layout has an icon view; a logo cell gets no text
			// in either case.
			if (stat.type.equals(Type.LOGO))
			{
				ImageView cellIcon = (ImageView) cell.findViewById(RES_ID_CELL_ICON);
				if(cellIcon != null){
					cellIcon.setVisibility(View.VISIBLE);
					Picasso.get().load(LOGO_RESOLVER.getLogoUrl(stat.value)).into(cellIcon);
				}
			}
			else if (type == StatType.AFL_NUMBER_POS && i == 0)
			{
				TextView tv = (TextView) cell.findViewById(RES_ID_CELL_TEXT_BOLD);
				tv.setText(stat.value);
				tv.setBackgroundColor(Color.parseColor(stat.color));
				tv.setTextColor(Color.parseColor("#FFFFFF"));
				tv.setVisibility(View.VISIBLE);
				cell.findViewById(RES_ID_CELL_TEXT_NORMAL).setVisibility(View.GONE);
			}
			else
			{
				((TextView) cell.findViewById(i == primaryRow ? RES_ID_CELL_TEXT_BOLD : RES_ID_CELL_TEXT_NORMAL)).setText(stat.value);
			}
			rowFrame.addView(cell);
		}

		// Rows whose primary column is the first get 10 dp of left padding and 5 dp of right
		// padding, converted to pixels for the current screen.
		if (primaryRow == 0)
		{
			int paddingLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
			int paddingRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().getDisplayMetrics());

			rowFrame.setPadding(paddingLeft, 0, paddingRight, 0);
		}
	}

	public void populateStandingsRow(StatsGroup group, int start, int end, int primaryRow, boolean useBold, boolean hasLogo, int padding, boolean mirror, int record)
	{
		populateStandingsRow(group, start, end, primaryRow, useBold, hasLogo, padding, mirror, record, null);
	}

	public void populateStandingsRow(StatsGroup group, int start, int end, int primaryRow, boolean useBold, boolean hasLogo, int padding, boolean mirror, int record, String playerCardLabel)
	{
		for (int i = start; i <= end; ++i)
		{
			SortStat stat = group.get(i);
			// SB columns get no cell in standings rows.
			if (stat.type == Type.SB)
			{
				continue;
			}
			
			View cell;
			if (i == primaryRow)
			{
				cell = View.inflate(context, RES_LAYOUT_PRIMARY_CELL, null);
			}
			else if (stat.type == Type.SB)
			{
				if (RES_LAYOUT_CELL_SB > 0)
				{
					cell = View.inflate(context, RES_LAYOUT_CELL_SB, null);
				}
				else
				{
					cell = View.inflate(context, RES_LAYOUT_CELL, null);
				}
			}
			else
			{
				cell = View.inflate(context, RES_LAYOUT_CELL, null);
			}

			int cellWidth = CELL_WIDTH;
			// The primary column wraps its content; the other columns take CELL_WIDTH.
			if (i == primaryRow)
			{
				cellWidth = LayoutParams.WRAP_CONTENT;
			}
			else if (stat.type == Type.SB && RES_LAYOUT_CELL_SB > 0)
			{
				cellWidth = CELL_WIDTH_SB;
			}

			// The height comes from CELL_WIDTH_SB when that is positive; otherwise the cell fills
			// the row height.
			int cellHeight = CELL_WIDTH_SB;
			if (cellHeight <= 0)
			{
				cellHeight = LayoutParams.MATCH_PARENT;
			}

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cellWidth, cellHeight);

			params.gravity = Gravity.CENTER_VERTICAL;
			cell.setLayoutParams(params);

			// Column 0 is preceded by a 20 dp centered black text view showing the record. It is
			// set to GONE when record is 0 so it takes no space, and it appears only when start is
			// 0.
			if (i == 0)
			{
				int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());
				FontTextView textView = new FontTextView(context);
				LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
				params2.gravity = Gravity.CENTER_VERTICAL;
				textView.setLayoutParams(params2);
				textView.setText(String.valueOf(record));
				textView.setTextColor(0xFF000000);
				textView.setGravity(Gravity.CENTER);
				textView.setVisibility(record == 0 ? View.GONE : View.VISIBLE);
				rowFrame.addView(textView);
			}

			// Both logo and text cells are tagged with the stat's own index, not the loop
			// position.
			if (stat.type == Type.LOGO)
			{
				setLogo(cell, stat);
				cell.setTag(stat.index);
				rowFrame.addView(cell);
			}
			else
			{
				TextView textNormal = (TextView) cell.findViewById(RES_ID_CELL_TEXT_NORMAL);
				TextView textBold = (TextView) cell.findViewById(RES_ID_CELL_TEXT_BOLD);
				// useBold chooses which of the two text views shows the value and hides the other
				// with GONE. Either view may be missing from the layout, so each is null-checked.
				if (useBold)
				{
					if (textBold != null)
					{
						textBold.setText(stat.value);
						textBold.setVisibility(View.VISIBLE);
					}
					if (textNormal != null)
					{
						textNormal.setVisibility(View.GONE);
					}
				}
				else
				{
					if (textNormal != null)
					{
						textNormal.setText(stat.value);
						textNormal.setVisibility(View.VISIBLE);
					}
					if (textBold != null)
					{
						textBold.setVisibility(View.GONE);
					}
				}
				cell.setTag(stat.index);
				rowFrame.addView(cell);
			}


		}

		if (primaryRow == 0)
		{
			int paddingLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
			int paddingRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().getDisplayMetrics());

			rowFrame.setPadding(paddingLeft, 0, paddingRight, 0);
		}
	}

	/**
	 * Turns the stat value into a logo URL through LOGO_RESOLVER, which must be set before any
	 * logo is drawn.
	 */
	private void setLogo(View view, SortStat stat)
	{
		setLogo(view, LOGO_RESOLVER.getLogoUrl(stat.value));
	}

	/**
	 * A cached thumbnail is shown immediately. Otherwise ThumbnailCache fetches it with the
	 * ImageView passed as the reference, and the callback draws only when it gets an ImageView
	 * back.
	 */
	private void setLogo(View view, String url)
	{
		ImageView iv = (ImageView) view.findViewById(RES_ID_CELL_ICON);
		if (ThumbnailCache.containsImageForUrl(url))
		{
			Bitmap bitmap = ThumbnailCache.cachedImageForUrl(url);
			format.formatImageView(iv, bitmap);
			iv.setVisibility(View.VISIBLE);
		}
		else
		{
			ThumbnailCache.retreiveImage(handler, url, new ImageCache.ImageCacheListener() {
				@Override
				public void onImageRetreived(String imId, Bitmap bitmap, Object ref) 
				{
					if (ref == null || !(ref instanceof ImageView))
					{
						return;
					}

					ImageView iv = (ImageView)ref;
					iv.setImageBitmap(bitmap);
					iv.setVisibility(View.VISIBLE);
				}
			}, iv);
		}
	}

	/**
	 * Because the field is static, this changes the sorted-column shade for every row filled
	 * afterwards.
	 */
	public static void setSelectedColor(int color) {
		SHADED_CELL_COLOR = color;
	}

	/**
	 * Row kinds passed to populateRow. NUMBER_POS and AFL_NUMBER_POS change column widths or
	 * first-cell styling, and STANDING adds header spacing.
	 */
	public enum StatType{
		NUMBER_POS,
		SEASON,
		STANDING,
		PLAYER_CARD,
		AFL_NUMBER_POS;
	}
	
	/**
	 * Maps a stat value to the URL of its logo image.
	 */
	public interface LogoResolver{
		String getLogoUrl(String id);
	}

}
