/*
 * Kinds of check digit a codeline entry can record, from DocID to Overall.
 */
package com.quaranix.readers;

public enum CodelineCheckDigitType 
{
	DocID,
	DOB,
	Expiry,
	OptionalData,
	Overall
}
