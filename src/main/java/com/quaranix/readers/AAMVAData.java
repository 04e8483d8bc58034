/*
 * Plain holder grouping parsed fields, a header, and a count with an array of raw data items.
 */
package com.quaranix.readers;

public class AAMVAData 
{
	public AAMVAParsedData Parsed;
	public AAMVAHeader	Header;
	public int 			DataItemCount;
	public AAMVADataItem[]	DataItems;
}
