/*
 * Result of Reader.ConstructSwipeBarcodeCode128Data: it holds the decoded content in one DataField
 * string.
 */
package com.quaranix.readers.modules.Swipe;

public class SwipeBarcodeCode128Data
{
	public String DataField;
}
