package com.belravel.common.android.ui.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Represents a picker view with two ListViews side by side.  Left one is a selector
 * for section types, right one is a selector for specific sections within the type.
 */
public class SectionPicker extends FrameLayout implements AdapterView.OnItemClickListener
{
	/**
	 * These resource ids are static and unset by this class; they must be assigned before any
	 * SectionPicker is built, because init inflates and looks up views with them.
	 */
	public static int RES_LAYOUT_PICKER_VIEW;
	public static int RES_ID_LIST_TYPE;
	public static int RES_ID_LIST_NUMBER;

	//Raw XML resource listing the section types and their sections
	public static int RES_RAW_SECTIONS;

	private ListView listType, listNumber;
	private SectionPickerTypeAdapter adapterType;
	private SectionPickerNumberAdapter adapterNumber;
	
	private ArrayList<String> types;
	private Map<String,ArrayList<String>> sections;
	private String defaultType;

	public SectionPicker(Context context)
	{
		super(context);
		init(context);
	}

	public SectionPicker(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		init(context);
	}

	/**
	 * Runs from both constructors; loadSections must come after the adapters exist because it
	 * fills them.
	 */
	private void init(Context context)
	{
		View picker = LayoutInflater.from(context).inflate(RES_LAYOUT_PICKER_VIEW, this);

		listType = (ListView) picker.findViewById(RES_ID_LIST_TYPE);
		listType.setOnItemClickListener(this);
		adapterType = new SectionPickerTypeAdapter(context);
		listType.setAdapter(adapterType);
		
		listNumber = (ListView) picker.findViewById(RES_ID_LIST_NUMBER);
		listNumber.setOnItemClickListener(this);
		adapterNumber = new SectionPickerNumberAdapter(context);
		listNumber.setAdapter(adapterNumber);

		loadSections();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		// Both lists share this listener, so the parent decides which list was tapped.
		if (parent.equals(listNumber))
		{
			adapterNumber.setSelectedIndex(position);
			listNumber.invalidateViews();
		}
		else if (parent.equals(listType))
		{
			adapterType.setSelectedIndex(position);
			listType.invalidateViews();
			// Picking a type swaps the number list to that type's sections and resets the number
			// selection to the first section.
			adapterNumber.setItems(sections.get(adapterType.getSelection()));
			adapterNumber.setSelectedIndex(0);
			listNumber.invalidateViews();
		}
	}

	public String getType()
	{
		return adapterType.getSelection();
	}
	
	public String getSection()
	{
		return adapterNumber.getSelection();
	}
	
	/**
	 * Loads the sections and populates the lists.
	 */
	private void loadSections()
	{
		this.types = new ArrayList<String>();
		this.sections = new HashMap<String, ArrayList<String>>();

		// Only "Type" children are read; a type whose CSV text is empty is left out of both the
		// list and the map, but can still become defaultType if marked Default.
		Node sectionsNode = NodeFactory.nodeFromRawXmlResource(this.getContext(), RES_RAW_SECTIONS);
		List<Node> typeNodes = sectionsNode.getChildrenWithName("Type");
		for (Node node : typeNodes)
		{
			String type = node.getAttributeWithName("Name");
			ArrayList<String> content = node.getCSVText();
			
			if (content.size() > 0)
			{
				types.add(type);
				sections.put(type, content);
			}
			
			// If several types carry Default, the last one read wins; if none does, defaultType
			// stays null.
			if (node.getBooleanAttributeWithName("Default") == true)
			{ //This type is marked as the default one
				this.defaultType = type;
			}
		}

		adapterType.setItems(types);
		// indexOf returns -1 when defaultType is null or was skipped for having no sections, so
		// the type list then shows no check mark.
		adapterType.setSelectedIndex(types.indexOf(defaultType));
		listType.invalidateViews();
		
		// With no usable default, sections.get returns null and that null is handed to the number
		// adapter.
		adapterNumber.setItems(sections.get(defaultType));
		adapterNumber.setSelectedIndex(0);	
		listNumber.invalidateViews();
	}
}
