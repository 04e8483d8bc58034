/*
 * Named ASCII control-character bytes, whose values match the standard ASCII codes for these
 * names, kept as plain byte constants.
 */
package com.quaranix.readers.modules.Swipe;

public class SpecialBytes
{
	public final static byte SOH = 0x01;
	public final static byte STX = 0x02;
	public final static byte ETX = 0x03;
	public final static byte LF  = 0x0A;
	public final static byte CR  = 0x0D;	
	public final static byte DLE = 0x10;
	public final static byte ACK = 0x06;
	public final static byte NACK = 0x15;
}
