/*
 * Loads the country codes file from the READER_CONFIG_DIR folder and converts between two-letter,
 * three-letter and numeric codes. Names are looked up by either a numeric or a three-letter code,
 * and a code missing from the file, such as UTO, gives null.
 */
package com.quaranix.readers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;

import org.junit.Test;

/** CountryCodeConverter over the country codes file that ships in the config folder. */
public class CountryCodeConverterTest
{
	@Test
	public void looksUpEachKindOfCode() throws Exception
	{
		CountryCodeConverter lConverter = new CountryCodeConverter(new File(System.getenv("READER_CONFIG_DIR"), "CountryCodes.txt").getPath());
		assertEquals("DE", lConverter.GetTwoLetterCountryCode("DEU"));
		assertEquals("FRA", lConverter.GetThreeLetterCountryCode("FR"));
		assertEquals("United Kingdom", lConverter.GetCountryName("826"));
		assertEquals("Cote d'Ivoire", lConverter.GetCountryName("CIV"));
		assertEquals("840", lConverter.GetNumericCountryCode("USA"));
		assertNull(lConverter.GetCountryName("UTO"));
	}
}
