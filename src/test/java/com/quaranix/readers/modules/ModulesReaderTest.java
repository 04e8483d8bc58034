/*
 * Runs the static logging, error-text and config-folder calls of modules.Reader without
 * initialising a reader. Logging at level 3 with mask 0x1 keeps only messages within both limits,
 * and ShutdownLogging comes before the file is read back.
 */
package com.quaranix.readers.modules;

import static org.junit.Assert.assertEquals;

import com.quaranix.readers.ErrorCode;
import com.quaranix.readers.LoggingSettings;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

/** modules.Reader's logging, error texts and config folder, through the low-level stand-in. */
public class ModulesReaderTest
{
	@Test
	public void logsWithinTheLevelAndMaskAndGivesTexts() throws Exception
	{
		File lLog = new File(System.getenv("READER_DATA_DIR"), "reader.log");
		lLog.delete();
		// The first call of this JVM, so it has to load the library itself.
		assertEquals(ErrorCode.NO_ERROR_OCCURRED, Reader.GetLoggingSettings(new LoggingSettings()));
		assertEquals(ErrorCode.NO_ERROR_OCCURRED, Reader.InitialiseLogging(true, 3, 0x1, lLog.getPath()));
		Reader.LogMessage(3, 0x1, "here : ", "kept");
		// Level 4 is above the set level 3 and is dropped.
		Reader.LogMessage(4, 0x1, "here : ", "too detailed");
		// Mask 0x2 falls outside 0x1, so this line is not written, yet the call still returns
		// NO_ERROR_OCCURRED.
		assertEquals(ErrorCode.NO_ERROR_OCCURRED, Reader.LogMessage(1, 0x2, "here : ", "another mask"));
		LoggingSettings lSettings = new LoggingSettings();
		// The settings read back are the level and mask just set.
		Reader.GetLoggingSettings(lSettings);
		assertEquals(3, lSettings.logLevel);
		assertEquals(0x1, lSettings.logMask);
		assertEquals(ErrorCode.NO_ERROR_OCCURRED, Reader.ShutdownLogging());
		assertEquals(Arrays.asList("here : kept"), Files.readAllLines(lLog.toPath()));
		StringBuffer lText = new StringBuffer();
		// ERROR_NOT_INITIALISED has the text "Not initialised", and the config folder matches
		// READER_CONFIG_DIR.
		assertEquals(ErrorCode.NO_ERROR_OCCURRED, Reader.GetErrorMessage(ErrorCode.ERROR_NOT_INITIALISED, lText));
		assertEquals("Not initialised", lText.toString());
		StringBuffer lDir = new StringBuffer();
		assertEquals(ErrorCode.NO_ERROR_OCCURRED, Reader.GetConfigDir(lDir));
		assertEquals(System.getenv("READER_CONFIG_DIR"), lDir.toString());
	}
}
