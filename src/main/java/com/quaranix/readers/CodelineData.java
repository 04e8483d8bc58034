/*
 * Plain holder for a read codeline: raw data, three line strings with a line count, split-out name
 * and document fields, two dates, and check-digit details with an overall validation result.
 */
package com.quaranix.readers;

public class CodelineData 
{
   public int         LineCount;
   public String      Data;
   public String      Line1;
   public String      Line2;
   public String      Line3;
   public String      DocId;
   public String      DocType;
   public String      Surname;
   public String      Forename;
   public String      SecondName;
   public String      Forenames;
   /**
    * Date here is com.quaranix.readers.Date, a plain day, month and year holder, not java.util.Date.
    */
   public Date        DateOfBirth;
   public Date        ExpiryDate;
   public String      IssuingState;
   public String      Nationality;
   public String      DocNumber;
   public String      Sex;
   public char        ShortSex;
   public String      OptionalData1;
   public String      OptionalData2;
   /**
    * One entry per check digit examined, giving the line, position, type and the characters read
    * versus expected.
    */
   public CodelineCheckDigitData[]   CheckDigitDataList;
   public CodelineCheckDigitResult CodelineValidationResult; 
};
