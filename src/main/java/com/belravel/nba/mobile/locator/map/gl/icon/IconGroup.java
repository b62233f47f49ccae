/*
 * Holds the map's location icons, building one TilingMapIcon per location. Each amenity type is
 * mapped to a light or dark background and to a glyph image. On loadTextures it uploads those
 * shared images, along with each icon's geometry and label. Icons are drawn with alpha blending,
 * and the selected icon's label detail is drawn over all of them. A tap either toggles the
 * selection or reports a menu-button tap to a listener. setLocations and setMapSize rebuild the
 * icon list, keeping the selection when an equal location is still present. New icons draw nothing
 * until loadTextures has run for them.
 */
package com.belravel.nba.mobile.locator.map.gl.icon;

import android.content.Context;
import android.graphics.PointF;

import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.locator.data.Amenity.Type;
import com.belravel.nba.mobile.locator.data.Location;
import com.belravel.nba.mobile.locator.map.gl.GLImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

// container for a bunch of icons
public class IconGroup 
{
	public static interface TilingMenuButtonTappedListener {
		public void onTilingMenuButtonTapped(Location item);
	}
	private TilingMenuButtonTappedListener menuButtonListener = null;
	public void setTilingMenuButtonTappedListener(TilingMenuButtonTappedListener listener) {
		menuButtonListener = listener;
	}
	
	private List<Location> locations = null;
	/**
	 * A new list is fully built before it is assigned to this volatile field, so a loop that
	 * starts iterating sees one complete list.
	 */
	private volatile List<TilingMapIcon> icons = null;
	/**
	 * Map size in pixels, passed to every icon as the scale for its location coordinates.
	 */
	private PointF mapSize;
	private TilingMapIcon selectedIcon;
	
	public IconGroup(Context context) {
		setupImages(context);
	}	
	public void setMapSize(PointF _mapSize) {
		mapSize = _mapSize;
		setupIcons();
	}
	public void setLocations(List<Location> _locations) {
		locations = _locations;
		setupIcons();
	}
	private void setupIcons() {
		// A map size alone builds no icons; locations must have been set.
		if(locations == null)
			return;

		// remember the last selected icon
		Location oldLocation = null;
		if(selectedIcon != null)
			oldLocation = selectedIcon.getLocation();
		
		this.selectedIcon = null;
		List<TilingMapIcon> newIcons = new ArrayList<TilingMapIcon>();
		TilingMapIcon newSelected = null;
		
		for(Location l : locations) {
			TilingMapIcon icon = new TilingMapIcon(l);
			// Matching uses Location.equals, so a rebuilt list keeps the selection when the same
			// location reappears. If several locations are equal, the last one wins.
			if(oldLocation != null && icon.getLocation().equals(oldLocation)) {
				// retain the last selected icon, maybe
				newSelected = icon;
			}
			newIcons.add(icon);
		}
		this.icons = newIcons;
		this.selectedIcon = newSelected;
	}
	
	private GLImage iconBackgroundDark, iconBackgroundLight;
	/**
	 * The two background GLImages are shared between types, so only two background textures exist
	 * however many types use them.
	 */
	private Map<Type, GLImage> iconBackgroundTextures;
	private Map<Type, GLImage> iconImageTextures;
	private GLImage labelButton;
	
	
	private void setupImages(Context context) {
		iconBackgroundTextures = new HashMap<Type, GLImage>();
		iconImageTextures = new HashMap<Type, GLImage>();
		
		iconBackgroundDark = new GLImage(context, R.drawable.map_button_dark);
		iconBackgroundLight = new GLImage(context, R.drawable.map_button_light);

		// ELE, ESC, MET, RAM, STA, ENT and WHL use the dark background; every other listed type
		// uses the light one.
		iconBackgroundTextures.put(Type.ATM, iconBackgroundLight);
		iconBackgroundTextures.put(Type.EAT, iconBackgroundLight);
		iconBackgroundTextures.put(Type.ELE, iconBackgroundDark);
		iconBackgroundTextures.put(Type.ESC, iconBackgroundDark);
		iconBackgroundTextures.put(Type.FAM, iconBackgroundLight);
		iconBackgroundTextures.put(Type.GUE, iconBackgroundLight);
		iconBackgroundTextures.put(Type.MED, iconBackgroundLight);
		iconBackgroundTextures.put(Type.MEN, iconBackgroundLight);
		iconBackgroundTextures.put(Type.MER, iconBackgroundLight);
		iconBackgroundTextures.put(Type.MET, iconBackgroundDark);
		iconBackgroundTextures.put(Type.RAM, iconBackgroundDark);
		iconBackgroundTextures.put(Type.SMK, iconBackgroundLight);
		iconBackgroundTextures.put(Type.STA, iconBackgroundDark);
		iconBackgroundTextures.put(Type.TEL, iconBackgroundLight);
		iconBackgroundTextures.put(Type.UNI, iconBackgroundLight);
		iconBackgroundTextures.put(Type.WOM, iconBackgroundLight);
		iconBackgroundTextures.put(Type.WTR, iconBackgroundLight);
		iconBackgroundTextures.put(Type.ENT, iconBackgroundDark);
		iconBackgroundTextures.put(Type.WHL, iconBackgroundDark);
		
		iconImageTextures.put(Type.ATM, new GLImage(context, R.drawable.map_button_icon_atm));
		iconImageTextures.put(Type.EAT, new GLImage(context, R.drawable.map_button_icon_refreshments));
		iconImageTextures.put(Type.ELE, new GLImage(context, R.drawable.map_button_icon_elevator));
		iconImageTextures.put(Type.ESC, new GLImage(context, R.drawable.map_button_icon_escalator));
		iconImageTextures.put(Type.FAM, new GLImage(context, R.drawable.map_button_icon_family));
		iconImageTextures.put(Type.GUE, new GLImage(context, R.drawable.map_button_icon_guest_services));
		iconImageTextures.put(Type.MED, new GLImage(context, R.drawable.map_button_icon_first_aid));
		iconImageTextures.put(Type.MEN, new GLImage(context, R.drawable.map_button_icon_mens));
		iconImageTextures.put(Type.MER, new GLImage(context, R.drawable.map_button_icon_merchandise));
		iconImageTextures.put(Type.MET, new GLImage(context, R.drawable.map_button_icon_metro));
		iconImageTextures.put(Type.RAM, new GLImage(context, R.drawable.map_button_icon_ramp));
		iconImageTextures.put(Type.SMK, new GLImage(context, R.drawable.map_button_icon_smoking));
		iconImageTextures.put(Type.STA, new GLImage(context, R.drawable.map_button_icon_stairs));
		iconImageTextures.put(Type.TEL, new GLImage(context, R.drawable.map_button_icon_telephone));
		iconImageTextures.put(Type.UNI, new GLImage(context, R.drawable.map_button_icon_unisex));
		iconImageTextures.put(Type.WOM, new GLImage(context, R.drawable.map_button_icon_womens));
		iconImageTextures.put(Type.WTR, new GLImage(context, R.drawable.map_button_icon_water));
		iconImageTextures.put(Type.ENT, new GLImage(context, R.drawable.map_button_icon_exit));
		iconImageTextures.put(Type.WHL, new GLImage(context, R.drawable.map_button_icon_handicap_lift));
		
		labelButton = new GLImage(context, R.drawable.map_info);
	}
	
	/**
	 * Each icon receives the background and glyph for its amenity type and the shared menu button
	 * image. A type missing from the maps yields null.
	 */
	public void loadTextures(GL10 gl) {
		iconBackgroundDark.loadTexture(gl);
		iconBackgroundLight.loadTexture(gl);
		labelButton.loadTexture(gl);
		
		for(Map.Entry<Type, GLImage> iconImageEntry : iconImageTextures.entrySet()) {
			iconImageEntry.getValue().loadTexture(gl);
		}
		
		// mapSize turns location coordinates into pixels. With a 2000x1000 map, a location at
		// (0.25, 0.5) is centered at (500, 500).
		for(TilingMapIcon icon : icons)
			icon.loadTextures(gl, 
					iconBackgroundTextures.get(icon.getLocation().parentAmenity.type), 
					iconImageTextures.get(icon.getLocation().parentAmenity.type), 
					labelButton, mapSize);
	}
	
	/**
	 * Source-alpha blending lets transparent icon edges show the tiles beneath. Texture and blend
	 * state are switched off again at the end, but the vertex array stays enabled.
	 */
	public void draw(GL10 gl) {
		gl.glEnable( GL10.GL_TEXTURE_2D );
		gl.glEnableClientState( GL10.GL_TEXTURE_COORD_ARRAY );
		gl.glEnableClientState( GL10.GL_VERTEX_ARRAY );
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glFrontFace(GL10.GL_CW);
		
		for(TilingMapIcon icon : icons) {
			icon.draw(gl);
		}
		
		// Drawn after every icon, so the label lies above neighbouring icons.
		if(selectedIcon != null) {
			selectedIcon.drawDetail(gl);
		}
		
		gl.glDisable(GL10.GL_BLEND);
		gl.glDisableClientState( GL10.GL_TEXTURE_COORD_ARRAY );
		gl.glDisable( GL10.GL_TEXTURE_2D );
	}
	
	/**
	 * x and y must be in the same map pixel space as the icon bounds. A hit on the selected icon's
	 * menu button takes precedence and ends the tap. Otherwise every icon under the point is
	 * handled in list order, so with overlaps the later icons decide. Tapping the selected icon
	 * clears it, and tapping empty space leaves the selection unchanged.
	 */
	public void onTap(float x, float y) {
		// maybe tapped menu button?
		if(selectedIcon != null && selectedIcon.getLocation().parentAmenity.hasMenu() && selectedIcon.hitTestButton(x, y)) {
			if(menuButtonListener != null)
				menuButtonListener.onTilingMenuButtonTapped(selectedIcon.getLocation());
			return;
		}
		
		for(TilingMapIcon icon : icons) {
			if(icon.hitTestIcon(x, y)) {
				if(selectedIcon == icon)
					selectedIcon = null;
				else
					selectedIcon = icon;
			}
		}
	}
	
	/**
	 * With no equal location the selection is unchanged; with several, the last in the list is
	 * selected.
	 */
	public void selectLocation(Location location) {
		for (TilingMapIcon icon : icons) {
			if (icon.getLocation().equals(location)) {
				selectedIcon = icon;
			}
		}
	}
}
