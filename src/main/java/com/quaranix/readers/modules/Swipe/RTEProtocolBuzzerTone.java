/*
 * The two tones that Reader.RTE_OperateBuzzer accepts as its aTone byte.
 */
package com.quaranix.readers.modules.Swipe;

public class RTEProtocolBuzzerTone
{
	public final static byte PLAIN = 0x4F;		// O
	public final static byte WARBLE = 0x57;		// W
}
