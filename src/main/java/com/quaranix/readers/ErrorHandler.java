/*
 * Callback interface: implementers receive an error code and a message through one method.
 */
package com.quaranix.readers;

public interface ErrorHandler 
{
	public void OnMMMReaderError(ErrorCode eError, String pcErrorMsg);
}
