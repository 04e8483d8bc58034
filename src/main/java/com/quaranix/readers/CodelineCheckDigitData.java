/*
 * Records one check digit: its codeline and position, its type, and the characters read and
 * expected.
 */
package com.quaranix.readers;

public class CodelineCheckDigitData 
{
    public int puCodelineNumber;
    public CodelineCheckDigitType puCheckDigitType;
    public int puCodelinePos;
    public char puValueRead;
    public char puValueExpected;
}
