/*
 * Lays out depth-chart position icons as rows of DepthChartIcons and tracks which one is selected.
 * init(ids, labels, default_entry) stores a grid of position ids, a map from id to shown label,
 * and the label to select first. It then rebuilds the rows and selects the icon carrying that
 * label. The constructors also call populate, which does nothing until labels are set. Icon clicks
 * go through setSelection, and the OnPositionClickListener hears the icon's id only when the
 * selection changed.
 */
package com.belravel.nba.mobile.depth;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.belravel.common.android.util.DLog;
import com.belravel.nba.bobcats.R;

import java.util.Map;

public class FieldView extends FrameLayout implements View.OnClickListener 
{
	private Map<String, String> labels;
	private String default_entry; 
	private String[][] ids; 
	/**
	 * Chooses which field layout populate inflates; it only takes effect on the next populate, so
	 * setIsRedesign must precede init(ids, ...).
	 */
	private boolean isRedesign;
	
	private DepthChartIcon selected_icon = null;
	private DepthChartIcon default_icon = null;

	OnPositionClickListener position_click_listener;
	
	private Context context;
	
	public FieldView(Context context) 
	{
		super(context);
		init(context);
	}

	public FieldView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		init(context);
	}

	public FieldView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context) 
	{
		this.context = context;
		populate();
	}

	public void init(String[][] ids, Map<String, String> labels, String default_entry) 
	{
		this.labels = labels;
		this.default_entry = default_entry;
		this.ids = ids;
		populate();
		selectDefault();
	}

	private void populate() 
	{
		if (labels == null)
			return;

		super.removeAllViews();
		default_icon = null;

        LayoutInflater inflater = LayoutInflater.from(context);
        View v;
        if(isRedesign == true){
        	v = inflater.inflate(R.layout.redesign_depth_chart_field_view, null);
        }else{
        	v = inflater.inflate(R.layout.depth_chart_field_view, null);
        }

		LinearLayout layout = (LinearLayout) v.findViewById(R.id.field_view_table);

		final int row_padding = 7;
		// All icons share one LayoutParams with weight 1, so each row splits its width evenly; the
		// margins are 20px at the sides and 30px below.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
	    params.setMargins(20, 0, 20, 30);
	    
		for (int row = 0; row < ids.length; row++) 
		{
			LinearLayout layout_row = new LinearLayout(context);
			layout_row.setOrientation(LinearLayout.HORIZONTAL);
			// Every row but the last gets 7px of bottom padding.
			if (row != ids.length - 1) 
				layout_row.setPadding(0, 0, 0, row_padding);

			for (int col = 0; col < ids[row].length; col++) 
			{
				String id = ids[row][col];

				// A null id leaves no icon in that cell, so the row simply holds fewer icons.
				if (id == null)
					continue;

				String label = labels.get(id);
				if(label == null)
				{
					DLog.v("Depth Chart field view: Obtained a null label");
					label = "";
				}

				DepthChartIcon icon = new DepthChartIcon(context, label, id);
				icon.setOnClickListener(this);
				layout_row.addView(icon, params);
				layout_row.setGravity(Gravity.CENTER_HORIZONTAL);
				
				// An icon with an empty label is made INVISIBLE, which keeps its slot in the row
				// so its neighbours stay in place.
				if(icon.getText().length() == 0)
				{
					icon.setVisibility(View.INVISIBLE);
				}

				// The default is matched by label, not id; if several icons carry that label, the
				// last one in the grid wins.
				if (label.equals(default_entry))
					default_icon = icon;
			}
			layout.addView(layout_row);
		}
		super.addView(v);
	}

	@Override
	public void onClick(View v) 
	{
		if (v instanceof DepthChartIcon) 
		{
			DepthChartIcon icon = (DepthChartIcon) v;
			boolean changed = setSelection(icon);
			if (changed && position_click_listener != null)
				position_click_listener.onPositionClick(icon.getIconId());
		}
	}
	
	// Assigning OnPositionClickListener
	
	public void setOnPositionClickListener(OnPositionClickListener listener) 
	{
		position_click_listener = listener;
		// Reports the current selection as soon as a listener is set, passing null when nothing is
		// selected yet.
		position_click_listener.onPositionClick(selected_icon == null ? null : selected_icon.getIconId());
	}
	
	// Manipulating the selected icon
	
	public void selectDefault() 
	{
		if (selected_icon != null)
		{
			selected_icon.deselect();
		}

		// The default replaces any selection, and the listener is told its id even when it was
		// already selected, or null when no icon matched default_entry.
		selected_icon = default_icon;

		if (selected_icon != null)
		{
			selected_icon.select();
		}

		if (position_click_listener != null)
		{
			position_click_listener.onPositionClick(default_icon == null ? null : default_icon.getIconId());
		}
	}

	/**
	 * 
	 * @param icon
	 * @return true if selected, false if already selected
	 */
	private boolean setSelection(DepthChartIcon icon) 
	{
		// Returns false for a tap on the selected icon, compared by id, so onClick sends no repeat
		// event.
		if (icon != null && icon.equals(selected_icon))
			return false;

		if (selected_icon != null)
		{
			selected_icon.deselect();
		}
		
		selected_icon = icon;
		selected_icon.select();

		return true;
	}

	public String getSelection() 
	{
		// Returns the shown label, not the position id.
		return selected_icon == null ? null : selected_icon.getText();
	}
	
	public void setIsRedesign(boolean isRedesign) 
	{
		this.isRedesign = isRedesign;
	}
}
