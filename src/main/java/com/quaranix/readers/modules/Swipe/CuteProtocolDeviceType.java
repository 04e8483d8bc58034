/*
 * Byte codes for device types in the Cute protocol; MuseProtocolDeviceType uses the same four
 * values under the same names.
 */
package com.quaranix.readers.modules.Swipe;

public class CuteProtocolDeviceType
{
	public final static byte UNKNOWN = 0x00;
	public final static byte ATB = 0x41;	// A
	public final static byte MSR = 0x43;	// C
	public final static byte OCR = 0x4f;	// O
}
