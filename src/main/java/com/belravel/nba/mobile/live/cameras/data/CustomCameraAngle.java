/*
 * Holds one custom-player camera angle, filled either from a feed node or from a Parcel.
 * writeToParcel and the Parcel constructor must handle id, title and url in the same order,
 * because Parcel values are read back by position. CREATOR is the hook Android uses to rebuild
 * single instances and arrays when the intent is unpacked.
 */
package com.belravel.nba.mobile.live.cameras.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.belravel.common.android.xml.Node;

/**
 * One angle of the custom video player: id and title attributes, Url child. Parcelable, since the
 * list is handed to the player in the intent.
 */
public class CustomCameraAngle implements Parcelable
{
	public String id;
	public String title;
	public String url;

	public CustomCameraAngle(Node n)
	{
		id = n.getAttributeWithName("Id");
		title = n.getAttributeWithName("Title");
		url = n.getTextForChild("Url");
	}

	protected CustomCameraAngle(Parcel in)
	{
		id = in.readString();
		title = in.readString();
		url = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(id);
		dest.writeString(title);
		dest.writeString(url);
	}

	@Override
	public int describeContents()
	{
		// 0 means the parcelled content holds no file descriptors.
		return 0;
	}

	public static final Creator<CustomCameraAngle> CREATOR = new Creator<CustomCameraAngle>()
	{
		@Override
		public CustomCameraAngle createFromParcel(Parcel in)
		{
			return new CustomCameraAngle(in);
		}

		@Override
		public CustomCameraAngle[] newArray(int size)
		{
			return new CustomCameraAngle[size];
		}
	};
}
