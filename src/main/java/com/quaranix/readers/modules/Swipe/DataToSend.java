package com.quaranix.readers.modules.Swipe;

/** DataToSend
 * <br><br>Used to specify data to send via this path
 **/ 
public class DataToSend
{
	/**
	 * Read by Reader.GetDataToSend and passed to Reader.SetDataToSend.
	 */
	public int puAAMVA;
}
