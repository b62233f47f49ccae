/*
 * Wraps each Wallpaper child of the given node in a Downloadable, in document order. A node
 * without such children leaves the list empty.
 */
package com.belravel.nba.mobile.wallpapers;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;
import java.util.List;

/**
 * The wallpaper list: &lt;Wallpapers&gt;&lt;Wallpaper Id=".."&gt;...&lt;/Wallpaper&gt;&lt;/Wallpapers&gt;
 */
public class WallpaperData {

	public List<Downloadable> wallpapers = new ArrayList<Downloadable>();

	public WallpaperData(Node n) {
		for (Node w : n.getChildrenWithName("Wallpaper")) {
			wallpapers.add(new Downloadable(w));
		}
	}
}
