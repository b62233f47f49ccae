/*
 * Plain holder whose fields are set after the default constructor; it is Serializable, so a Bundle
 * can carry it.
 */
package com.belravel.nba.mobile.media.data;

import java.io.Serializable;

/**
 * One choice of the media option sheet: the title shown and the link it opens.
 */
public class MediaMultiSelectOption implements Serializable {

	public String title;
	public String url;
}
