/*
 * Holds one named part of a plugin feature's data, its format, and how many bytes of puData are
 * used.
 */
package com.quaranix.readers.FullPage;

import com.quaranix.readers.DataFormat;

public class PluginDataPart {
	public int puPartNum;
	public DataFormat puDataFormat;
	public byte[] puData;
	public int puDataLen;
	public int puECINumber;
	public String puFieldName;	// Feature Field name in puFeatureTypeID
}
