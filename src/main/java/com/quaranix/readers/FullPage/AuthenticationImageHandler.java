package com.quaranix.readers.FullPage;

/**
 * An authentication image handler is an implementation of an interface that will be called with any available images relating to the current
 * authentication item being processed by the Automatic Document Authentication System.
 * 
 */
public interface AuthenticationImageHandler
{
	/**
	 * Processes the available data sent from the reader.
	 * 
	 * @param aIdentifier
	 *            The identifier of the data being received.
	 * @param aImageData
	 *            A byte array containing the raw image data (if any).
	 * @param aImageFormatInfo
	 *            Aditional information regarding the image data.
	 * @param aTextBoxData
	 *            A byte array containing the raw text box image data (if any).
	 * @param aTextBoxFormatInfo
	 *            Aditional information regarding the text box image data.
	 */
	public void OnFullPageReaderAuthenticationImage(AuthenticationDataType aIdentifier, byte[] aImageData, char[] aImageFormatInfo,
			byte[] aTextBoxData, char[] aTextBoxFormatInfo);
}
