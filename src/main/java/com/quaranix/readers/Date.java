/*
 * Plain mutable holder for a calendar date as day, month and year integers, with no validation.
 */
package com.quaranix.readers;

public class Date 
{
	public int Day;
	public int Month;
	public int Year;
}
