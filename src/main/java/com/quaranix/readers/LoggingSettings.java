/*
 * Holds a log level and a log mask as plain integers.
 */
package com.quaranix.readers;

public class LoggingSettings 
{
	public int logLevel;
	public int logMask;
}
