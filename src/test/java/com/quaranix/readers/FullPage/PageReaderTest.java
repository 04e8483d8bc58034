/*
 * Exercises FullPage.Reader against simulated scanner folders, the first of which
 * READER_SCANNER_DIRS names. The test object is every handler the reader takes: data callbacks
 * record their types in prData, events go into the blocking queue prEvents that waitFor drains,
 * and the authentication and RFID callbacks each log one line into prCalls. A document is put down
 * by renaming a finished folder into the scanner folder, and readNext empties that folder first.
 * setUp builds a fresh Reader for each test, and tearDown shuts it down and deletes
 * ReaderSettings.txt.
 */
package com.quaranix.readers.FullPage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.quaranix.readers.ErrorCode;
import com.quaranix.readers.ErrorHandler;
import com.quaranix.readers.modules.rfid.CertificateHandler;
import com.quaranix.readers.modules.rfid.CertificateObject;
import com.quaranix.readers.modules.rfid.CertificateType;
import com.quaranix.readers.modules.rfid.SignRequestHandler;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The page reader through FullPage.Reader, over the stand-in's simulated scanner folders. */
public class PageReaderTest implements DataHandler, EventHandler, ErrorHandler, AuthenticationImageHandler,
		AuthenticationResultsHandler, CertificateHandler, SignRequestHandler
{
	static final String PASSPORT = "P<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<<<<<<<<<\nL898902C36UTO7408122F1204159ZE184226B<<<<<10\n";
	/**
	 * Changing the birth date's check digit from 2 to 5 keeps the codeline's shape but makes the
	 * date's check fail.
	 */
	static final String FAILING = PASSPORT.replace("7408122", "7408125");
	/**
	 * Only the first of the colon-separated folders is used.
	 */
	static final File SCANNER = new File(System.getenv("READER_SCANNER_DIRS").split(":")[0]);

	/**
	 * A blocking queue, so that waitFor can wait for events with a timeout.
	 */
	final BlockingQueue<EventCode> prEvents = new LinkedBlockingQueue<EventCode>();
	final List<DataType> prData = new ArrayList<DataType>();
	final List<String> prCalls = new ArrayList<String>();
	/**
	 * Decides both whether the RFID callbacks fill a buffer and what they return.
	 */
	boolean prAnswer;
	/**
	 * When set, the reader is disabled as soon as a document's data ends, before the test looks at
	 * the state.
	 */
	boolean prDisableAtEnd;
	Reader prReader;

	public void OnFullPageReaderAuthenticationImage(AuthenticationDataType aId, byte[] aImage, char[] aFormat, byte[] aTextBox, char[] aTextBoxFormat)
	{
		// Records the id, the format and the image bytes as text, e.g. AUTH_UV_PATTERN BMP UV.
		prCalls.add(aId + " " + new String(aFormat) + " " + new String(aImage));
	}

	public void OnFullPageReaderAuthenticationResults(AuthenticationResult aId, char[] aData)
	{
		prCalls.add(aId + " " + new String(aData));
	}

	public boolean OnRFIDCertificateCallback(char[] aChallenge, int aLength, CertificateType aType, CertificateObject aObject)
	{
		// Only the first aLength chars of the challenge are logged; the smart card test expects
		// the document number here.
		prCalls.add(aType + " " + new String(aChallenge, 0, aLength));
		if (prAnswer)
		{
			aObject.SetCertBuffer("CERTIFICATE".getBytes());
		}
		return prAnswer;
	}

	public boolean OnRFIDSignRequestCallback(byte[] aData, byte[] aDigest, CertificateType aType, CertificateObject aObject)
	{
		prCalls.add(aType + " " + aData.length + " " + aDigest.length);
		if (prAnswer)
		{
			aObject.SetCertBuffer("SIGNATURE".getBytes());
		}
		return prAnswer;
	}

	/** Removes the document on the window and puts the next one down, then waits for its read. */
	void readNext(String aName, String... aFiles) throws Exception
	{
		// Clears the window and both logs first, so the lists hold only what this document's read
		// produces.
		empty(SCANNER);
		prData.clear();
		prCalls.clear();
		putDocument(aName, aFiles);
		waitFor(EventCode.END_OF_DOCUMENT_DATA);
	}

	/** The one-byte item of the last read. */
	byte item(DataType aType)
	{
		// A one-byte buffer, so only items that fit in a single byte can pass the assert.
		byte[] lData = new byte[1];
		assertEquals(ErrorCode.NO_ERROR_OCCURRED, prReader.GetData(aType, lData, new int[1]));
		return lData[0];
	}

	public void OnFullPageReaderData(DataType aType, int aLength, byte[] aData)
	{
		prData.add(aType);
	}

	public void OnFullPageReaderEvent(EventCode aEvent)
	{
		// Disabling happens inside the callback, before the event is queued, so the state change
		// has already been requested by the time waitFor sees END_OF_DOCUMENT_DATA.
		if (aEvent == EventCode.END_OF_DOCUMENT_DATA && prDisableAtEnd)
		{
			prReader.SetState(ReaderState.READER_DISABLED, false);
		}
		prEvents.add(aEvent);
	}

	public void OnMMMReaderError(ErrorCode aCode, String aMessage)
	{
	}

	/** Puts a document folder holding the given files down on the window. */
	static void putDocument(String aName, String... aFiles) throws Exception
	{
		File lTemp = new File(SCANNER, "." + aName);
		lTemp.mkdirs();
		// aFiles holds pairs of name and content, so its count must be even; an odd count runs
		// past the end at aFiles[lLoop + 1].
		for (int lLoop = 0; lLoop < aFiles.length; lLoop += 2)
		{
			Files.write(new File(lTemp, aFiles[lLoop]).toPath(), aFiles[lLoop + 1].getBytes("ISO-8859-1"));
		}
		// The folder is filled under a dot name and renamed only once complete, so the document
		// appears on the window with all its files.
		assertTrue(lTemp.renameTo(new File(SCANNER, aName)));
	}

	/** Waits for the event, passing over others. */
	void waitFor(EventCode aEvent) throws Exception
	{
		// Each poll waits up to 5 seconds; other events are passed over, and a null poll, meaning
		// nothing came in time, fails the assert.
		for (EventCode lEvent = prEvents.poll(5, TimeUnit.SECONDS); lEvent != aEvent; lEvent = prEvents.poll(5, TimeUnit.SECONDS))
		{
			assertNotNull("no " + aEvent, lEvent);
		}
	}

	static void empty(File aDir)
	{
		File[] lFiles = aDir.listFiles();
		// listFiles gives null for a plain file or a missing folder, which ends the recursion; the
		// given folder itself is kept, and only its contents are deleted.
		for (int lLoop = 0; lFiles != null && lLoop < lFiles.length; lLoop++)
		{
			empty(lFiles[lLoop]);
			lFiles[lLoop].delete();
		}
	}

	@Before
	public void setUp() throws Exception
	{
		SCANNER.mkdirs();
		empty(SCANNER);
		prReader = new Reader();
	}

	@After
	public void tearDown()
	{
		if (prReader.IsInitialised())
		{
			prReader.Shutdown();
		}
		// Deletes ReaderSettings.txt from the config folder after every test, including the one
		// that calls SaveSettings.
		new File(System.getenv("READER_CONFIG_DIR"), "ReaderSettings.txt").delete();
	}

	ErrorCode initialise()
	{
		return prReader.Initialise(this, this, this, null, false, false, 0);
	}

	@Test
	public void readsADocumentPutDown() throws Exception
	{
		assertEquals(ErrorCode.NO_ERROR_OCCURRED, initialise());
		// Waits for the plugin event before asking about scanners.
		waitFor(EventCode.PLUGINS_INITIALISED);
		StringBuffer lScanners = new StringBuffer();
		int[] lCount = new int[1];
		assertEquals(ErrorCode.NO_ERROR_OCCURRED, prReader.GetConnectedScanners(lScanners, lCount));
		// The connected scanners come as a comma-separated list, and the first is expected to be
		// named after the scanner folder.
		assertEquals(SCANNER.getName(), lScanners.toString().split(",")[0]);
		assertEquals(ErrorCode.ERROR_PARAMETER_INVALID, prReader.SelectScanner("none"));
		// Adds the visible image to what is read; it is the third data item expected below.
		assertEquals(ErrorCode.NO_ERROR_OCCURRED, prReader.SetDataToSend(DataToSend.SSVISIBLEIMAGE, 1));
		prDisableAtEnd = true;
		putDocument("passport", "codeline.ocr", PASSPORT, "face.bmp", "BM-image", "ir.png", "not the image format");
		waitFor(EventCode.DOC_ON_WINDOW);
		waitFor(EventCode.END_OF_DOCUMENT_DATA);
		// Three data callbacks are expected, with the visible image last.
		assertEquals(3, prData.size());
		assertEquals(DataType.CD_IMAGEVIS, prData.get(2));
		// 200 bytes hold both the codeline and the 8-byte image text, and each GetData writes its
		// length back into lLength.
		byte[] lData = new byte[200];
		int[] lLength = new int[1];
		assertEquals(ErrorCode.NO_ERROR_OCCURRED, prReader.GetData(DataType.CD_CODELINE_DATA, lData, lLength));
		assertEquals("ERIKSSON", prReader.ConstructCodelineData(lData).Surname);
		// The extra 0 picks the first item of the image type.
		assertEquals(ErrorCode.NO_ERROR_OCCURRED, prReader.GetData(DataType.CD_IMAGEVIS, lData, lLength, 0));
		assertEquals("BM-image", new String(lData, 0, lLength[0], "ISO-8859-1"));
		assertTrue(prReader.IsDocumentOnWindow());
		// The document is still on the window, so a second read succeeds, and the state stays
		// disabled as the end-of-data callback set it.
		assertEquals(ErrorCode.NO_ERROR_OCCURRED, prReader.ReadDocument());
		assertEquals(ReaderState.READER_DISABLED, prReader.GetState());
	}

	@Test
	public void stateRulesAndTheirErrors() throws Exception
	{
		assertEquals(ReaderState.READER_NOT_INITIALISED, prReader.GetState());
		// Before Initialise, calls fail with ERROR_NOT_INITIALISED and the state reports it.
		assertEquals(ErrorCode.ERROR_NOT_INITIALISED, prReader.ReadDocument());
		assertEquals(ErrorCode.NO_ERROR_OCCURRED, initialise());
		assertEquals(ErrorCode.ERROR_ALREADY_INITIALISED, initialise());
		// With the reader enabled and the window empty, ReadDocument has nothing to read and
		// WaitForDocumentOnWindow(100) gives up after 100 ms.
		assertEquals(ErrorCode.ERROR_NO_DOC_ON_WINDOW, prReader.ReadDocument());
		assertEquals(ErrorCode.ERROR_TIMED_OUT, prReader.WaitForDocumentOnWindow(100));
		// Switching to the reading state by request is refused, while disabling is allowed and
		// raises READER_STATE_CHANGED.
		assertEquals(ErrorCode.ERROR_INVALID_STATE_CHANGE, prReader.SetState(ReaderState.READER_READING, false));
		assertEquals(ErrorCode.NO_ERROR_OCCURRED, prReader.SetState(ReaderState.READER_DISABLED, false));
		waitFor(EventCode.READER_STATE_CHANGED);
		putDocument("passport", "codeline.ocr", PASSPORT);
		// Once the reader is disabled, the waiting document is read only when ReadDocument is
		// called.
		assertEquals(ErrorCode.NO_ERROR_OCCURRED, prReader.WaitForDocumentOnWindow(2000));
		assertEquals(ErrorCode.NO_ERROR_OCCURRED, prReader.ReadDocument());
		int[] lLength = new int[1];
		// A too-small buffer fails but still reports the needed length, here the whole codeline
		// text.
		assertEquals(ErrorCode.ERROR_DATA_BUFFER_TOO_SMALL, prReader.GetData(DataType.CD_CODELINE, new byte[10], lLength));
		assertEquals(PASSPORT.length(), lLength[0]);
		// Index 1 is out of range because the read produced a single codeline item, and after
		// ClearData index 0 is out of range too.
		assertEquals(ErrorCode.ERROR_INDEX_OUT_OF_BOUNDS, prReader.GetDataLength(DataType.CD_CODELINE, lLength, 1));
		assertEquals(ErrorCode.NO_ERROR_OCCURRED, prReader.ClearData());
		assertEquals(ErrorCode.ERROR_INDEX_OUT_OF_BOUNDS, prReader.GetDataLength(DataType.CD_CODELINE, lLength));
		ErrorCode[] lLast = new ErrorCode[1];
		StringBuffer lMessage = new StringBuffer();
		// GetLastError reports the most recent failure, the out-of-range index just above.
		prReader.GetLastError(lLast, lMessage);
		assertEquals(ErrorCode.ERROR_INDEX_OUT_OF_BOUNDS, lLast[0]);
		assertEquals(ReaderState.READER_DISABLED, prReader.GetState());
		// Reset takes the reader from disabled back to enabled.
		assertEquals(ErrorCode.NO_ERROR_OCCURRED, prReader.Reset());
		assertEquals(ReaderState.READER_ENABLED, prReader.GetState());
	}

	@Test
	public void dataToSendFlagWordsDecideWhatIsRead() throws Exception
	{
		// A flag word given to the constructor comes back unchanged, e.g. 0x41.
		assertEquals(0x41, new DataToSend(0x41).getDataToSendFlag());
		DataToSend lFlags = new DataToSend();
		lFlags.setBarcodeData(true);
		lFlags.setHumanReadableZone(true);
		lFlags.setValidateCodelineChecksum(true);
		// The setters set the SSBARDATA, SSHRZ and SSCHECKSUM bits, and a DataToSend built from
		// that word gives the same word back.
		assertEquals(DataToSend.SSBARDATA | DataToSend.SSHRZ | DataToSend.SSCHECKSUM, new DataToSend(lFlags.getDataToSendFlag()).getDataToSendFlag());
		assertEquals(ErrorCode.NO_ERROR_OCCURRED, initialise());
		// The second argument 1 turns the given flags on and 0 turns SSCODELINE off, leaving a
		// single data callback for the passport.
		prReader.SetDataToSend(lFlags.getDataToSendFlag(), 1);
		prReader.SetDataToSend(DataToSend.SSCODELINE, 0);
		putDocument("passport", "codeline.ocr", PASSPORT);
		waitFor(EventCode.END_OF_DOCUMENT_DATA);
		assertEquals(1, prData.size());
		byte[] lCheck = new byte[1];
		assertEquals(ErrorCode.NO_ERROR_OCCURRED, prReader.GetData(DataType.CD_CHECKSUM, lCheck, new int[1]));
		// The checksum item is the single char '6'.
		assertEquals('6', lCheck[0]);
	}

	@Test
	public void savedSettingsComeBackAtTheNextInitialise() throws Exception
	{
		assertEquals(ErrorCode.NO_ERROR_OCCURRED, initialise());
		// Image format, plugin state and swipe settings are set and then saved; the changes made
		// after SaveSettings are not saved.
		prReader.SetImageFormatSetting(ImageFormat.PNG);
		prReader.EnablePlugin("Code39", true);
		com.quaranix.readers.modules.Swipe.DataToSend lSwipe = new com.quaranix.readers.modules.Swipe.DataToSend();
		prReader.SetSwipeDataToSend(lSwipe);
		assertEquals(ErrorCode.NO_ERROR_OCCURRED, prReader.SaveSettings());
		prReader.SetImageFormatSetting(ImageFormat.JPEG);
		prReader.EnablePlugin("Code39", false);
		prReader.Shutdown();
		// The second initialise brings back the saved values, PNG with Code39 on, not the later
		// JPEG with Code39 off.
		assertEquals(ErrorCode.NO_ERROR_OCCURRED, initialise());
		ImageFormat[] lFormat = new ImageFormat[1];
		prReader.GetImageFormatSetting(lFormat);
		assertEquals(ImageFormat.PNG, lFormat[0]);
		boolean[] lEnabled = new boolean[1];
		prReader.IsPluginEnabled("Code39", lEnabled);
		assertArrayEquals(new boolean[] { true }, lEnabled);
		// Set to 1 beforehand, so the assert proves that GetSwipeDataToSend overwrote it with the
		// saved 0.
		lSwipe.puAAMVA = 1;
		prReader.GetSwipeDataToSend(lSwipe);
		assertEquals(0, lSwipe.puAAMVA);
		// GetConfigDir is used here in a form that returns a String, while GetDataDir fills a
		// StringBuffer; both match the environment's folders.
		assertEquals(System.getenv("READER_CONFIG_DIR"), prReader.GetConfigDir());
		StringBuffer lDataDir = new StringBuffer();
		assertEquals(ErrorCode.NO_ERROR_OCCURRED, prReader.GetDataDir(lDataDir));
		assertEquals(System.getenv("READER_DATA_DIR"), lDataDir.toString());
	}

	@Test
	public void logsAndGivesErrorTexts() throws Exception
	{
		assertEquals(ErrorCode.NO_ERROR_OCCURRED, initialise());
		File lLog = new File(System.getenv("READER_DATA_DIR"), "page.log");
		lLog.delete();
		// Level 2 with mask 1, so a message at level 3 is beyond the level and is not written.
		assertEquals(ErrorCode.NO_ERROR_OCCURRED, prReader.EnableLogging(true, 2, 1, lLog.getPath()));
		prReader.LogMessage(2, 1, "here : ", "kept");
		prReader.LogMessage(3, 1, "here : ", "too detailed");
		// Logging is switched off before the file is read, and the file must hold only the level 2
		// line.
		prReader.EnableLogging(false, 0, 0, "");
		assertEquals(Arrays.asList("here : kept"), Files.readAllLines(lLog.toPath()));
		StringBuffer lText = new StringBuffer();
		// Error codes have fixed texts, e.g. ERROR_NO_DOC_ON_WINDOW gives "No doc on window".
		assertEquals(ErrorCode.NO_ERROR_OCCURRED, prReader.GetErrorMessage(ErrorCode.ERROR_NO_DOC_ON_WINDOW, lText));
		assertEquals("No doc on window", lText.toString());
	}

	@Test
	public void pluginDecodesABarcodeOnlyWhileOn() throws Exception
	{
		assertEquals(ErrorCode.NO_ERROR_OCCURRED, initialise());
		StringBuffer lName = new StringBuffer();
		// Plugin index 0 is PDF417 and index 3 is past the end; enabling a name no plugin has
		// gives ERROR_PLUGIN_ERROR.
		assertEquals(ErrorCode.NO_ERROR_OCCURRED, prReader.GetPluginName(lName, 0));
		assertEquals("PDF417", lName.toString());
		assertEquals(ErrorCode.ERROR_INDEX_OUT_OF_BOUNDS, prReader.GetPluginName(new StringBuffer(), 3));
		assertEquals(ErrorCode.ERROR_PLUGIN_ERROR, prReader.EnablePlugin("none", true));
		// With the plugin off, a barcode file yields no data and no features.
		readNext("off", "code.pdf417", "BARCODE TEXT\n");
		assertEquals(0, prReader.GetPluginFeatureCount("PDF417"));
		assertEquals(0, prData.size());
		prReader.EnablePlugin("PDF417", true);
		// With the plugin on, the feature keeps the text's leading space but drops its trailing
		// newline.
		readNext("on", "code.pdf417", " BARCODE TEXT\n");
		PluginDataFeature lFeature = new PluginDataFeature();
		assertEquals(ErrorCode.NO_ERROR_OCCURRED, prReader.FillPluginDataFeature("PDF417", 0, lFeature));
		assertEquals(" BARCODE TEXT", lFeature.FindPluginPart("BarcodeData"));
		// Only one feature was found, so index 1 is out of range.
		assertEquals(ErrorCode.ERROR_INDEX_OUT_OF_BOUNDS, prReader.FillPluginDataFeature("PDF417", 1, lFeature));
		byte[] lData = new byte[100];
		int[] lLength = new int[1];
		assertEquals(ErrorCode.NO_ERROR_OCCURRED, prReader.GetData(DataType.CD_BARCODE_PDF417, lData, lLength));
		// The buffer is cut to the written length first, and ConstructPluginData then reports one
		// feature whose data is the barcode text.
		PluginData lPlugin = prReader.ConstructPluginData(Arrays.copyOf(lData, lLength[0]));
		assertEquals(PluginID.MMM_PID_2DBarcode_PDF417, lPlugin.puFeatureTypeID);
		assertEquals(1, lPlugin.puTotalFeatures);
		assertEquals(" BARCODE TEXT", new String(lPlugin.puData, 0, lPlugin.puDataLen));
	}

	@Test
	public void securityCheckReachesBothAuthenticationHandlers() throws Exception
	{
		assertEquals(ErrorCode.NO_ERROR_OCCURRED, initialise());
		// Both authentication handlers are this object, and SSSECURITYCHECK turns the check on.
		prReader.SetAuthenticationCallbacks(this, this);
		prReader.SetDataToSend(DataToSend.SSSECURITYCHECK, 1);
		readNext("pass", "codeline.ocr", PASSPORT, "uv.bmp", "UV");
		// The expected order is document name, results text, success, and then the UV image, whose
		// format is BMP and whose bytes are the file's UV.
		assertEquals(Arrays.asList("AUTH_RESULT_DOCUMENT_NAME P UTO", "AUTH_RESULT_RESULTS Check digits hold", "AUTH_RESULT_SUCCESS ",
				"AUTH_UV_PATTERN BMP UV"), prCalls);
		assertEquals(1, item(DataType.CD_SECURITYCHECK));
		// The failing birth-date check digit turns the third call into AUTH_RESULT_FAILS and the
		// check item from 1 to 0.
		readNext("fail", "codeline.ocr", FAILING);
		assertEquals("AUTH_RESULT_FAILS ", prCalls.get(2));
		assertEquals(0, item(DataType.CD_SECURITYCHECK));
	}

	@Test
	public void smartCardAsksBothRfidHandlers() throws Exception
	{
		// The fourth argument is this object as certificate handler, where initialise passes null.
		assertEquals(ErrorCode.NO_ERROR_OCCURRED, prReader.Initialise(this, this, this, this, false, false, 0));
		prReader.SetSignRequestCallback(this);
		prReader.SetDataToSend(DataToSend.SSSMARTCARD, 1);
		prAnswer = true;
		readNext("chip", "codeline.ocr", PASSPORT);
		// The certificate callback gets the document number L898902C3 as its challenge, and the
		// sign request gets the whole codeline text as data with a 32-byte digest.
		assertEquals(Arrays.asList("CT_DOC_SIGNER_CERT L898902C3", "CT_IS_PRIVATE_KEY " + PASSPORT.length() + " 32"), prCalls);
		assertEquals(1, item(DataType.CD_VALIDATE_DOC_SIGNER_CERT));
		// With answers given, the signer certificate validates as 1 and terminal authentication
		// reports 2; when refused, these drop to 0 and 1.
		assertEquals(2, item(DataType.CD_SCTERMINAL_AUTHENTICATION_STATUS));
		prAnswer = false;
		readNext("refused", "codeline.ocr", PASSPORT);
		assertEquals(0, item(DataType.CD_VALIDATE_DOC_SIGNER_CERT));
		assertEquals(1, item(DataType.CD_SCTERMINAL_AUTHENTICATION_STATUS));
	}
}
