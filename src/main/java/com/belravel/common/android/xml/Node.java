package com.belravel.common.android.xml;

import com.belravel.common.android.util.DLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * @class	Node
 * 
 *
 * A Node object represents an XML Node
 *
 * A Node contains the following:
 *	name	-	string indicating the name of this node
 * 	text	-	string body of this node.
 * 	children	-	dictionary of name to children
 * 	attributes	-	dictionary of name to attributes
 */
public class Node implements Serializable {
	public String name;
	public String text;
	private Map<String, String> attributes;
	/**
	 * Children are grouped by tag name, so document order is kept only among siblings that share a
	 * name.
	 */
	private Map<String, ArrayList< Node >> children;
	
	/**
	 * Creates a new Node with the specified name and text
	 */
	public Node(String name, String text)
	{
		this.name = name;
		this.text = text;
		this.children = new HashMap<String, ArrayList< Node >>();
		this.attributes = new HashMap<String, String>();
	}
	
	public Node(String name)
	{
		this(name, "");
	}
	
	public Node()
	{
		this("");
	}
	
	/**
	 * Retrieves the first child with the specified name
	 * @return The first child with the specified name if it exists, a new Node("") otherwise
	 */
	public Node getChildWithName(String name)
	{
		// Never returns null: a missing child gives a fresh empty Node, so chained lookups such as
		// getTextForChild are always safe to call and yield "".
		ArrayList<Node> c = children.get(name);
		if(c == null || c.size() == 0)
			return new Node("");
		return c.get(0);
	}
	
	/**
	 * @return An array of all children with the specified name, empty array if none
	 */
	public ArrayList<Node> getChildrenWithName(String name)
	{
		if (children.containsKey(name))
		{
			// Returns the live list, so adding to it changes this node; the empty list for a
			// missing name is a new list that is not stored.
			return children.get(name);
		}
		else
		{
			return new ArrayList<Node>();
		}

	}
	
	/**
	 * @return The number of children with the specified name
	 */
	public int countChildrenWithName(String name)
	{
		return getChildrenWithName(name).size();
	}
	
	/**
	 * @Returns True if this Node has at least one child with the specified name
	 */
	public boolean hasChildWithName(String name)
	{
		return (countChildrenWithName(name) > 0);
	}
	
	/**
	 * @return The body text for the first child of this Node with the specified name
	 */
	public String getTextForChild(String name)
	{
		return getChildWithName(name).text;
	}
	
	/**
	 * @return The specified attribute if it exists, the empty string "" otherwise
	 */
	public String getAttributeWithName(String name)
	{
		if (attributes.containsKey(name))
		{
			return attributes.get(name);
		}
		else
		{
			return "";
		}
	}
	
	/**
	 * @return True if this Node has the desired attribute
	 */
	public boolean hasAttributeWithName(String name)
	{
		return attributes.containsKey(name);
	}
	
	/**
	 * Add a child to this Node
	 */
	public void addChild(Node n)
	{
		if(!children.containsKey(n.name))
			children.put(n.name, new ArrayList< Node >());
		// Relies on getChildrenWithName returning the stored list, which the put above guarantees
		// exists.
		getChildrenWithName(n.name).add(n);
	}
	
	/**
	 * Add an attribute to this Node
	 */
	public void setAttribute(String name, String value)
	{
		attributes.put(name, value);
	}
	
	/**
	 * @return The integer representation of this node's first child with the specified name or default if unavailable
	 */
	public int getIntChildWithName(String name, int Default)
	{
		try {
			// A missing child reads as "", which fails to parse and yields Default; surrounding
			// whitespace also fails, so " 5" gives Default.
			return Integer.valueOf(this.getTextForChild(name));
		} catch (NumberFormatException exception) {
			DLog.v("Unable to parse ("+this.getTextForChild(name)+") as integer");
			return Default;
		}
	}
	
	/**
	 * @return The integer representation of this node's attribute with the specified name or default if unavailable
	 */
	public int getIntAttributeWithName(String name, int Default)
	{
		try {
			return Integer.valueOf(this.getAttributeWithName(name));
		} catch (NumberFormatException exception) {
			DLog.v("Unable to parse ("+this.getAttributeWithName(name)+") as integer");
			return Default;
		}
	}
	
	/**
	 * @return The long representation of this node's first child with the specified name or default if unavailable
	 */
	public long getLongChildWithName(String name, long Default) {
		String child_text = this.getTextForChild(name);
		try {
			return Long.valueOf(child_text);
		} catch (NumberFormatException exception) {
			DLog.e("Unable to parse ("+child_text+") as long", exception);
			return Default;
		}
	}

	/**
	 * @return The float representation of this node's first child with the specified name or default if unavailable
	 */
	public float getFloatChildWithName(String name, float Default)
	{		
		try {
			// This first call has no effect on the result.
			this.getTextForChild(name);
			return Float.valueOf(this.getTextForChild(name));
		} catch (NumberFormatException exception) {
			DLog.v("Unable to parse ("+this.getTextForChild(name)+") as float");
			return Default;
		}
		
	}
	
	/**
	 * @return the boolean representation of this node's first child whose name matches the passed in name, using the child's text
	 */
	public boolean getBooleanChildWithName(String name)
	{
		// Case-insensitive: "TRUE" and "True" give true, anything else including "" gives false.
		return this.getTextForChild(name).toLowerCase().equals("true");
	}
	
	/**
	 * @return the boolean representation of this node's attribute whose name matches the name passed in, using the attribute's value
	 */
	public boolean getBooleanAttributeWithName(String name)
	{
		return this.getAttributeWithName(name).toLowerCase().equals("true");
	}
	
	/**
	 * @return The float representation of this node's attribute with the specified name or default if unparsable
	 */
	public float getFloatAttributeWithName(String name, float Default) {
		String attribute_text = this.getAttributeWithName(name);
		try {
			return Float.valueOf(attribute_text);
		} catch (NumberFormatException exception) {
			DLog.e("Unable to parse attribute ("+name+") of node ("+this.name+") as float", exception);
			return Default;
		}
	}
	
	/**
	 * @return The float representation of this node's attribute with the specified name or 0.0f if unparsable
	 */
	public float getFloatAttributeWithName(String name) {
		return this.getFloatAttributeWithName(name, 0.0f);
	}
	

	/**
	 * @return The String array from this node's body text assuming it is a comma separated value array
	 */
	public ArrayList<String> getCSVText()
	{
		// Empty fields are dropped: "a,,b" gives [a, b] and "" gives an empty list; tokens are not
		// trimmed.
		StringTokenizer st = new StringTokenizer(this.text, ",");
		ArrayList<String> out = new ArrayList<String>();
		while (st.hasMoreTokens())
		{
			out.add(st.nextToken());
		}
		return out;
	}
	
	/**
	 * @return The String array from this node's first child's body text assuming that child is a comma separated value array
	 */
	public ArrayList<String> getCSVTextForChild(String name)
	{
		return this.getChildWithName(name).getCSVText();
	}

	public boolean hasChildren()
	{
		// A name mapped to an empty list does not count as a child.
		for(String key : children.keySet())
		{
			ArrayList<Node> child_group = children.get(key);
			if(child_group != null && child_group.size() > 0)
			{
				return true;
			}
		}
		
		return false;
	}
	
	public ArrayList<Node> getAllChildren()
	{
		ArrayList<Node> all_children = new ArrayList<Node>();
		// HashMap order means children of different names come out in no fixed order, so the
		// rebuilt XML may reorder siblings compared with the parsed source.
		for(String key : children.keySet())
		{
			ArrayList<Node> child_group = children.get(key);
			if(child_group != null && child_group.size() > 0)
			{
				all_children.addAll(child_group);
			}
		}
		
		return all_children;
	}
	
	public boolean hasAttributes()
	{
		return !attributes.isEmpty();
	}
	
	public boolean hasText()
	{
		return (text != null && text.length() > 0);
	}
	
	public String toNetworkString() //convert this Node (tree) into an XML String
	{
		StringBuffer buff = new StringBuffer();
		printNetworkString(this,buff);
		return buff.toString();
	}
	
	/* 
	 * Recursively writes the Node with its entire tree
	 * as an XML string into the StringBuffer
	 */
	private static void printNetworkString(Node node, StringBuffer buff)
	{
		buff.append('<').append(node.name);				//append the opening bracket and the tag name
		
		if(node.hasAttributes()) 	//tack on this Node's attributes, if any
		{					
			for(String key: node.attributes.keySet())
			{
				// Attribute values and text are written unescaped, so a value containing a quote
				// or "<" produces malformed XML.
				buff.append(' ').append(key).append("=\"").append(node.attributes.get(key)).append('"');
			}
		}
		
		// A node with neither text nor children is written self-closed, e.g. <a x="1"/>.
		if(node.hasChildren() || node.hasText()) //if it has children OR text to append
		{
			buff.append('>'); //close this tag
			
			// Text is written before all children, so mixed content loses its interleaving.
			if(node.hasText())
				buff.append(node.text);
			
			ArrayList<Node> children = node.getAllChildren();
			// Text, CDATA and comment children ("#text", ...) are already in node.text.
			for(Node child: children)
				if(!child.name.startsWith("#"))
					printNetworkString(child, buff);
			
			buff.append("</").append(node.name).append('>');
		}
		else
            buff.append("/>");
	}
	
}
