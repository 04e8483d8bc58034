/*
 * Unit tags a measurement can carry, with MEASUREMENT_UNKNOWN declared first for an unset unit.
 */
package com.quaranix.readers;

public enum AAMVAMeasurementFormat 
{
	MEASUREMENT_UNKNOWN, MEASUREMENT_IN, MEASUREMENT_CM, MEASUREMENT_LB, MEAUSREMENT_KG
};
