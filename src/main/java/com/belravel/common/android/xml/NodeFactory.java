package com.belravel.common.android.xml;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;

import com.belravel.common.android.util.DLog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * @class NodeFactory
 *
 * A class for generating Nodes from various sources
 */
public class NodeFactory {
	
	public static boolean PRINT_XML = false;
	/**
	 * @return The Node loaded from the xml file located in res/raw with id resource_id,
	 * or a new Node("") if the resource is not found
	 */
	public static Node nodeFromRawXmlResource(Context context, int resource_id)
	{
		try
		{
		
			// Only a missing resource is caught; a parse failure is already turned into an empty
			// Node by nodeFromStream.
			InputStream in = context.getResources().openRawResource(resource_id);
			return nodeFromStream(in);
		}
		catch(Resources.NotFoundException e)
		{
			return new Node();
		}
	}
	
	/**
	 * @return The Node loaded from the xml file located at the uri,
	 * or a new Node("") if it cannot be opened
	 */
	public static Node nodeFromRawXmlUri(Context context, String uri) {
		try {
			InputStream in = context.getContentResolver().openInputStream(Uri.parse(uri));
			return nodeFromStream(in);			
		} 
		catch (IOException e) {
			return new Node();
		}
		
	}
	
	/**
	 * @return The Node loaded from the given byte array
	 */
	public static Node nodeFromBytes(byte[] bytes)
	{
		if (PRINT_XML) DLog.v("Got xml ("+new String(bytes)+")");
		
		InputStream in = new ByteArrayInputStream(bytes);
		return nodeFromStream(in);
	}
	
	public static Node nodeFromString(String str)
	{
		// Uses the platform default charset for the bytes.
		return nodeFromBytes(str.getBytes());
	}
	
	public static class XmlParseException extends Exception
	{
		private static final long serialVersionUID = -5995064265821588003L;
		public XmlParseException(String msg,Throwable t)
		{
			super(msg,t);
		}
	}
	
	/**
	 * @return The Node contained in an InputStream
	 * @throws XmlParseException if the stream is not a valid XML
	 */
	public static Node nodeFromStreamThrow(InputStream in) throws XmlParseException
	{
		try
		{
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// External entities are disabled where supported so parsing does not fetch outside
			// files; if the features are unsupported parsing goes on without them.
			try
			{
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			}
			catch(ParserConfigurationException e)
			{
				// the platform parser may not support these features
			}
			javax.xml.parsers.DocumentBuilder db = dbf.newDocumentBuilder();

			Document doc = db.parse(in);
			
			// Only the document element and its subtree are converted; comments and processing
			// instructions at the top level are skipped.
			org.w3c.dom.Node root = doc.getDocumentElement();
			return nodeFromW3CNode(root);
		}
		catch(SAXException e)
		{
			throw(new XmlParseException("Sax error",e));
		}
		catch(IOException e)
		{
			throw(new XmlParseException("IO error",e));
		}
		catch(ParserConfigurationException e)
		{
			throw(new XmlParseException("Parser configuration",e));
		}
		catch(DOMException e)
		{
			throw(new XmlParseException("Multiple root elements",e));
		}
	}
	
	/**
	 * @return The Node contained in an InputStream or a new Node("") if the stream is null,
	 * or the stream is not a valid XML.
	 */
	public static Node nodeFromStream(InputStream in)
	{
		// Every failure, including a null stream, returns an empty Node rather than throwing, so
		// callers cannot tell bad XML from an empty document.
		if(in == null)
			return new Node();
		
		try{
			return nodeFromStreamThrow(in);
		}
		catch(XmlParseException e)
		{
			return new Node();
		}
		catch(NullPointerException e)
		{
			return new Node();
		}
	}
	
	private static Node nodeFromW3CNode(org.w3c.dom.Node w3c_node)
	{
		// Text is the concatenation of direct text and CDATA children only, so text in nested
		// elements is not included.
		Node node = new Node(w3c_node.getNodeName(), textFromW3CNode(w3c_node));
	
		//get any attributes
		NamedNodeMap attributes = w3c_node.getAttributes();
		if(attributes != null)
		{
			for(int i=0; i < attributes.getLength(); i++)
			{
				org.w3c.dom.Node attribute = attributes.item(i);
				node.setAttribute(attribute.getNodeName(), attribute.getNodeValue());
			}
		}
		
		
		NodeList w3c_children = w3c_node.getChildNodes();
		// Every DOM child is converted, including text nodes, which become children named like
		// "#text"; hasChildren is therefore true for any node with text.
		for(int i=0; i< w3c_children.getLength(); i++)
		{
			org.w3c.dom.Node w3c_child = w3c_children.item(i);
			Node child = nodeFromW3CNode(w3c_child);
			node.addChild(child);
		}
		
		return node;
	}
	
	private static String textFromW3CNode(org.w3c.dom.Node w3c_node)
	{
		NodeList children = w3c_node.getChildNodes();
		
		StringBuffer out_buffer = new StringBuffer();
		for(int i=0; i < children.getLength(); i++)
		{
			org.w3c.dom.Node child = children.item(i);
			if(child.getNodeType() == org.w3c.dom.Node.TEXT_NODE || child.getNodeType() == org.w3c.dom.Node.CDATA_SECTION_NODE)
			{
				out_buffer.append(child.getNodeValue());
			}
		}
		
		return out_buffer.toString();
	}
}
