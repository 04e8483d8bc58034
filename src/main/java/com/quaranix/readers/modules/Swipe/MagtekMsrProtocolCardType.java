/*
 * Card-type codes numbered 0x00 through 0x07 with no gaps.
 */
package com.quaranix.readers.modules.Swipe;

/**
 * These are plain byte constants, not an enum, so nothing stops a caller from passing any other
 * byte.
 */
public class MagtekMsrProtocolCardType
{
	public final static byte ISO_ABA = 0x00; 
	public final static byte AAMVA = 0x01;
	public final static byte CADL = 0x02;
	public final static byte BLANK = 0x03;
	public final static byte OTHER = 0x04;
	public final static byte UNDETERMINED = 0x05;
	public final static byte NONE = 0x06;
	public final static byte JIS_TYPE_2 = 0x07;
}
