package com.quaranix.readers.FullPage;

/**
 * An event handler is an implementation of an interface that will be called with any event that has just occurred (eg. a document is on the
 * reader window, a state change as occurred).
 * 
 */
public interface EventHandler
{
	/**
	 * Processes the event sent from the reader.
	 * 
	 * @param aEvent The event identifier.
	 */
	public void OnFullPageReaderEvent(EventCode aEvent);
}
