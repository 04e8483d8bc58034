/*
 * Two pairs of start and end marker bytes; in each pair the end byte is the start byte plus one
 * (0x0E then 0x0F, 0x1C then 0x1D).
 */
package com.quaranix.readers.modules.Swipe;

public class CuteProtocolSpecialBytes
{
	public final static byte SOD1 = 0x0E;
	public final static byte EOD1 = 0x0F;
	public final static byte SOD2 = 0x1C;
	public final static byte EOD2 = 0x1D;
}
