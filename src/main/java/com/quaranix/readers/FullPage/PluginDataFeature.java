/*
 * Groups one plugin feature's parts, which puDataList holds as PluginDataPart objects, and looks
 * up a part by field name, returning it as text or as raw bytes.
 */
package com.quaranix.readers.FullPage;

import com.quaranix.readers.DataFormat;
import com.quaranix.readers.Region;

import java.util.Vector;

public class PluginDataFeature  {

	public int puTotalFeatures;
	public int puFeatureNum;
	public PluginID puFeatureTypeID;	
	public String puFeatureName;
	public Region puFeatureRegion;
	public Vector puDataList;

	/**
	 * Stops at the first part whose field name matches. It decodes puDataLen bytes as ISO-8859-1
	 * or UTF-16 according to the format, and returns null on no match, a non-text format or a
	 * decoding exception.
	 */
	public String FindPluginPart( String aFieldName)
	{
		String lRet = null;
		for( int loop=0; loop<puDataList.size(); loop++)
		{
			PluginDataPart lPart = (PluginDataPart)puDataList.get(loop);
			if( lPart.puFieldName!=null )
			{
				if( lPart.puFieldName.equals(aFieldName))
				{
					try
					{
						if( lPart.puDataFormat==DataFormat.STRING_ASCII  ||  lPart.puDataFormat==DataFormat.STRING )
							lRet = new String( lPart.puData, 0, lPart.puDataLen, "ISO-8859-1");
						else if( lPart.puDataFormat==DataFormat.STRING_UNICODE)
							lRet = new String( lPart.puData, 0, lPart.puDataLen, "UTF-16");
					}
					catch( Exception ex)	{}
					break;
				}
			}
		}
		return lRet;
	}

	/**
	 * Returns the matching part's puData array itself, not trimmed to puDataLen, or null if no
	 * part matches.
	 */
	public byte[] FindPluginPartAsBytes( String aFieldName)
	{
		byte[] lRet = null;
		for( int loop=0; loop<puDataList.size(); loop++)
		{
			PluginDataPart lPart = (PluginDataPart)puDataList.get(loop);
			if( lPart.puFieldName!=null )
			{
				if( lPart.puFieldName.equals(aFieldName))
				{
					lRet = lPart.puData;
					break;
				}
			}
		}
		return lRet;
	}
}
