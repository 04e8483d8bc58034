/*
 * The values allowed for the aOperation byte of Reader.RTE_OperateLED; NONE is zero.
 */
package com.quaranix.readers.modules.Swipe;

public class RTEProtocolLEDOperation
{
	public final static byte NONE = 0x00;		// none
	public final static byte ON = 0x4F;			// O
	public final static byte BLINK = 0x42;		// B
}
