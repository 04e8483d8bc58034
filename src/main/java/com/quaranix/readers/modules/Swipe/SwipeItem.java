/*
 * Names the kind of data passed to DataHandler.OnSwipeReaderData as aSwipeItem; NUM_SWIPE_ITEMS
 * stays last, so its ordinal, 14, counts the other values.
 */
package com.quaranix.readers.modules.Swipe;

public enum SwipeItem
{
	WHOLE_DATA,
	MESSAGE_CONTENT,
	OCR_CODELINE,
	MSR_DATA,
	SWIPE_BARCODE_PDF417,
	SWIPE_BARCODE_1D_128,
	SWIPE_BARCODE_1D_3_OF_9,
	ATB_DATA,
	RTE_QA_DATA,
	RTE_DATA,
	MUSE_DATA,
	CUTE_DATA,
	MAGMSR_DATA,
	AAMVA_DATA,

	NUM_SWIPE_ITEMS
}
