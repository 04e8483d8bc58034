package com.quaranix.readers.FullPage;

/**
 * The DataType enum contains identifiers for all data that can be sent from the reader to from the FullPageDataHandler interface
 * implementation.
 */
public enum DataType
{
	/**
	 * Raw codeline data (as on the document).
	 */
	CD_CODELINE,

	/**
	 * Decoded codeline data.
	 */
	CD_CODELINE_DATA,

	/**
	 * The check digit of the document number.
	 */
	CD_CHECKSUM,

	/**
	 * Checksum results from both CD_CODELINE_DATA and the document number.
	 */
	CD_CHECKSUMEXTENDED,

	/**
	 * Infrared image data.
	 */
	CD_IMAGEIR,

	/**
	 * Visible image data.
	 */
	CD_IMAGEVIS,

	/**
	 * Rear visible image data.
	 */
	CD_IMAGEVISREAR,

	/**
	 * OVD1 image data.
	 */
	CD_IMAGEVIS_OVD1,

	/**
	 * OVD2 image data.
	 */
	CD_IMAGEVIS_OVD2,

	/**
	 * Photo image data.
	 */
	CD_IMAGEPHOTO,

	/**
	 * Ultraviolet image data.
	 */
	CD_IMAGEUV,

	/**
	 * Image 1 from configuration.
	 */
	CD_IMAGERESERVED1,

	/**
	 * Image 2 from configuration.
	 */
	CD_IMAGERESERVED2,

	/**
	 * Visible barcode image data.
	 */
	CD_IMAGEBARCODE,

	/**
	 * Security check results.
	 */
	CD_SECURITYCHECK,

	/**
	 * (ISO/IEC 7501-2 Chip) DG1. Machine Readable Zone (including check digits).
	 */
	CD_SCDG1_CODELINE,

	/**
	 * (ISO/IEC 7501-2 Chip) DG1. Machine Readable Zone (including check digits).
	 */
	CD_SCDG1_CODELINE_DATA,

	/**
	 * (ISO/IEC 7501-2 Chip) DG2. Encoded facial image.
	 */
	CD_SCDG2_PHOTO,

	/**
	 * (ISO/IEC 7501-2 Chip) DG3. Encoded fingerprint(s).
	 */
	CD_SCDG3_FINGERPRINTS,

	/**
	 * Hash validation for DG1. See CD_SCDG2_VALIDATE for more details.
	 */
	CD_SCDG1_VALIDATE,

	/**
	 * (ISO/IEC 7501-2 Chip) Validates the hash for DG2 from the Document Security Object (SOD). The result includes the hash values from
	 * both the SOD and the calculated chip data of DG2.
	 */
	CD_SCDG2_VALIDATE,

	/**
	 * Hash validation for DG3. See CD_SCDG2_VALIDATE for more details.
	 */
	CD_SCDG3_VALIDATE,

	/**
	 * Hash validation for DG4. See CD_SCDG2_VALIDATE for more details.
	 */
	CD_SCDG4_VALIDATE,

	/**
	 * Hash validation for DG5. See CD_SCDG2_VALIDATE for more details.
	 */
	CD_SCDG5_VALIDATE,

	/**
	 * Hash validation for DG6. See CD_SCDG2_VALIDATE for more details.
	 */
	CD_SCDG6_VALIDATE,

	/**
	 * Hash validation for DG7. See CD_SCDG2_VALIDATE for more details.
	 */
	CD_SCDG7_VALIDATE,

	/**
	 * Hash validation for DG8. See CD_SCDG2_VALIDATE for more details.
	 */
	CD_SCDG8_VALIDATE,

	/**
	 * Hash validation for DG9. See CD_SCDG2_VALIDATE for more details.
	 */
	CD_SCDG9_VALIDATE,

	/**
	 * Hash validation for DG10. See CD_SCDG2_VALIDATE for more details.
	 */
	CD_SCDG10_VALIDATE,

	/**
	 * Hash validation for DG11. See CD_SCDG2_VALIDATE for more details.
	 */
	CD_SCDG11_VALIDATE,

	/**
	 * Hash validation for DG12. See CD_SCDG2_VALIDATE for more details.
	 */
	CD_SCDG12_VALIDATE,

	/**
	 * Hash validation for DG13. See CD_SCDG2_VALIDATE for more details.
	 */
	CD_SCDG13_VALIDATE,

	/**
	 * Hash validation for DG14. See CD_SCDG2_VALIDATE for more details.
	 */
	CD_SCDG14_VALIDATE,

	/**
	 * Hash validation for DG15. See CD_SCDG2_VALIDATE for more details.
	 */
	CD_SCDG15_VALIDATE,

	/**
	 * Hash validation for DG16. See CD_SCDG2_VALIDATE for more details.
	 */
	CD_SCDG16_VALIDATE,

	/**
	 * (ISO/IEC 7501-2 Chip) Valid with SignerCertificate - The hash of the SignerInfo within the S/MIME signature that contains the
	 * SignedAttributes record validates with the EncryptionValue.
	 */
	CD_SCSIGNEDATTRS_VALIDATE,

	/**
	 * (ISO/IEC 7501-2 Chip) Valid with SignerCertificate - The hash of the SignedAttributes within the S/MIME signature validates with the
	 * EncryptionValue.
	 */
	CD_SCSIGNATURE_VALIDATE,

	/**
	 * (ISO/IEC 7501-2 Chip) The effective baud rate the chip communicates at.
	 */
	CD_SCAIRBAUD,

	/**
	 * (ISO/IEC 7501-2 Chip) The hexadecimal representation of the chip ID.
	 */
	CD_SCCHIPID,

	/**
	 * (ISO/IEC 7501-2 Chip) The raw COM EF File data. This data is encoded as follows: The definitive length is prefixed to the start of
	 * the definitive value, which is immediately followed (i.e, without padding bytes) by the definite length data. Encoding continues with
	 * the next data file. i.e. [usDataLen1][usData1][usDataLen2][usData2]...
	 */
	CD_SCEF_COM_FILE,

	/**
	 * (ISO/IEC 7501-2 Chip) The raw SOD EF File data. This data is encoded as with CD_SCEF_COM_FILE.
	 */
	CD_SCEF_SOD_FILE,

	/**
	 * (ISO/IEC 7501-2 Chip) The raw EF File data for Data Group 1. This data is encoded as with CD_SCEF_COM_FILE.
	 */
	CD_SCDG1_FILE,

	/**
	 * (ISO/IEC 7501-2 Chip) The raw EF File data for Data Group 2. This data is encoded as with CD_SCEF_COM_FILE.
	 */
	CD_SCDG2_FILE,

	/**
	 * (ISO/IEC 7501-2 Chip) The raw EF File data for Data Group 3. This data is encoded as with CD_SCEF_COM_FILE.
	 */
	CD_SCDG3_FILE,

	/**
	 * (ISO/IEC 7501-2 Chip) The raw EF File data for Data Group 4. This data is encoded as with CD_SCEF_COM_FILE.
	 */
	CD_SCDG4_FILE,

	/**
	 * (ISO/IEC 7501-2 Chip) The raw EF File data for Data Group 5. This data is encoded as with CD_SCEF_COM_FILE.
	 */
	CD_SCDG5_FILE,

	/**
	 * (ISO/IEC 7501-2 Chip) The raw EF File data for Data Group 6. This data is encoded as with CD_SCEF_COM_FILE.
	 */
	CD_SCDG6_FILE,

	/**
	 * (ISO/IEC 7501-2 Chip) The raw EF File data for Data Group 7. This data is encoded as with CD_SCEF_COM_FILE.
	 */
	CD_SCDG7_FILE,

	/**
	 * (ISO/IEC 7501-2 Chip) The raw EF File data for Data Group 8. This data is encoded as with CD_SCEF_COM_FILE.
	 */
	CD_SCDG8_FILE,

	/**
	 * (ISO/IEC 7501-2 Chip) The raw EF File data for Data Group 9. This data is encoded as with CD_SCEF_COM_FILE.
	 */
	CD_SCDG9_FILE,

	/**
	 * (ISO/IEC 7501-2 Chip) The raw EF File data for Data Group 10. This data is encoded as with CD_SCEF_COM_FILE.
	 */
	CD_SCDG10_FILE,

	/**
	 * (ISO/IEC 7501-2 Chip) The raw EF File data for Data Group 11. This data is encoded as with CD_SCEF_COM_FILE.
	 */
	CD_SCDG11_FILE,

	/**
	 * (ISO/IEC 7501-2 Chip) The raw EF File data for Data Group 12. This data is encoded as with CD_SCEF_COM_FILE.
	 */
	CD_SCDG12_FILE,

	/**
	 * (ISO/IEC 7501-2 Chip) The raw EF File data for Data Group 13. This data is encoded as with CD_SCEF_COM_FILE.
	 */
	CD_SCDG13_FILE,

	/**
	 * (ISO/IEC 7501-2 Chip) The raw EF File data for Data Group 14. This data is encoded as with CD_SCEF_COM_FILE.
	 */
	CD_SCDG14_FILE,

	/**
	 * (ISO/IEC 7501-2 Chip) The raw EF File data for Data Group 15. This data is encoded as with CD_SCEF_COM_FILE.
	 */
	CD_SCDG15_FILE,

	/**
	 * (ISO/IEC 7501-2 Chip) The raw EF File data for Data Group 16. This data is encoded as with CD_SCEF_COM_FILE.
	 */
	CD_SCDG16_FILE,

	/**
	 * (ISO/IEC 7501-2 Chip) The raw EF File data for CardVerifiable Certificate Authority Certificate File. This data is encoded as with
	 * CD_SCEF_COM_FILE.
	 */
	CD_SCEF_CVCA_FILE,

	/**
	 * (ISO/IEC 7501-2 Chip) Basic Access Control information. Bit 0 set indicates that Basic Access Control is valid, bit 1 set indicates
	 * that Basic Access Control was attempted, however failed due to incorrect or missing key data.
	 */
	CD_SCBAC_STATUS,

	/**
	 * (ISO/IEC 7501-2 Chip) The backkey used for basic access control.
	 */
	CD_BACKEY_CORRECTION,

	/**
	 * (ISO/IEC 7501-2 Chip) Results of active authentication process. A single byte result is returned, where: 0 = Result unavailable 1 =
	 * Active authentication failed 2 = Active authentication succeeded.
	 */
	CD_ACTIVE_AUTHENTICATION,

	/**
	 * (ISO/IEC 7501-2 Chip) Validation results of the Document Signers Certificate. Result table as follows: 1 = Valid 0 = Not Valid.
	 */
	CD_VALIDATE_DOC_SIGNER_CERT,

	/**
	 * (ISO/IEC 7501-2 Chip) If EAC was performed, this result byte can be queried to determine the result. A zero byte response indicates
	 * that the SL parameter was set to something other than 3. A 1 indicates that Terminal Authentication failed, a 2 indicates that the
	 * authentication was successful.
	 */
	CD_SCTERMINAL_AUTHENTICATION_STATUS,

	/**
	 * (ISO/IEC 7501-2 Chip) If EAC was performed, the result of the chip authentication procedure is indicated here.
	 */
	CD_SCCHIP_AUTHENTICATION_STATUS,

	/**
	 * Cross check of the EF.COM and EF.SOD files.
	 * 
	 */
	CD_SCCROSSCHECK_EFCOM_EFSOD,

	/**
	 * (ISO/IEC 7501-2 Chip) Results of passive authentication process. A single byte result is returned in this channel: 0 = Result
	 * unavailable 1 = Passive authentication failed 2 = Passive authentication succeeded.
	 */
	CD_PASSIVE_AUTHENTICATION,

	/**
	 * (ISO/IEC 7501-2 Chip) Results of Secure Access Control process. A single byte result is returned where: 0 = Result unavailable 1 =
	 * Secure access failed 2 = Secure access succeeded.
	 */
	CD_SAC_STATUS,

	/**
	 * (ISO/IEC 7501-2 Chip) The raw EF File data for Card Access File. This data is encoded as with CD_SCEF_COM_FILE.
	 */
	CD_SCEF_CARD_ACCESS_FILE,

	/**
	 * (BIS/MIFS) Swipe Track data.
	 */
	CD_SWIPE_MSR_DATA,

	/**
	 * (BIS/MIFS) AAMVA data is raw value as read from the document.
	 */
	CD_AAMVA_DATA,

	/**
	 * (DocuVu/RDM Only) QA information.
	 */
	CD_QAINFO,

	/**
	 * (DocuVu Only) UHF TAG ID data.
	 */
	CD_UHF_TAGID,

	/**
	 * (DocuVu Only) EPC (Electronic Product Code) data.
	 */
	CD_UHF_EPC,

	/**
	 * (DocuVu Only) UHF Memory request data.
	 */
	CD_UHF_MEMORY,

	/**
	 * (BIS/MIFS) Requests the AAMVA callback if the MSR data is present and has AAMVA data available from decode.
	 */
	CD_SWIPE_AAMVA_DATA,

	/**
	 * Overall read progress (0-1000 range) and optional event text ANSI/ISO, value is NULL terminated string 
	 * (space character to separate read progress and event text 
	 * e.g. "0 Started" or "100 Stopped on UHF" or "675 Reading Bar Code Data" or "1000 Done" or just "0" or "1000").
	 * In rare occasions the progress value may decrease.
	 */
	CD_READ_PROGRESS,
	
	/**
	 * (DocuVu Only) Inspection Issues.
	 */
	CD_INSPECTION,

	/**
	 * The number of data types.
	 */
	NUM_MMMR_DATATYPES,

	/**
	 * 1D Bar Code Industrial 2 of 5 Data.
	 */
	CD_BARCODE_1D_INDUSTRIAL_2_OF_5,

	/**
	 * 1D Bar Code Interleaved 2 of 5 Data.
	 */
	CD_BARCODE_1D_INTERLEAVED_2_OF_5,

	/**
	 * 1D Bar Code IATA 2 of 5 Data.
	 */
	CD_BARCODE_1D_IATA_2_OF_5,

	/**
	 * 1D Bar Code 3 of 9 Data.
	 */
	CD_BARCODE_1D_3_OF_9,

	/**
	 * 1D Bar Code 128 Data.
	 */
	CD_BARCODE_1D_128,

	/**
	 * 2D Bar Code PDF417 Data.
	 */
	CD_BARCODE_PDF417,

	/**
	 * Reserved data.
	 */
	CD_RESERVED_PLUGIN_07,

	/**
	 * (UK Driving Licence) Decoded UK Driving Licence data.
	 */
	CD_UK_DRIVING_LICENCE,

	/**
	 * Reserved data.
	 */
	CD_RESERVED_PLUGIN_09,

	/**
	 * 2D Bar Code Aztec Code Data.
	 */
	CD_BARCODE_AZTECCODE,

	/**
	 * Reserved data.
	 */
	CD_RESERVED_PLUGIN_11,

	/**
	 * 2D Bar Code QR Code Data.
	 */
	CD_BARCODE_QRCODE,

	/**
	 * 1D Bar Code Code 93 Data.
	 */
	CD_BARCODE_1D_CODE_93,

	/**
	 * 1D Bar Code Codabar Data.
	 */
	CD_BARCODE_1D_CODABAR,

	/**
	 * OCR Toolkit results.
	 */
	CD_OCRTOOLKIT,

	/**
	 * 1D Bar Code UPC/EAN Data.
	 */
	CD_BARCODE_1D_UPC_EAN,

	/**
	 * Reserved data.
	 */
	CD_RESERVED_PLUGIN_16,

	/**
	 * Reserved data.
	 */
	CD_RESERVED_PLUGIN_17,

	/**
	 * Reserved data.
	 */
	CD_RESERVED_PLUGIN_18,

	/**
	 * 2D Bar Code Data Matrix Data.
	 */
	CD_BARCODE_DATAMATRIX
}
