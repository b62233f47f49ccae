/*
 * Turns each Ringtone child of the given node into a Downloadable and keeps them in document
 * order. Children with other names are not read.
 */
package com.belravel.nba.mobile.media.audio;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.wallpapers.Downloadable;

import java.util.ArrayList;

/**
 * The ringtone list: &lt;Ringtones&gt;&lt;Ringtone Id=".."&gt;...&lt;/Ringtone&gt;&lt;/Ringtones&gt;
 */
public class AudioDownloadData extends ArrayList<Downloadable> {

	private static final long serialVersionUID = 1L;

	public AudioDownloadData(Node n) {
		for (Node r : n.getChildrenWithName("Ringtone")) {
			add(new Downloadable(r));
		}
	}
}
