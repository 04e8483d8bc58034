package com.quaranix.readers.FullPage;

/**
 * A data handler is an implementation of an interface that will be called with any available data read by the reader (eg. amessage has been
 * sent from the reader).
 * 
 */
public interface DataHandler
{
	/**
	 * Processes the available data sent from the reader.
	 * 
	 * @param aIdentifier
	 *            The identifier of the data being received.
	 * @param aLength
	 *            The length of the data being sent back (if any).
	 * @param aData
	 *            A byte array containing the raw data (if any).
	 */
	public void OnFullPageReaderData(DataType aIdentifier, int aLength, byte[] aData);
}
