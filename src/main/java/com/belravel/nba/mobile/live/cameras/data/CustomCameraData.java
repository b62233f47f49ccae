/*
 * Parses the CustomCameras element into a list of CustomCameraAngle, one per Camera child in
 * document order, and keeps the element's DefaultCameraId attribute.
 */
package com.belravel.nba.mobile.live.cameras.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * The angles for the custom video player (CustomCameras/Camera) and the camera it opens on.
 */
public class CustomCameraData extends ArrayList<CustomCameraAngle>
{
	private static final long serialVersionUID = 4183150237964398261L;

	/**
	 * Read from the CustomCameras element itself, not from a Camera child.
	 */
	public String defaultCameraID;

	public CustomCameraData(Node node)
	{
		Node cameras = node.getChildWithName("CustomCameras");
		defaultCameraID = cameras.getAttributeWithName("DefaultCameraId");
		for (Node camera : cameras.getChildrenWithName("Camera"))
		{
			super.add(new CustomCameraAngle(camera));
		}
	}
}
