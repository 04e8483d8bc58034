/*
 * Possible outcomes of codeline check-digit validation: Invalid, Valid, Warning or NotValidated.
 */
package com.quaranix.readers;

public enum CodelineCheckDigitResult 
{
	Invalid, Valid, Warning, NotValidated
}
