/*
 * Drives the SwipeReader program end to end over a simulated swipe reader whose folder is named by
 * READER_SWIPE_DIR. A test starts the program, drops a text file into the folder through swipe,
 * and then polls the program's static TYPE and DATA status with waitFor until the expected text
 * turns up. startAfterPreviousRun retries the start while a previous run still answers that it is
 * running. tearDown stops the program whenever the swipe layer is still initialised.
 * plainDataItemsIntoStatus instead calls the data callback directly, with no reader started.
 */
package brineDor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quaranix.readers.DataFormat;
import com.quaranix.readers.ErrorCode;
import com.quaranix.readers.FullPage.EventCode;
import com.quaranix.readers.FullPage.EventHandler;
import com.quaranix.readers.modules.Swipe.DataHandler;
import com.quaranix.readers.modules.Swipe.Reader;
import com.quaranix.readers.modules.Swipe.SwipeItem;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Runs the program as its main runs it, against the simulated swipe reader of the native
 * stand-in, whose folder the build names in READER_SWIPE_DIR.
 */
public class SwipeReaderTest
{
	/**
	 * Read once when the class loads; if READER_SWIPE_DIR is unset, the File constructor gets
	 * null, throws, and class initialisation fails.
	 */
	static final File prFolder = new File(System.getenv("READER_SWIPE_DIR"));

	/** Puts a swipe file into the folder under a dot name first, as a writer should. */
	public static void swipe(String aName, String aText) throws Exception
	{
		// The content is written under a dot-prefixed name and renamed only once complete, so the
		// file appears under its real name with all its bytes; the result of renameTo is asserted
		// because it reports failure only by returning false.
		File lTemp = new File(prFolder, "." + aName);
		Files.write(lTemp.toPath(), aText.getBytes("US-ASCII"));
		assertTrue(lTemp.renameTo(new File(prFolder, aName)));
	}

	static void waitFor(String aType, String aDataPart) throws Exception
	{
		// Polls up to 100 times, 50 ms apart, so about 5 seconds, until the type matches exactly
		// and the data contains the part; if time runs out, the asserts below fail and show the
		// last status.
		for (int lLoop = 0; lLoop < 100 && !(SwipeReader.getTYPE().equals(aType) && SwipeReader.getDATA().contains(aDataPart)); lLoop++)
		{
			Thread.sleep(50);
		}
		assertEquals(aType, SwipeReader.getTYPE());
		assertTrue(SwipeReader.getDATA(), SwipeReader.getDATA().contains(aDataPart));
	}

	/** Starts the program, waiting out the previous run's end, until its reader is connected. */
	static void startProgram() throws Exception
	{
		startAfterPreviousRun();
		waitFor("STEP", "SCANNER CONNECTED");
	}

	static void startAfterPreviousRun() throws Exception
	{
		// Blanks the status first, so the loop below reacts to this start's answer and not to a
		// value left over from before.
		SwipeReader.setValue("blank", "blank");
		SwipeReader.getInstance().start("");
		// While the previous run still answers that it is running, blanks and starts again, up to
		// 50 times at 100 ms, about 5 seconds; any other answer ends the loop.
		for (int lLoop = 0; lLoop < 50 && SwipeReader.getDATA().equals("SCANNER IS RUNNING AS WELL AS PROCESS"); lLoop++)
		{
			Thread.sleep(100);
			SwipeReader.setValue("blank", "blank");
			SwipeReader.getInstance().start("");
		}
	}

	@Before
	public void setUp() throws Exception
	{
		prFolder.mkdirs();
	}

	@After
	public void tearDown() throws Exception
	{
		// Stops the program only while the static swipe layer is still initialised.
		if (Reader.IsInitialised())
		{
			SwipeReader.getInstance().stop();
		}
	}

	@Test
	public void swipedPassportCodelineIsDecoded() throws Exception
	{
		startProgram();
		// A two-line passport codeline; the expected DATE_OF_BIRTH 12-8-1974 comes from the digits
		// 740812 in the second line, printed day-month-year without leading zeros.
		swipe("passport.ocr", "P<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<<<<<<<<<\nL898902C36UTO7408122F1204159ZE184226B<<<<<10\n");
		waitFor("RESULT", "SURNAME : ERIKSSON, GIVEN_NAME : ANNA MARIA, SECOND_NAME : MARIA, FIRST_NAME : ANNA, "
				+ "DATE_OF_BIRTH : 12-8-1974, GENDER : Female, ABB_GENDER : F, NATIONALITY : UTO, DATE_OF_EXPIRY : 15-4-2012, "
				+ "DOC_ID : P, DOC_NUMBER : L898902C3, DOC_TYPE : P, ISSUING_STATE : UTO");
	}

	/**
	 * Header lines, then one element per line made of a three-letter code and its value, e.g.
	 * DCSSMITH and DACJOHN.
	 */
	public static final String AAMVA_LICENCE = "@\n\u001e\rANSI 636014080102DL00410288ZC03290015DLDAQD1234562\nDCSSMITH\nDACJOHN\n"
			+ "DADQUINCY\nDCUJR\nDBD08312013\nDBB07041973\nDBA07042030\nDBC1\nDAU069 in\nDAYBRO\nDAG123 MAIN STREET\n"
			+ "DAISACRAMENTO\nDAJCA\nDAK95823    \nDCGUSA\nDAW180\nDAZBLK\r\nZCZCAGRN\r";

	@Test
	public void swipedLicenceIsDecoded() throws Exception
	{
		startProgram();
		swipe("licence.pdf417", AAMVA_LICENCE);
		// The result arrives as several RESULT lines, so each waitFor looks for a part that one of
		// them holds; HEIGHT 69 in and WEIGHT 180 come from DAU and DAW.
		waitFor("RESULT", "NAME_SUFFIX : JR, FULL_NAME : JOHN QUINCY SMITH JR, GIVEN_NAME : JOHN QUINCY, FORE_NAME : JOHN, "
				+ "MIDDLE_NAME : QUINCY, SURNAME : SMITH, GENDER : Male, ABB_GENDER : M, HEIGHT : 69 MEASUREMENT_IN, "
				+ "WEIGHT : 180 MEASUREMENT_LB");
		// DBB07041973 is read as month, day and year and printed as 4-7-1973, and DAK loses its
		// trailing spaces to give 95823.
		waitFor("RESULT", "COUNTRY : USA, STATE : CA, CITY : SACRAMENTO, STREET : 123 MAIN STREET, POSTAL_CODE : 95823, "
				+ "DATE_OF_BIRTH : 4-7-1973, DATE_OF_EXPIRY : 4-7-2030");
		waitFor("RESULT", "ISSUE_DATE : 31-8-2013, LICENCE_NUMBER : D1234562, ISSUER_NAME : California, "
				+ "JURISDICTION_VERSION : 1, VERSION : 8, FILE_TYPE : ANSI, IIN : 636014, DOC_TYPE : AAMVA");
	}

	@Test
	public void readerEventsIntoStatus() throws Exception
	{
		startProgram();
		// A link to a file that does not exist gives a swipe file that cannot be read, and the
		// program is expected to report the reader error and then its recovery.
		Files.createSymbolicLink(new File(prFolder, "unreadable.ocr").toPath(), new File(prFolder, "missing").toPath());
		waitFor("STEP", "READER_ERROR_RESOLVED - SCANNER CONNECTED.");
		// Removing the folder is expected to show as a disconnection, and creating it again as a
		// new connection.
		assertTrue(prFolder.delete());
		waitFor("STEP", "SWIPE_READER_DISCONNECTED - SCANNER IS STOPPED.");
		prFolder.mkdirs();
		waitFor("STEP", "SCANNER CONNECTED");
	}

	@Test
	public void plainDataItemsIntoStatus()
	{
		SwipeReader lProgram = SwipeReader.getInstance();
		// The four bytes 0, 0, 1, 2 read as a big-endian int give 1*256+2 = 258.
		lProgram.OnSwipeReaderData(SwipeItem.RTE_DATA, DataFormat.INT, 4, new byte[] { 0, 0, 1, 2 });
		assertEquals("RTE_DATA = 258", SwipeReader.getDATA());
		// 0x3F800000 is the IEEE 754 single-precision bit pattern for 1.0.
		lProgram.OnSwipeReaderData(SwipeItem.RTE_DATA, DataFormat.FLOAT, 4, new byte[] { 0x3F, (byte) 0x80, 0, 0 });
		assertEquals("RTE_DATA = 1.0", SwipeReader.getDATA());
		lProgram.OnSwipeReaderData(SwipeItem.RTE_DATA, DataFormat.BOOLEAN, 1, new byte[] { 1 });
		assertEquals("RTE_DATA = true", SwipeReader.getDATA());
		// The length 2 limits the output to the first two bytes: 0x0A and 0xF0 print as lower-case
		// hex without leading zeros, each followed by a space, and 0x55 is left out.
		lProgram.OnSwipeReaderData(SwipeItem.WHOLE_DATA, DataFormat.BYTE_ARRAY, 2, new byte[] { 0x0A, (byte) 0xF0, 0x55 });
		assertEquals("RESULT BYTE_ARRAY", SwipeReader.getTYPE());
		assertEquals("WHOLE_DATA = a f0 ", SwipeReader.getDATA());
	}

	@Test
	public void malformedCodelineGivesError() throws Exception
	{
		startProgram();
		// A codeline cut short, which is expected to end in a decode error instead of a result.
		swipe("bad.ocr", "P<UTOERIKSSON<<ANNA\nL898902C36UTO\n");
		waitFor("ERROR", "ERROR_DECODE_ERROR");
	}

	@Test
	public void stopEndsTheReaderAndItStartsAgain() throws Exception
	{
		startProgram();
		// A second start while the scanner runs only reports that it is already running.
		SwipeReader.getInstance().start("");
		assertEquals("SCANNER IS RUNNING AS WELL AS PROCESS", SwipeReader.getDATA());
		SwipeReader.getInstance().stop();
		assertEquals("THE SCANNER IS CLOSED", SwipeReader.getDATA());
		// The error comes before the listening loop has seen the stop, and must not keep it polling.
		SwipeReader.getInstance().stop();
		waitFor("ERROR", "ERROR_NOT_INITIALISED - SCANNER ALREADY STOPPED");
		startProgram();
	}

	@Test
	public void startFailsWhenTheSwipeLayerIsAlreadyInitialised() throws Exception
	{
		// Initialising the swipe layer directly before the program starts makes the program's own
		// initialise fail with ERROR_ALREADY_INITIALISED.
		Handler lHandler = new Handler();
		assertEquals(ErrorCode.NO_ERROR_OCCURRED, Reader.Initialise(lHandler, lHandler));
		startAfterPreviousRun();
		waitFor("ERROR", "FAILED TO INITIALISE! - ERROR_ALREADY_INITIALISED");
	}

	/**
	 * Handlers that do nothing, needed only so Reader.Initialise has objects to call.
	 */
	static class Handler implements DataHandler, EventHandler
	{
		public void OnSwipeReaderData(SwipeItem aItem, DataFormat aFormat, int aLength, byte[] aData)
		{
		}

		public void OnFullPageReaderEvent(EventCode aEvent)
		{
		}
	}
}
