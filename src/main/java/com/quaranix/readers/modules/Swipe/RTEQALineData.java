/*
 * Holds the measurements for one line, used as Line1, Line2 or Line3 of RTEQAData; HasData records
 * whether this line carries data.
 */
package com.quaranix.readers.modules.Swipe;

public class RTEQALineData
{
	public boolean HasData;
	public int CharCount;
	public float LowerLineBoundary;
	public float UpperLineBoundary;
	public int RecognisedCount;
	public float AverageStrokeWidth;
	public float ThinnestStrokeWidth;
	public float ThickestStrokeWidth;
	public int NonContinuousCount;
}
