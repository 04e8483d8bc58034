/*
 * Eye colour codes as constants, with EYE_COLOUR_UNK declared first so its ordinal is zero.
 */
package com.quaranix.readers;

public enum AAMVAEyeColour 
{
	EYE_COLOUR_UNK, 
	EYE_COLOUR_BLK, 
	EYE_COLOUR_BLU, 
	EYE_COLOUR_BRO, 
	EYE_COLOUR_GRY, 
	EYE_COLOUR_GRN, 
	EYE_COLOUR_HAZ, 
	EYE_COLOUR_MAR, 
	EYE_COLOUR_PNK, 
	EYE_COLOUR_DIC
};
