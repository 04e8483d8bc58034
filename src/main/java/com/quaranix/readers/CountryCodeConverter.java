/*
 * Loads country records from a tab-separated file into memory and answers lookups that map one
 * country code form to another. The constructor reads the file line by line and keeps each line
 * that has exactly four tab-separated fields as a CountryData entry. Each Get method passes its
 * argument to GetCountryData. That method picks the field to search from the argument's trimmed
 * length and first character, then scans the list in file order. The caller returns one field of
 * the match, or null when nothing matches.
 */
package com.quaranix.readers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.LinkedList;
import java.util.StringTokenizer;

public class CountryCodeConverter 
{
	/**
	 * Filled only by the constructor, in file order; the shown code never changes it afterwards.
	 */
	private LinkedList countryDataList;
	
	public class CountryData
	{
		private String numericCode;
		private String TwoLetterCode;
		private String ThreeLetterCode;
		private String name;
		
		
		public String getThreeLetterCode() 
		{
			return ThreeLetterCode;
		}
		public String getTwoLetterCode() 
		{
			return TwoLetterCode;
		}
		public String getName() 
		{
			return name;
		}
		public String getNumericCode() 
		{
			return numericCode;
		}
		
		public CountryData(String aTwoLetterCode, String aThreeLetterCode, String aNumericCode, String aName)
		{
			numericCode = aNumericCode;
			TwoLetterCode = aTwoLetterCode;
			ThreeLetterCode = aThreeLetterCode;
			name = aName;	
		}
	}
	
	/** 
	 * Constructor, reads the tab separated country codes file at the given path.
	 * @param countryCodesFilePath
	 * @throws Exception
	 */
	public CountryCodeConverter(String countryCodesFilePath) throws Exception
	{
		File lFile = new File(countryCodesFilePath);
		if(lFile.exists() == false)
		{
			throw new Exception("Could not find CountryCodes file " + countryCodesFilePath );
		}
		countryDataList = new LinkedList();
		
		CountryData lData;
		BufferedReader lReader = new BufferedReader(new FileReader(countryCodesFilePath));
		String lsFileLine = lReader.readLine();
		while(lsFileLine != null)
		{
			StringTokenizer lTokeniser = new StringTokenizer(lsFileLine, "\t");
			// Lines without exactly four fields are skipped; StringTokenizer merges adjacent tabs,
			// so a line with an empty field also counts short and is dropped.
			if(lTokeniser.countTokens() == 4)
			{
				// Fields are read left to right as two-letter code, three-letter code, numeric
				// code and name, matching the constructor's parameter order.
				lData = new CountryData(lTokeniser.nextToken(), lTokeniser.nextToken(), lTokeniser.nextToken(), lTokeniser.nextToken());
				countryDataList.add(lData);
			}
			lsFileLine = lReader.readLine();
		}
		lReader.close();
	}
	
	/**
	 * Like the other getters, it accepts any code form GetCountryData recognises, whatever the
	 * parameter name says, and returns null when nothing matches.
	 */
	public String GetTwoLetterCountryCode(String aThreeLetterCode)
	{
		String lRet = null;
		CountryData lData = GetCountryData(aThreeLetterCode);
		if(lData != null)
		{
			lRet = lData.getTwoLetterCode();
		}
		return lRet;
	}

	public String GetThreeLetterCountryCode(String aCountryCode)
	{
		String lRet = null;
		CountryData lData = GetCountryData(aCountryCode);
		if(lData != null)
		{
			lRet = lData.getThreeLetterCode();
		}
		return lRet;
	}
	
	public String GetNumericCountryCode(String aThreeLetterCode)
	{
		String lRet = null;
		CountryData lData = GetCountryData(aThreeLetterCode);
		if(lData != null)
		{
			lRet = lData.getNumericCode();
		}
		return lRet;
	}

	public String GetCountryName(String aThreeLetterCode)
	{
		String lRet = null;
		CountryData lData = GetCountryData(aThreeLetterCode);
		if(lData != null)
		{
			lRet = lData.getName();
		}
		return lRet;
	}
	
	public CountryData GetCountryData(String aCountryValue)
	{
		CountryData lRet = null;
		CountryData lData;
		int lSearchIndex = 0;
		// Trimming lets padded input match; a null argument throws NullPointerException here.
		String lSearchValue = aCountryValue.trim();
		// Numeric or three letter code
		if(lSearchValue.length() == 3 || lSearchValue.length() == 1)
		{
			// Example: "840" starts with a digit, so numeric codes are searched; "GBR" searches
			// three-letter codes; a single character is routed the same way by its first
			// character.
			char lFirstChar = lSearchValue.charAt(0);
			// First char is a number so search numeric codes
			if(lFirstChar >= '0' && lFirstChar <= '9')
			{
				lSearchIndex = 1;
			}
			// otherwise search three letter codes
			else
			{
				lSearchIndex = 2;
			}
		}
		// Two letter code
		else if(lSearchValue.length() == 2)
		{
			lSearchIndex = 3;
		}
		// Any other length, including an empty string, leaves the index at zero, so null is
		// returned without scanning.
		if(lSearchIndex > 0)
		{
			// The loop stops at the first match, so the earliest of any duplicate lines wins;
			// equals is case-sensitive, so "gbr" does not find "GBR".
			for(int loop = 0; loop < countryDataList.size() && lRet == null; loop++)
			{
				lData = (CountryData)countryDataList.get(loop);
				switch(lSearchIndex)
				{
				case 0: //Name
					if(lData.getName().equals(lSearchValue))
					{
						lRet = lData;
					}
					break;
				case 1: //Numeric
					if(lData.getNumericCode().equals(lSearchValue))
					{
						lRet = lData;
					}
					break;
				case 2: // Three letter code
					if(lData.getThreeLetterCode().equals(lSearchValue))
					{
						lRet = lData;
					}
					break;
				case 3: // Two letter code
					if(lData.getTwoLetterCode().equals(lSearchValue))
					{
						lRet = lData;
					}
					break;
				}
			}
		}
		return lRet;
	}
	
}
