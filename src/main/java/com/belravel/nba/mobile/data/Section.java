/*
 * Holds a named group of teams parsed from an XML node's Team children. It implements Parcelable
 * so it can be passed between Android components. writeToParcel and the Parcel constructor must
 * handle the fields in the same order: name, then the team list.
 */
package com.belravel.nba.mobile.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.schedule.data.Team;

import java.util.ArrayList;

public class Section implements Parcelable
{
	public String name;
	public ArrayList<Team> teams;
	
	public Section(Node node)
	{
		name = node.getAttributeWithName("Name");
		teams = new ArrayList<Team>();
		
		for (Node child : node.getChildrenWithName("Team"))
			teams.add(new Team(child));
	}
	
	// Parcelable Below.
	
	@Override
	public int describeContents()
	{
		// No file descriptors are written, so no special content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		out.writeString(name);
		// writeList writes each Team as a generic value, so Team must be a type a Parcel can
		// write.
		out.writeList(teams);
	}
	
	public static final Parcelable.Creator<Section> CREATOR = new Parcelable.Creator<Section>()
	{
		@Override
		public Section createFromParcel(Parcel in)
		{
			return new Section(in);
		}

		@Override
		public Section[] newArray(int size)
		{
			return new Section[size];
		}
	};
	
	protected Section(Parcel in)
	{
		name = in.readString();
		teams = new ArrayList<Team>();
		// Team's class loader is given so readList can rebuild Team objects written by writeList.
		in.readList(teams, Team.class.getClassLoader());
	}

}
