/*
 * Connects to a card swipe reader through its vendor library and reports every step, event, data
 * item and error as a TYPE/DATA status pair in static fields. Only the last pair is kept. For a
 * decoded passport codeline or AAMVA licence, it builds a text line, puts it on the system
 * clipboard and presses Ctrl+V, so the text lands wherever keyboard focus is. start runs one
 * executor task that initialises the reader and then polls the shared GlobalVariable.readerState,
 * and stop shuts both down. Here the state is 0 while initialising, 1 after an error, 2 when
 * connected or reading, 3 at end of swipe and -1 when closed.
 */
package brineDor;

import com.quaranix.readers.AAMVAData;
import com.quaranix.readers.CodelineData;
import com.quaranix.readers.DataFormat;
import com.quaranix.readers.ErrorCode;
import com.quaranix.readers.ErrorHandler;
import com.quaranix.readers.FullPage.EventCode;
import com.quaranix.readers.FullPage.EventHandler;
import com.quaranix.readers.interop.Marshal;
import com.quaranix.readers.modules.Reader;
import com.quaranix.readers.modules.Swipe.DataHandler;
import com.quaranix.readers.modules.Swipe.SwipeItem;

import java.awt.AWTException;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The single instance is registered for all three reader callback kinds in startReader and is also
 * the clipboard owner in setClipboardContents.
 */
public class SwipeReader implements ErrorHandler, DataHandler, EventHandler, ClipboardOwner
{
	private static SwipeReader INSTANCE = null;
	private static int COUNTER = 0;
	/**
	 * STRUCT items buffered between the start and end of one swipe.
	 */
	private List<ReaderData> prDataList = new ArrayList<ReaderData>();
	/**
	 * TYPE and DATA start as "blank" and are overwritten by each step, event, data item and error,
	 * so getTYPE/getDATA return only the latest message.
	 */
	private static String TYPE = "blank";
	private static String DATA = "blank";
	/**
	 * Kept so start can call itself again with the same path when it replaces a terminated
	 * executor.
	 */
	private static String logPath;
	/**
	 * Filled from codeline lines, and reset to empty at the start of each swipe and on every
	 * reader error.
	 */
	private String prMRZ1;
	private String prMRZ2;
	private String prMRZ3;
	/**
	 * Null until the first start; whether it is null, terminated or still running decides what
	 * start does.
	 */
	private static ExecutorService eS = null;

	private SwipeReader()
	{
	}

	public static SwipeReader getInstance()
	{
		if (INSTANCE == null){
			INSTANCE = new SwipeReader();
		}
		return INSTANCE;
	}

	public static void main(String[] args)
	{
		// start returns at once because the reader work runs on the executor thread, and the hook
		// runs stop when the JVM exits.
		SwipeReader.getInstance().start("C:\\Users\\user\\Desktop\\");

		Runtime.getRuntime().addShutdownHook(new Thread(){
			public void run()
			{
				System.out.println("READER SHUTDOWN");
				SwipeReader.getInstance().stop();
			}
		});
	}

	/**
	 * The first call creates the executor and submits the listening task. If the previous executor
	 * has terminated, it is dropped and start recurses once, taking the first branch. Otherwise,
	 * including an executor that is shut down but not yet terminated, only a status is set.
	 */
	public void start(String _path)
	{
		logPath = _path;
		if (eS == null){
			eS = Executors.newSingleThreadExecutor();
			// The Thread object is used only as a Runnable: its run executes on the executor's own
			// thread and it is never started itself.
			Thread sThread = new Thread(new Runnable(){
				@Override
				public void run()
				{
					startListening();
				}
			});
			eS.execute(sThread);
		}else if (eS.isTerminated()){
			eS = null;
			start(logPath);
		}else{
			TYPE = "EVENT";
			DATA = "SCANNER IS RUNNING AS WELL AS PROCESS";
		}
	}

	private void startListening()
	{
		// If initialisation fails, only the status changes and the polling loop below still runs
		// until stop.
		startReader();

		int lState = -2;
		// This keeps the executor's only task alive, polling every 500 ms until stopReader sets
		// the state to -1 or stop has shut the executor down, whatever state a later event set.
		// While it runs, the executor is not terminated, so start() treats the scanner as running.
		do{
			lState = GlobalVariable.readerState.get();
			try{
				Thread.sleep(500);
			}catch (InterruptedException e){
				e.printStackTrace();
			}
		}while (lState != -1 && !eS.isShutdown());
	}

	private void startReader()
	{
		try{
			// Initialise below registers this instance as both data and event handler.
			GlobalVariable.readerState.set(0);
			TYPE = "STEP";
			DATA = "SCANNER INITIALIZATION";
			ErrorCode lResult = ErrorCode.NO_ERROR_OCCURRED;
			// The error handler is registered before Initialise is called.
			Reader.SetErrorHandler(this);
			lResult = com.quaranix.readers.modules.Swipe.Reader.Initialise(this, this);
			if (lResult == ErrorCode.NO_ERROR_OCCURRED){
				TYPE = "STEP";
				DATA = "SCANNER INITIALIZED";
			}else{
				TYPE = "ERROR";
				DATA = "FAILED TO INITIALISE! - " + lResult.toString();
			}
		}catch (Throwable ex){
			TYPE = "EXCEPTION";
			DATA = "UNABLE TO INITIALIZE. " + ex.getMessage();
		}
	}

	public void stop()
	{
		System.out.println("READER SHUTDOWN INITIATED");
		if (eS != null){
			// shutdown() lets the running task finish, which it does at its next poll.
			eS.shutdown();
			// After shutdown, stopReader sets -1, so the polling loop ends on either check within
			// about 500 ms.
			stopReader();
			System.out.println("READER SHUTDOWN");
		}else{
			// Calling stop before any start only reports this status.
			TYPE = "ERROR";
			DATA = "SCANNER NOT YET STARTED";
		}
	}

	private void stopReader()
	{
		TYPE = "STEP";
		DATA = "THE SCANNER IS CLOSED";
		GlobalVariable.readerState.set(-1);
		com.quaranix.readers.modules.Swipe.Reader.Shutdown();
	}

	// Provide the Implementation for the Events
	@Override
	public void OnFullPageReaderEvent(EventCode aEventType)
	{
		// Every event first gets this generic pair. Only the cases below replace it, so events
		// that fall to default keep the event name.
		TYPE = "EVENT";
		DATA = aEventType.toString();
		switch (aEventType){
		case BEGIN_RESOLVING_ERROR:
			TYPE = "STEP";
			DATA = aEventType.toString() + " - SCANNER NOT CONNECTED.";
			break;

		case READER_ERROR_RESOLVED:
			TYPE = "STEP";
			DATA = aEventType.toString() + " - SCANNER CONNECTED.";
			break;

		case SWIPE_READER_CONNECTED:
			GlobalVariable.readerState.set(2);
			TYPE = "STEP";
			DATA = "SCANNER CONNECTED";
			break;

		case SWIPE_READER_DISCONNECTED:
			TYPE = "STEP";
			DATA = aEventType.toString() + " - SCANNER IS STOPPED.";
			break;

		case START_OF_SWIPE_DATA:
			GlobalVariable.readerState.set(2);
			TYPE = "STEP";
			DATA = "START SWIPING DATA";
			// Blanks the MRZ fields so a new document starts without the previous one's lines.
			ClearFields();
			break;

		case END_OF_SWIPE_DATA:
			GlobalVariable.readerState.set(3);
			TYPE = "STEP";
			DATA = "DATA RECEIVING FROM SCANNER";
			// Buffered items are decoded in arrival order, and each decode pastes once, so a swipe
			// with two STRUCT items pastes twice.
			for (int i = 0; i < prDataList.size(); i++){
				DisplayStructData(prDataList.get(i).GetDataItem(), prDataList.get(i).GetDataLength(),
						prDataList.get(i).GetDataPtr());
			}
			System.out.println("Size :" + prDataList.size());
			// Clearing here leaves the buffer empty for the next swipe.
			prDataList.clear();
			break;

		case READING_DATA:
			GlobalVariable.readerState.set(2);
			TYPE = "STEP";
			DATA = "READING DATA";
			break;

		default:
			break;
		}
	}

	// Provide the Implementation for the Data to be received

	@Override
	public void OnSwipeReaderData(SwipeItem aDataItem, DataFormat aFormat, int aDataLen, byte[] aDataPtr)
	{
		// Only the STRUCT case keeps anything; the other formats just convert the bytes into the
		// status pair and paste nothing.
		switch (aFormat){
		case STRING_ASCII:
		  // Use the Marshal API class to achieve the conversion
			String lString = Marshal.toNewString(aDataPtr, aDataLen);
			TYPE = "RESULT STRING_ASCII";
			DATA = aDataItem.toString() + " = " + lString;
			break;

		case INT:
			int lInt = Marshal.toInt(aDataPtr);
			TYPE = "RESULT INT";
			DATA = aDataItem.toString() + " = " + lInt;
			break;

		case BOOLEAN:
			//  Return the boolean val
			boolean lBoolean = Marshal.toBoolean(aDataPtr);
			TYPE = "RESULT BOOLEAN";
			DATA = aDataItem.toString() + " = " + lBoolean;
			break;

		case BYTE:
			byte lByte = Marshal.toByte(aDataPtr);
			TYPE = "RESULT BYTE";
			DATA = aDataItem.toString() + " = " + lByte;
			break;

		case BYTE_ARRAY:
			// For bytes 0x01 and 0xAB the loop builds "1 ab ", with a trailing space after the
			// last value.
			StringBuffer lBytes = new StringBuffer();

			for (int loop = 0; loop < aDataLen; loop++){
				// Each byte is shown as its own value with no zero padding. So 0x0A prints as "a"
				// and 0xF0 prints as "f0".
				lBytes.append(Integer.toHexString(aDataPtr[loop] & 0xFF));
				lBytes.append(" ");
			}

			TYPE = "RESULT BYTE_ARRAY";
			DATA = aDataItem.toString() + " = " + lBytes;
			break;

		case FLOAT:
			float lFloat = Marshal.toFloat(aDataPtr);
			TYPE = "RESULT FLOAT";
			DATA = aDataItem.toString() + " = " + lFloat;
			break;

		case STRUCT:
			// STRUCT items are only buffered here. Every buffered item is decoded, and the list
			// cleared, when END_OF_SWIPE_DATA arrives.
			ReaderData lRd = new ReaderData(aDataItem, aDataLen, aDataPtr);
			prDataList.add(lRd);
			TYPE = "RESULT STRUCT";
			// DATA here shows the whole buffered list, not just this item.
			DATA = aDataItem.toString() + " = " + prDataList;
			break;

		default:
			break;
		}
	}

	// Provide the Implementation for the ErrorHandler

	@Override
	public void OnMMMReaderError(ErrorCode aErrorCode, String aErrorMsg)
	{
		// Every error sets this pair, clears the MRZ fields and sets state 1; only
		// ERROR_NOT_INITIALISED gets a replacement message.
		TYPE = "ERROR";
		DATA = aErrorCode.toString() + " - " + aErrorMsg.toUpperCase();
		switch (aErrorCode){
		case ERROR_NOT_INITIALISED:
			TYPE = "ERROR";
			DATA = aErrorCode.toString() + " - " + "SCANNER ALREADY STOPPED. TRY STARTING THE SCANNER.";
			break;

		default:
			break;
		}
		ClearFields();
		GlobalVariable.readerState.set(1);
	}

	/**
	 * Only OCR_CODELINE and AAMVA_DATA replace DATA; any other item pastes whatever DATA already
	 * holds.
	 */
	private void DisplayStructData(SwipeItem aDataItem, int aDataLen, byte[] aDataPtr)
	{
		String lDateOfBirth = "";
		String lDateOfExpiry = "";
		Calendar now = Calendar.getInstance();
		int year = now.get(Calendar.YEAR);
		switch (aDataItem){
		case OCR_CODELINE:
			CodelineData lCodeline = com.quaranix.readers.modules.Swipe.Reader.ConstructCodelineData(aDataPtr);

			// A two-line codeline fills the first two MRZ fields from Line1 and Line2 and blanks
			// the third. Any line count other than 2 or 3 leaves the previous values in place.
			if (lCodeline.LineCount == 2){
				prMRZ1 = lCodeline.Line1;
				prMRZ2 = lCodeline.Line2;
				prMRZ3 = "";
			}
			if (lCodeline.LineCount == 3){
				prMRZ1 = lCodeline.Line1;
				prMRZ2 = lCodeline.Line2;
				prMRZ3 = lCodeline.Line3;
			}
			int lFullYear = 0;
			// The two-digit birth year is placed in the current century unless that would be in
			// the future. In a current year of 2030, 45 becomes 1945 and 25 becomes 2025.
			if (lCodeline.DateOfBirth.Year + 2000 > year)
				lFullYear = lCodeline.DateOfBirth.Year + 1900;
			else
				lFullYear = lCodeline.DateOfBirth.Year + 2000;

			lDateOfBirth = lCodeline.DateOfBirth.Day + "-" + lCodeline.DateOfBirth.Month + "-" + lFullYear;
			// The expiry year is always put in the 2000s, so 31 becomes 2031; both dates are
			// joined as day-month-year.
			lFullYear = lCodeline.ExpiryDate.Year + 2000;
			lDateOfExpiry = lCodeline.ExpiryDate.Day + "-" + lCodeline.ExpiryDate.Month + "-" + lFullYear;

			//	Moving only scan data(DATA) to Clipboard.

			TYPE = "RESULT";
			DATA = "SURNAME : " + lCodeline.Surname + ", GIVEN_NAME : " + lCodeline.Forenames + ", SECOND_NAME : "
					+ lCodeline.SecondName + ", FIRST_NAME : " + lCodeline.Forename + ", DATE_OF_BIRTH : "
					+ lDateOfBirth + ", GENDER : " + lCodeline.Sex + ", ABB_GENDER : " + lCodeline.ShortSex
					+ ", NATIONALITY : " + lCodeline.Nationality + ", DATE_OF_EXPIRY : " + lDateOfExpiry + ", DOC_ID : "
					+ lCodeline.DocId + ", DOC_NUMBER : " + lCodeline.DocNumber + ", DOC_TYPE : " + lCodeline.DocType
					+ ", ISSUING_STATE : " + lCodeline.IssuingState;
			break;

		case AAMVA_DATA:
			AAMVAData lData = Marshal.ConstructAAMVAData(aDataPtr);
			lFullYear = 0;
			// Uses the same birth-year rule as the codeline case; the issue date below also always
			// adds 2000.
			if (lData.Parsed.DateOfBirth.Year + 2000 > year)
				lFullYear = lData.Parsed.DateOfBirth.Year + 1900;
			else
				lFullYear = lData.Parsed.DateOfBirth.Year + 2000;
			lDateOfBirth = lData.Parsed.DateOfBirth.Day + "-" + lData.Parsed.DateOfBirth.Month + "-" + lFullYear;
			lFullYear = lData.Parsed.ExpiryDate.Year + 2000;
			lDateOfExpiry = lData.Parsed.ExpiryDate.Day + "-" + lData.Parsed.ExpiryDate.Month + "-" + lFullYear;
			TYPE = "RESULT";
			DATA = "NAME_SUFFIX : " + lData.Parsed.NameSuffix + ", FULL_NAME : " + lData.Parsed.FullName + ", "
					+ "GIVEN_NAME : " + lData.Parsed.GivenNames + ", FORE_NAME : " + lData.Parsed.Forename + ", "
					+ "MIDDLE_NAME : " + lData.Parsed.MiddleName + ", SURNAME : " + lData.Parsed.Surname + ", "
					+ "GENDER : " + lData.Parsed.Sex + ", ABB_GENDER : " + lData.Parsed.ShortSex + ", " + "HEIGHT : "
					+ lData.Parsed.Height + ", WEIGHT : " + lData.Parsed.Weight + ", " + "EYE_COLOR : "
					+ lData.Parsed.EyeColour + ", HAIR_COLOR : " + lData.Parsed.HairColour + ", " + "COUNTRY : "
					+ lData.Parsed.AddressCountry + ", STATE : " + lData.Parsed.AddressState + ", " + "CITY : "
					+ lData.Parsed.AddressCity + ", STREET : " + lData.Parsed.AddressStreet + ", " + "POSTAL_CODE : "
					+ lData.Parsed.AddressPostalCode + ", DATE_OF_BIRTH : " + lDateOfBirth + ", " + "DATE_OF_EXPIRY : "
					+ lDateOfExpiry + ", ISSUE_DATE : " + lData.Parsed.IssueDate.Day + "-" + lData.Parsed.IssueDate.Month
					+ "-" + (lData.Parsed.IssueDate.Year + 2000) + ", " + "LICENCE_NUMBER : "
					+ lData.Parsed.LicenceNumber + ", ISSUER_NAME : " + lData.Header.IssuerName + ", "
					+ "JURISDICTION_VERSION : " + lData.Header.JurisdictionVersion + ", VERSION : " + lData.Header.Version
					+ ", " + "FILE_TYPE : " + lData.Header.FileType + ", IIN : " + lData.Header.IIN + ", DOC_TYPE : AAMVA";
			break;

		default:
			break;
		}
		// Runs even for items neither case handled, after the switch.
		setClipboardContents(DATA);
	}

	private void ClearFields()
	{
		prMRZ1 = "";
		prMRZ2 = "";
		prMRZ3 = "";
	}

	public static String getTYPE()
	{
		return TYPE;
	}

	public static String getDATA()
	{
		return DATA;
	}

	/**
	 * Lets other code overwrite the shared status pair directly.
	 */
	public static void setValue(String type, String data)
	{
		TYPE = type;
		DATA = data;
	}

	private void setClipboardContents(String aString)
	{
		try{
			StringSelection stringSelection = new StringSelection(aString);
			Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
			// Naming the singleton as owner means lostOwnership is called when another program
			// replaces the clipboard. If setContents throws, the paste step is skipped and only a
			// message is printed.
			clipboard.setContents(stringSelection, SwipeReader.getInstance());
			writetoDisplayBufferHack();
		}catch (Exception e){
			System.out.println("Unable to obtain ownership ");
		}
		return;
	}

	/**
	 * Pastes by pressing Ctrl+V into the focused window; Control is released last so the keys form
	 * one chord. If no Robot can be made, nothing is pasted.
	 */
	private void writetoDisplayBufferHack()
	{
		Robot rob = null;
		try{
			rob = new Robot();
		}catch (AWTException e1){
			e1.printStackTrace();
			return;
		}
		System.out.println("Robot writing to cursor location..");
		rob.keyPress(KeyEvent.VK_CONTROL);
		rob.keyPress(KeyEvent.VK_V); // <-- register V key pressed
		rob.keyRelease(KeyEvent.VK_V);
		rob.keyRelease(KeyEvent.VK_CONTROL);
	}

	@Override
	public void lostOwnership(Clipboard clipboard, Transferable contents)
	{
		// Only logs; nothing is restored.
		System.out.println("Lost ownerShip!");
	}

	private void flushClipboard()
	{
		// Puts an empty string on the clipboard with no owner to notify.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(""), null);
	}

	private boolean clipBoardhascontent()
	{
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		Transferable contents = clipboard.getContents(null);
		// True only when the clipboard holds something offered as plain text.
		return (contents != null) && contents.isDataFlavorSupported(DataFlavor.stringFlavor);
	}
}
