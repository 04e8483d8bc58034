/*
 * The values allowed for the aStatus byte of Reader.RTE_OperateLED; note that OFF is 0x30, not
 * zero.
 */
package com.quaranix.readers.modules.Swipe;

public class RTEProtocolLEDStatus
{
	public final static byte OFF = 0x30;			// 0
	public final static byte RED = 0x52;		// R
	public final static byte AMBER = 0x41;		// A
	public final static byte GREEN = 0x47;		// G
}
