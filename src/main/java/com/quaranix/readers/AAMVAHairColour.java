/*
 * Hair colour codes as constants, with HAIR_COLOUR_UNK declared first so its ordinal is zero.
 */
package com.quaranix.readers;

public enum AAMVAHairColour 
{
	HAIR_COLOUR_UNK, HAIR_COLOUR_BAL, HAIR_COLOUR_BLK, HAIR_COLOUR_BLN, HAIR_COLOUR_BRO, HAIR_COLOUR_GRY, HAIR_COLOUR_RED, HAIR_COLOUR_SDY, HAIR_COLOUR_WHI
};
