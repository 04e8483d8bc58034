/*
 * Byte codes that pick tracks in the RTE protocol; NONE is zero, while DEVICE_DEFAULT is 0x30.
 */
package com.quaranix.readers.modules.Swipe;

public class RTEProtocolTrackValue
{
	public final static byte NONE = 0x00;
	public final static byte DEVICE_DEFAULT = 0x30;	// 0
	/**
	 * Single tracks run one after another, so track n is 0x30 plus n; for example, TRACK_THREE is
	 * 0x30 + 3 = 0x33.
	 */
	public final static byte TRACK_ONE = 0x31;			// 1
	public final static byte TRACK_TWO = 0x32;			// 2
	public final static byte TRACK_THREE = 0x33;		// 3
	public final static byte TRACK_FOUR = 0x34;			// 4
	public final static byte ALL_TRACKS = 0x41;			// A
}
