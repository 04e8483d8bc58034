/*
 * Enumerates data format kinds: string variants, images, binary data, numeric types, boolean,
 * struct and ECI_DATA.
 */
package com.quaranix.readers;

public enum DataFormat 
{ 
	STRING, STRING_ASCII, STRING_UNICODE, IMAGE, IMAGE_JPEG, BINARYDATA, INT, BYTE, 
	BYTE_ARRAY, BOOLEAN, FLOAT, STRUCT, ECI_DATA
};
