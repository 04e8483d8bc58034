/*
 * Byte codes that name the kinds of RTE protocol message, kept as plain byte constants rather than
 * an enum.
 */
package com.quaranix.readers.modules.Swipe;

public class RTEProtocolMessageType
{
	public final static byte COMMAND = 0x43;			// C
	public final static byte DATA = 0x44;				// D
	public final static byte UNSOLICITED_DATA = 0x55;	// U
	public final static byte ERROR_RESPONSE = 0x45;		// E
}
