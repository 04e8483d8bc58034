/*
 * Holds the QA figures that Reader.ConstructRTEQAData builds from OnSwipeReaderData bytes, with
 * one RTEQALineData for each of three lines.
 */
package com.quaranix.readers.modules.Swipe;

public class RTEQAData
{
	public int CodelineCount;
	public int ColumnCount;
	public boolean ClearAreaPresent;
	public int SpotCount;
	public RTEQALineData Line1;
	public RTEQALineData Line2;
	public RTEQALineData Line3;
}
