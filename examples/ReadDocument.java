/*
 * Reads one document from a full-page reader and prints fields of its machine-readable codeline.
 * main sets up a Reader with one object as its data, event and error handler, and puts the reader
 * in the disabled state. It then waits for a document, reads it on request, pulls the decoded
 * codeline through GetDataLength and GetData, and looks the nationality up in the country codes
 * file of the reader's config folder. Events and errors go to the console through the handler
 * methods.
 */
import com.quaranix.readers.CodelineData;
import com.quaranix.readers.CountryCodeConverter;
import com.quaranix.readers.ErrorCode;
import com.quaranix.readers.ErrorHandler;
import com.quaranix.readers.FullPage.DataHandler;
import com.quaranix.readers.FullPage.DataType;
import com.quaranix.readers.FullPage.EventCode;
import com.quaranix.readers.FullPage.EventHandler;
import com.quaranix.readers.FullPage.Reader;
import com.quaranix.readers.FullPage.ReaderState;

import java.io.File;

/**
 * Reads one document put into the scanner folder and prints its codeline's fields, with the
 * nationality's country name.
 */
public class ReadDocument implements DataHandler, EventHandler, ErrorHandler
{
	/**
	 * Left empty because main fetches the codeline itself with GetData once ReadDocument has
	 * returned.
	 */
	public void OnFullPageReaderData(DataType aType, int aLength, byte[] aData)
	{
	}

	public void OnFullPageReaderEvent(EventCode aEvent)
	{
		System.out.println("Event: " + aEvent);
	}

	public void OnMMMReaderError(ErrorCode aCode, String aMessage)
	{
		System.out.println("Error: " + aCode + " - " + aMessage);
	}

	public static void main(String[] aArgs) throws Exception
	{
		ReadDocument lHandler = new ReadDocument();
		Reader lReader = new Reader();
		// The same object serves as data, event and error handler; the remaining arguments are
		// null, false, false and 0.
		lReader.Initialise(lHandler, lHandler, lHandler, null, false, false, 0);
		// Disabled, the reader reads only when asked to.
		lReader.SetState(ReaderState.READER_DISABLED, false);
		System.out.println("Waiting for a document...");
		// Waits at most 60000 ms, that is 60 seconds, and the && keeps ReadDocument from running
		// when the wait fails; either failure skips straight to Shutdown.
		if (lReader.WaitForDocumentOnWindow(60000) == ErrorCode.NO_ERROR_OCCURRED && lReader.ReadDocument() == ErrorCode.NO_ERROR_OCCURRED)
		{
			int[] lLength = new int[1];
			// The length comes back through a one-element array and sizes the buffer that GetData
			// fills next.
			lReader.GetDataLength(DataType.CD_CODELINE_DATA, lLength);
			byte[] lData = new byte[lLength[0]];
			lReader.GetData(DataType.CD_CODELINE_DATA, lData, lLength);
			CodelineData lCodeline = lReader.ConstructCodelineData(lData);
			StringBuffer lConfigDir = new StringBuffer();
			lReader.GetConfigDir(lConfigDir);
			// GetCountryName gives null for a code the file lacks, such as UTO, and the printed
			// line then shows "null" in the brackets.
			CountryCodeConverter lCountries = new CountryCodeConverter(new File(lConfigDir.toString(), "CountryCodes.txt").getPath());
			System.out.println("Surname: " + lCodeline.Surname + "\nGiven names: " + lCodeline.Forenames
					+ "\nDocument number: " + lCodeline.DocNumber + "\nDate of birth: " + lCodeline.DateOfBirth.Day + "-"
					+ lCodeline.DateOfBirth.Month + "-" + lCodeline.DateOfBirth.Year + "\nNationality: " + lCodeline.Nationality
					+ " (" + lCountries.GetCountryName(lCodeline.Nationality) + ")");
		}
		lReader.Shutdown();
	}
}
