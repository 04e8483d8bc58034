package com.quaranix.readers.FullPage;

/**
 * An authentication results handler is an implementation of an interface that will be called with any available results related to the
 * current authentication item being processed by the Automatic Document Authentication System.
 * 
 */
public interface AuthenticationResultsHandler
{
	/**
	 * Processes the result data sent from the reader.
	 * 
	 * @param aIdentifier
	 *            The identifier of the data being received.
	 * @param aData
	 *            A string containing the results (if any).
	 */
	public void OnFullPageReaderAuthenticationResults(AuthenticationResult aIdentifier, char[] aData);
}
