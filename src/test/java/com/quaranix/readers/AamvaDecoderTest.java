/*
 * Feeds licence barcode texts to Marshal.ConstructAAMVAData after loading the low-level library
 * once for the class, and checks the header, the raw data items and the parsed fields. The two
 * texts differ in country, date order and units, so together they cover two ways that dates and
 * measurements are read.
 */
package com.quaranix.readers;

import static org.junit.Assert.assertEquals;

import com.quaranix.readers.interop.Marshal;
import com.quaranix.readers.interop.NativeLib;

import org.junit.BeforeClass;
import org.junit.Test;

/** The AAMVA decoder of the native stand-in, behind Marshal.ConstructAAMVAData. */
public class AamvaDecoderTest
{
	@BeforeClass
	public static void load()
	{
		NativeLib.LoadLowLevelNativeLib();
	}

	static AAMVAData decode(String aText) throws Exception
	{
		// ISO-8859-1 maps each char below 256 to one byte, so the header's control characters
		// reach the decoder unchanged.
		return Marshal.ConstructAAMVAData(aText.getBytes("ISO-8859-1"));
	}

	@Test
	public void usFileReadsMonthDayYearInchesPoundsAndColours() throws Exception
	{
		// The nine elements DAQ through DAZ give DataItemCount 9; DBB12311985 is read
		// month-day-year as day 31, month 12 and the two-digit year 85, and DCS's trailing spaces
		// are trimmed from DOE.
		AAMVAData lData = decode("@\n\u001e\rANSI 636015030001DL00000000DLDAQ99\nDCSDOE   \nDACJANE\nDBB12311985\nDBA01022031\n"
				+ "DAU070 in\nDAW150\nDAYBLU\nDAZXXX\r");
		assertEquals("Texas", lData.Header.IssuerName);
		assertEquals(9, lData.DataItemCount);
		assertEquals("DOE", lData.Parsed.Surname);
		// Items keep their order in the text, so index 3 is the fourth element, DBB.
		assertEquals("Date of Birth", lData.DataItems[3].Name);
		assertEquals(31, lData.Parsed.DateOfBirth.Day);
		assertEquals(12, lData.Parsed.DateOfBirth.Month);
		assertEquals(85, lData.Parsed.DateOfBirth.Year);
		assertEquals(70, lData.Parsed.Height.Measurement);
		assertEquals(AAMVAMeasurementFormat.MEASUREMENT_IN, lData.Parsed.Height.Format);
		assertEquals(150, lData.Parsed.Weight.Measurement);
		assertEquals(AAMVAMeasurementFormat.MEASUREMENT_LB, lData.Parsed.Weight.Format);
		assertEquals(AAMVAEyeColour.EYE_COLOUR_BLU, lData.Parsed.EyeColour);
		// DAZXXX names no known hair colour and maps to the unknown value.
		assertEquals(AAMVAHairColour.HAIR_COLOUR_UNK, lData.Parsed.HairColour);
	}

	@Test
	public void canadianFileWithFullNameOnlyReadsYearMonthDayAndMetric() throws Exception
	{
		// DAA carries the whole name as surname, first name and second name split by commas;
		// DBB19900315 is read year-month-day as day 15, month 3 and year 90, and DBC2 gives the
		// short sex F.
		AAMVAData lData = decode("@\n\u001e\rAAMVA636012010101DL00000000DLDAAMARTIN,LUC,PAUL\nDCGCAN\nDBB19900315\n"
				+ "DAU178 cm\nDAX072\nDBC2\r");
		assertEquals("AAMVA", lData.Header.FileType);
		assertEquals("Ontario", lData.Header.IssuerName);
		assertEquals("MARTIN", lData.Parsed.Surname);
		assertEquals("LUC PAUL", lData.Parsed.GivenNames);
		assertEquals("LUC PAUL MARTIN", lData.Parsed.FullName);
		assertEquals(15, lData.Parsed.DateOfBirth.Day);
		assertEquals(3, lData.Parsed.DateOfBirth.Month);
		assertEquals(90, lData.Parsed.DateOfBirth.Year);
		// 178 cm and DAX072 give metric formats, where the first file gave inches and pounds.
		assertEquals(AAMVAMeasurementFormat.MEASUREMENT_CM, lData.Parsed.Height.Format);
		assertEquals(AAMVAMeasurementFormat.MEAUSREMENT_KG, lData.Parsed.Weight.Format);
		assertEquals('F', lData.Parsed.ShortSex);
	}
}
