/*
 * Four java.awt.Point corners of a region, declared clockwise from the top-left.
 */
package com.quaranix.readers;

import java.awt.Point;

public class Region 
{
	public Point puTopLeft;
	public Point puTopRight;
	public Point puBottomRight;
	public Point puBottomLeft;
}
