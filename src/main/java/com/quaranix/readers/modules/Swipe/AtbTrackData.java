/*
 * Holds three text blocks for one track; AtbData holds four of these, Track1 to Track4.
 */
package com.quaranix.readers.modules.Swipe;

public class AtbTrackData
{
	public String Block1;
	public String Block2;
	public String Block3;
}
