/*
 * Decodes codeline texts through the static modules.Swipe.Reader.ConstructCodelineData, the path
 * the swipe program uses, and checks the fields of each document shape together with the per-digit
 * check results.
 */
package com.quaranix.readers.interop;

import static org.junit.Assert.assertEquals;

import com.quaranix.readers.CodelineCheckDigitResult;
import com.quaranix.readers.CodelineCheckDigitType;
import com.quaranix.readers.CodelineData;
import com.quaranix.readers.modules.Swipe.Reader;

import org.junit.Test;

/** The codeline decoder of the native stand-in, reached as the program reaches it. */
public class CodelineDecoderTest
{
	static CodelineData decode(String aText) throws Exception
	{
		return Reader.ConstructCodelineData(aText.getBytes("US-ASCII"));
	}

	@Test
	public void decodesEachShape() throws Exception
	{
		// A two-line codeline of 36 chars per line; DocNumber is the nine chars before the check
		// digit 7.
		CodelineData lTD2 = decode("I<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<\nD231458907UTO7408122F1204159<<<<<<<6");
		assertEquals(2, lTD2.LineCount);
		assertEquals("D23145890", lTD2.DocNumber);
		assertEquals("I", lTD2.DocId);
		assertEquals(CodelineCheckDigitResult.Valid, lTD2.CodelineValidationResult);

		// A three-line codeline of 30 chars per line with the names on the third line: a single <
		// becomes a space and << separates surname from given names, so
		// VAN<DER<BERG<<JAN<PIETER<KLAAS gives surname VAN DER BERG, first name JAN and second
		// name PIETER.
		CodelineData lTD1 = decode("I<UTOD231458907ABC<<<<<<<<<<<<\n7408122F1204159UTO<<<<<<<<<<<1\nVAN<DER<BERG<<JAN<PIETER<KLAAS");
		assertEquals(3, lTD1.LineCount);
		assertEquals("ABC", lTD1.OptionalData1);
		assertEquals("UTO", lTD1.Nationality);
		assertEquals(74, lTD1.DateOfBirth.Year);
		assertEquals(15, lTD1.ExpiryDate.Day);
		assertEquals('F', lTD1.ShortSex);
		assertEquals("VAN DER BERG", lTD1.Surname);
		assertEquals("JAN PIETER KLAAS", lTD1.Forenames);
		assertEquals("JAN", lTD1.Forename);
		assertEquals("PIETER", lTD1.SecondName);
		assertEquals("VAN<DER<BERG<<JAN<PIETER<KLAAS", lTD1.Line3);
		assertEquals(CodelineCheckDigitResult.Valid, lTD1.CodelineValidationResult);
	}

	@Test
	public void failingCheckDigitIsReported() throws Exception
	{
		// Birth date 740812 with check digit 5 instead of 2 makes the codeline invalid.
		CodelineData lData = decode("P<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<<<<<<<<<\nL898902C36UTO7408125F1204159ZE184226B<<<<<10");
		assertEquals(CodelineCheckDigitResult.Invalid, lData.CodelineValidationResult);
		assertEquals("", lData.Line3);
		// Five check digits for a two-line passport codeline, with the birth date's at index 1;
		// position 20 matches that digit counted from one along the second line.
		assertEquals(5, lData.CheckDigitDataList.length);
		assertEquals(CodelineCheckDigitType.DOB, lData.CheckDigitDataList[1].puCheckDigitType);
		assertEquals(20, lData.CheckDigitDataList[1].puCodelinePos);
		assertEquals('5', lData.CheckDigitDataList[1].puValueRead);
		assertEquals('2', lData.CheckDigitDataList[1].puValueExpected);
	}
}
