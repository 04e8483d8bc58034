/*
 * Byte codes for RTE protocol device types, kept as plain bytes so they fit byte parameters such
 * as aDeviceType of the Swipe Reader's RTE_ methods.
 */
package com.quaranix.readers.modules.Swipe;

public class RTEProtocolDeviceType
{
	/**
	 * DEVICE is 0x30; it is not the zero value, which UNKNOWN holds.
	 */
	public final static byte DEVICE = 0x30;		// 0
	public final static byte ATB = 0x41;		// A
	public final static byte MSR = 0x43;		// C
	public final static byte OCR = 0x4f;		// O
	public final static byte SERIAL = 0x31;		// 1
	public final static byte SMARTCARD = 0x53;	// S
	public final static byte RESERVED = 0x21;	// !
	public final static byte UNKNOWN = 0x00;	
}
