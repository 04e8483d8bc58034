/*
 * Holds the four tracks of ATB data that Reader.ConstructAtbData builds from OnSwipeReaderData
 * bytes.
 */
package com.quaranix.readers.modules.Swipe;

public class AtbData
{
	public AtbTrackData Track1;
	public AtbTrackData Track2;
	public AtbTrackData Track3;
	public AtbTrackData Track4;
}
