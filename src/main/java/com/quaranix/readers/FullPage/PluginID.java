package com.quaranix.readers.FullPage;

/*
 * This enum contains the identifiers for the various plugins supported by this SDK.
 */
public enum PluginID 
{
	/**
	 * Members follow the order of the plugin entries in DataType up to UPC_EAN. DataMatrix comes
	 * directly after, unlike in DataType.
	 */
	MMM_PID_1DBarcode_Industrial2Of5,
	MMM_PID_1DBarcode_Interleaved2Of5,
	MMM_PID_1DBarcode_IATA2Of5,
	MMM_PID_1DBarcode_Code3Of9,
	MMM_PID_1DBarcode_Code128,
	MMM_PID_2DBarcode_PDF417,
	MMM_PID_Cheque_CMC7,
	MMM_PID_DrivingLicenceUK,
	MMM_PID_Visa_China,
	MMM_PID_2DBarcode_AztecCode,
	MMM_PID_Visa_US,
	MMM_PID_2DBarcode_QRCode,
	MMM_PID_1DBarcode_Code93,
	MMM_PID_1DBarcode_Codabar,
	MMM_PID_OCRToolKit,
	MMM_PID_1DBarcode_UPC_EAN,
	MMM_PID_2DBarcode_DataMatrix,
}
