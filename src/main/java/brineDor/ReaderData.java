/*
 * Holds a swipe item, a byte array and a length passed separately from the array's size; getters
 * return each exactly as stored, with no copying.
 */
package brineDor;

import com.quaranix.readers.modules.Swipe.SwipeItem;

public class ReaderData
{
	private SwipeItem prDataItem;
	private int prDataLength;	
	private byte[] prDataPtr;

	public ReaderData(SwipeItem aDataItem, int aDataLength, byte[] aDataPtr)
	{
		prDataItem = aDataItem;
		prDataLength = aDataLength;
		prDataPtr = aDataPtr;
	}
	
	public SwipeItem GetDataItem() 
	{
		return prDataItem;
	}
	
	public int GetDataLength() 
	{
		return prDataLength;
	}
	
	public byte[] GetDataPtr() 
	{
		return prDataPtr;
	}
}
