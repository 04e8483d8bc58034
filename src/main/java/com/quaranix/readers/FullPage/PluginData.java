/*
 * Holds one part of a plugin feature's output as public fields: where it sits among the features
 * and parts, its data bytes with their format and used length, and its field name.
 */
package com.quaranix.readers.FullPage;

import com.quaranix.readers.DataFormat;
import com.quaranix.readers.Region;

public class PluginData  
{
	public int puTotalFeatures;
	public int puFeatureNum;
	public PluginID puFeatureTypeID;
	public String puFeatureName;
	public Region puFeatureRegion;
	public int puTotalParts;
	public int puPartNum;
	public DataFormat puDataFormat;	// Of data in puData
	public byte[] puData;
	public int puDataLen;
	public int puECINumber;
	public String puFieldName;	// Feature Field name in puFeatureTypeID
	
}
