/*
 * Tags a drive list row and holds at most one payload: header rows carry a quarter, drive rows a
 * drive, and the type-only form carries neither, as NO_DRIVES needs. All fields are final, so a
 * row never changes kind.
 */
package com.belravel.nba.mobile.gamestats.drive.list;

import com.belravel.nba.mobile.gamestats.drive.data.Drive;
import com.belravel.nba.mobile.gamestats.drive.data.Quarter;

/**
 * One row of the drive list: a quarter header, a drive, or the "no drives" placeholder.
 */
public class DriveRow
{
	public enum Type
	{
		HEADER, DRIVE, NO_DRIVES
	}

	public final Type type;
	public final Quarter quarter;
	public final Drive drive;

	public DriveRow(Quarter quarter)
	{
		this.type = Type.HEADER;
		this.quarter = quarter;
		this.drive = null;
	}

	public DriveRow(Drive drive)
	{
		this.type = Type.DRIVE;
		this.quarter = null;
		this.drive = drive;
	}

	public DriveRow(Type type)
	{
		this.type = type;
		this.quarter = null;
		this.drive = null;
	}
}
