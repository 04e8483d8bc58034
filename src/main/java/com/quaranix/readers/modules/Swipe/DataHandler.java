package com.quaranix.readers.modules.Swipe;

import com.quaranix.readers.DataFormat;

/**
 * aDataPtr is the byte array that the Reader Construct methods take as input. aSwipeItem tells
 * which kind of data it holds.
 */
public interface DataHandler
{
	/** Handles data events posted from the Swipe Reader (Control,ATB,OCR,MSR)
	 * @param aSwipeItem (In) Type of data retrieved.  ie, WHOLE_DATA, MESSAGE_CONTENT, OCR_CODELINE etc.
	 * @param aDataFormat (In) Format of data.
	 * @param aDataSize (In) Length of the data.
	 * @param aDataPtr (In) Actual data.
	 * @return void
	 **/
	public void OnSwipeReaderData(SwipeItem aSwipeItem, DataFormat aDataFormat, int aDataSize, byte[] aDataPtr);
}
