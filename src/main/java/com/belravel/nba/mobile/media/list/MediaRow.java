/*
 * A row value for the media list. Each constructor sets type and only the fields its kind of row
 * uses, and leaves the other fields null or false.
 */
package com.belravel.nba.mobile.media.list;

import com.belravel.common.android.ads.AdsData;
import com.belravel.common.android.model.MediaItem;
import com.belravel.nba.mobile.media.data.MediaGroup;

/**
 * One row of a media list: a group header, an inline ad, a media item (small or large) or the
 * no-media placeholder. The adapter picks the layout from type alone.
 */
public class MediaRow {

	public static enum Type { HEADER, INLINE_AD, NEWS, NEWS_LG, PHOTOS, PHOTOS_LG, AUDIO, AUDIO_LG, VIDEO, VIDEO_LG, NO_MEDIA }
	public Type type;
	public String heading;
	public MediaItem item;
	public AdsData.Ad ad;
	public boolean top_crop_image;

	public MediaRow(Type type)
	{
		this.type = type;
	}

	public MediaRow(MediaGroup group)
	{
		this.type = Type.HEADER;
		this.heading = group.heading;
	}

	public MediaRow(AdsData.Ad ad)
	{
		this.type = Type.INLINE_AD;
		this.ad = ad;
	}

	public MediaRow(MediaItem item, boolean large, boolean topCrop)
	{
		this.item = item;
		this.top_crop_image = topCrop;
		// A null item type is treated as news, the same as the default branch. Checking it first
		// avoids the NullPointerException that a switch on a null enum throws.
		if (item.type == null) {
			type = large ? Type.NEWS_LG : Type.NEWS;
			return;
		}
		// For example, a VIDEO item with large set to true becomes VIDEO_LG, and any item type not
		// listed here maps to NEWS or NEWS_LG.
		switch (item.type) {
			case VIDEO:
				type = large ? Type.VIDEO_LG : Type.VIDEO;
				break;
			case AUDIO:
				type = large ? Type.AUDIO_LG : Type.AUDIO;
				break;
			case PHOTOS:
				type = large ? Type.PHOTOS_LG : Type.PHOTOS;
				break;
			default:
				type = large ? Type.NEWS_LG : Type.NEWS;
				break;
		}
	}
}
