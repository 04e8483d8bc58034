package com.quaranix.readers.FullPage;

/**
 * The ImageFormat enum contains identifiers for all data types that can be used to transfer image data from one method to another.
 */
public enum ImageFormat
{
	/**
	 * A GDI+ bitmap object.
	 */
	GDIPLUSBITMAP,
	
	/**
	 * A BITMAPCOREHEADER/BITMAPINFOHEADER based bitmap object.
	 */
	BMP,
	
	/**
	 * A JFIF based JPEG compressed image object.
	 */
	JPEG,
	
	/**
	 * A PNG compressed image object.
	 */
	PNG,
	
	/**
	 * A JPEG2000 compressed image object.
	 */
	JPEG2000
}
