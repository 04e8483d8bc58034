package com.quaranix.readers.FullPage;

/**
*   enum ReaderState
*   Page Reader states.
*   @see Reader#GetState
*   @see Reader#SetState
*/
public enum ReaderState
{
    /**
     *   Reader is not initialised.
     */
	READER_NOT_INITIALISED,
    /**
     *   Reader is powered on and ready to use.
     */
	READER_ENABLED,
    /**
     *   Reader is either disabled or in the process of enabling.
     */
	READER_DISABLED,
    /**
     *   Reader is disabled and powered down.
     */
	READER_ASLEEP,
    /**
     *   Reader is reading a document.
     */
	READER_READING,
    /**
     *   Reader has reached an error state.
     */
	READER_ERRORED,
    /**
     *   Reader has experienced an error which cannot be recovered from.
     */
	READER_FATAL_ERRORED,
    /**
     *   Reader has been terminated.
     */
	READER_TERMINATED,
    /**
     *   Reader has been suspended.
     */
	READER_SUSPENDED
};
