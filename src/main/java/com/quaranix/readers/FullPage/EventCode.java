package com.quaranix.readers.FullPage;

/**
 * The EventCode enum contains identifiers for all event messages that can be sent from the reader.
 */
public enum EventCode
{
	/**
	 * A document has been placed within the read area of the reader.
	 */
	DOC_ON_WINDOW,
	
	/**
	 * The document has been removed from the read area of the reader.
	 */
	DOC_REMOVED,
	
	/**
	 * Document data is now being received.
	 */
	START_OF_DOCUMENT_DATA,
	
	/**
	 * Document data has finished being received.
	 */
	END_OF_DOCUMENT_DATA,
	
	/**
	 * The reader can change state at any time without user input (e.g. lamps can turn on / off) in certain states.
	 */
	AUTOMATIC_STATE_CHANGE,
	
	/**
	 * The RF chip has been opened successfully.
	 */
	RF_CHIP_OPENED_SUCCESSFULLY,
	
	/**
	 * The chip is present and reports correct applications are loaded.
	 */
	RF_APPLICATION_OPENED_SUCCESSFULLY,
	
	/**
	 * Reset, Activate or required E-Passport apps failed.
	 */
	RF_CHIP_OPEN_FAILED,
	
	/**
	 * Resolve error has reset the device clearing the error.
	 */
	READER_ERROR_RESOLVED,
	
	/**
	 * Device settings have been initialised.
	 */
	SETTINGS_INITIALISED,
	
	/**
	 * Device plugins have been initialised.
	 */
	PLUGINS_INITIALISED,
	
	/**
	 * Plugin decoding has started.
	 */
	START_OF_PLUGINS_DECODE,
	
	/**
	 * Chip open attempt timeout.
	 */
	RF_CHIP_OPEN_TIMEOUT,
	
	/**
	 * Smartcard chip getting out.
	 */
	RF_CHIP_REMOVAL_SUCCESS,
	
	/**
	 * Smartcard chip not getting out.
	 */
	RF_CHIP_REMOVAL_TIMEOUT,
	
	/**
	 * The reader is ready to scan a contactless smart card.
	 */
	READY_FOR_SMARTCARD,
	
	/**
	 * The reader is resolving an error, no further calls should be made until the error is resolved.
	 */
	BEGIN_RESOLVING_ERROR,
	
	/**
	 * The reader has successfully opened the specified COM port and is ready to send/receive data.
	 */
	COM_PORT_OPEN,
	
	/**
	 * The reader has closed the COM port and can no longer send/receive data.
	 */
	COM_PORT_CLOSED,
	
	/**
	 * Reserved.
	 */
	READING_DATA,
	
	/**
	 * Reserved.
	 */
	DATA_READ,
	
	/**
	 * MSR swipe data is being sent now.
	 */
	START_OF_SWIPE_DATA,
	
	/**
	 * MSR swipe data has been completely sent.
	 */
	END_OF_SWIPE_DATA,
	
	/**
	 * A new mmmr device has been connected.
	 */
	DEVICE_CONNECTED,
	
	/**
	 * The previously conected mmmr device has been disconnected.
	 */
	DEVICE_DISCONNECTED,
	
	/**
	 * A new SingleSwipe (swipe only model) device has been connected.
	 */
	SWIPE_READER_CONNECTED,
	
	/**
	 * The previously conected SingleSwipe (swipe only model) device has been disconnected.
	 */
	SWIPE_READER_DISCONNECTED,

	/**
	 * The state of the reader has changed.
	 */
	READER_STATE_CHANGED,
	
	/**
	 * UHF timeout has occured.
	 */
	UHF_READ_TIMEOUT,
	
	/**
	 * UHF read has completed.
	 */
	UHF_READ_COMPLETE,
	
	/**
	 * Document feed has completed.
	 */
	DOC_FEED_COMPLETE,
	
	/**
	 * Document feed has failed.
	 */
	DOC_FEED_FAILED,
	
	/**
	 * Dirt has been detected on the scanner window.
	 */
	DIRT_DETECTED_ON_SCANNER_WINDOW
}
