/*
 * Result of Reader.ConstructSwipeBarcodeCode39Data: it holds the decoded content in one DataField
 * string.
 */
package com.quaranix.readers.modules.Swipe;

public class SwipeBarcodeCode39Data
{
	public String DataField;
}
