/*
 * Result of Reader.ConstructSwipeBarcodePDF417Data: it holds the decoded content in one DataField
 * string.
 */
package com.quaranix.readers.modules.Swipe;

public class SwipeBarcodePDF417Data
{
	public String DataField;
}
