/*
 * Parses a node's "Stream" children into an ordered list of Stream objects and an id lookup map,
 * and reads an optional InHomeMarket attribute from a "YinzNode" child. The query methods scan the
 * list and filter by is_enabled or showInHomeButton.
 */
package com.belravel.common.android.radio;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;
import java.util.HashMap;

public class RadioData extends ArrayList<Stream>
{	
	private static final long serialVersionUID = -1790602697478758550L;
	private HashMap <String, Stream> map = new HashMap<String, Stream>();
	private String mInHomeMarket;

	public RadioData(Node node)
	{
		// The list follows child order; when ids repeat, the list keeps every stream but the map
		// holds only the last one.
		for(Node streamNode : node.getChildrenWithName("Stream"))
		{	
			Stream stream = new Stream(streamNode);			
			this.add(new Stream(streamNode));
			
			//update the map
			map.put(stream.id, stream);
		}
		// mInHomeMarket stays null unless both the child and its attribute exist.
		if (node.hasChildWithName("YinzNode") && node.getChildWithName("YinzNode").hasAttributeWithName("InHomeMarket")) {
			mInHomeMarket = node.getChildWithName("YinzNode").getAttributeWithName("InHomeMarket");
		}
	}
	
	public String getInHomeMarket() {
		return mInHomeMarket;
	}

    public Stream streamForId(String id)
    {
        return (map.get(id));
    }
    
    /**
     * Searches the list passed in, not this one, and returns 0 both for a match at index 0 and for
     * no match.
     */
    public int indexForId(RadioData data, String id) {
    	for (int i=0; i<data.size(); ++i){
    		Stream stream = data.get(i);
    		if ( stream.id.equals(id) ) return i;
    	}
    	return 0;
    }

	public boolean hasStreamShowOnHome()
	{
		for (Stream stream : this)
		{
			if(stream.showInHomeButton)
				return true;
		}
		
		return false;
	}
	
	public Stream getFirstEnabledStream() {
		for (Stream stream: this) {
			if (stream.is_enabled)
				return stream;
		}
		
		// Returns null when no stream is enabled, including when the list is empty.
		return null;
	}
	
	public boolean hasEnabledStream() {
		return getEnabledStreamCount() > 0;
	}
	
	public int getEnabledStreamCount() {
		int enStreams = 0;
		
		for (Stream stream: this) {
			if (stream.is_enabled)
				enStreams += 1;
		}
		
		return enStreams;
	}
	
	public ArrayList<Stream> getEnabledStreams() {
		ArrayList<Stream> enStreams = new ArrayList<Stream>();
		for (Stream stream: this) {
			if (stream.is_enabled)
				enStreams.add(stream);
		}
		
		return enStreams;
	}
}
