/*
 * Parses a camera feed node into a list of CameraAngle entries, and keeps the unavailable text and
 * the neighbouring-replay links as fields. The constructor reads the scalar fields first, then
 * appends one CameraAngle per Cameras/Camera child, so list order is document order.
 */
package com.belravel.nba.mobile.live.cameras.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * The camera angles of a live or replay feed (Cameras/Camera), the text shown when the feature is
 * unavailable, and the previous and next replays.
 */
public class CameraData extends ArrayList<CameraAngle>
{
	private static final long serialVersionUID = -2268434516944466152L;

	public String unavailable_text;
	public String prevReplayId, prevReplayTitle;
	public String nextReplayId, nextReplayTitle;

	public CameraData(Node node)
	{
		unavailable_text = node.getTextForChild("Unavailable");

		// Id and Title are attributes of the PreviousReplay and NextReplay elements, not child
		// text.
		Node prev = node.getChildWithName("PreviousReplay");
		prevReplayId = prev.getAttributeWithName("Id");
		prevReplayTitle = prev.getAttributeWithName("Title");

		Node next = node.getChildWithName("NextReplay");
		nextReplayId = next.getAttributeWithName("Id");
		nextReplayTitle = next.getAttributeWithName("Title");

		for (Node camera : node.getChildWithName("Cameras").getChildrenWithName("Camera"))
		{
			super.add(new CameraAngle(camera));
		}
	}
}
