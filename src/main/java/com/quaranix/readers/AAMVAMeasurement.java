package com.quaranix.readers;

/**
 * Fields are package-private, so only classes in com.quaranix.readers can access them.
 */
public class AAMVAMeasurement 
{
	int Measurement;
	AAMVAMeasurementFormat Format;

	@Override
	public String toString()
	{
		return Measurement + " " + Format;
	}
}
