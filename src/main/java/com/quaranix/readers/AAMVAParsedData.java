/*
 * Plain holder for parsed card fields: licence number, name parts, sex, three dates, address,
 * height, weight, and hair and eye colour.
 */
package com.quaranix.readers;

public class AAMVAParsedData
{
	public String LicenceNumber;
	public String FullName;
	public String Surname;
	public String Forename;
	public String MiddleName;
	public String NameSuffix;

	public String GivenNames;

	public String	Sex;
	/**
	 * A single-character form kept beside the Sex string; nothing here keeps the two consistent.
	 */
	public char ShortSex; 

	/**
	 * Date is this package's own day, month and year holder, not java.util.Date.
	 */
	public Date DateOfBirth;
	public Date IssueDate;
	public Date ExpiryDate;

	public String AddressStreet;
	public String AddressCity;
	public String AddressState;
	public String AddressPostalCode;
	public String AddressCountry;

	/**
	 * Each measurement pairs an integer value with a unit tag from AAMVAMeasurementFormat.
	 */
	public AAMVAMeasurement Height;
	public AAMVAMeasurement Weight;

	public AAMVAHairColour HairColour;
	public AAMVAEyeColour EyeColour;

}
