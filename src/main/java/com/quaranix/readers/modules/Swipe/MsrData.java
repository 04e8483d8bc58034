/*
 * Holds the three track strings that Reader.ConstructMsrData builds from the bytes that
 * OnSwipeReaderData delivers.
 */
package com.quaranix.readers.modules.Swipe;

public class MsrData
{
	public String Track1;
	public String Track2;
	public String Track3;
}
