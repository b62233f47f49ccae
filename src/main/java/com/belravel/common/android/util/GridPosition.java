/*
 * Builds string identifiers for a grid cell by prefixing the row number with R and the column
 * number with C, so row 3, column 5 gives R3 and C5.
 */
package com.belravel.common.android.util;

public class GridPosition {

	public String row_id;
	public String column_id;
	
	public GridPosition(int row_number, int column_number)
	{
		this.row_id = getRowId(row_number);
		this.column_id = getColumnId(column_number);
	}
	
	public static String getRowId(int row_number)
	{
		return "R" + String.valueOf(row_number);
	}
	
	public static String getColumnId(int column_number)
	{
		return "C" + String.valueOf(column_number);
	}
	
}
