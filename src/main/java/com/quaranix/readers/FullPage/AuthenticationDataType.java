package com.quaranix.readers.FullPage;

/**
 * The AuthenticationDataType enum contains identifiers of the reference image that has just been processed as part of our Automatic Document
 * Authentication System.
 */
public enum AuthenticationDataType
{
	/**
	 * Identifies the first of three visible ultraviolet images captured from the document area.
	 */
	AUTH_PATTERN1,

	/**
	 * Identifies the second of three visible ultraviolet images captured from the document area.
	 */
	AUTH_PATTERN2,

	/**
	 * Identifies the third of three visible ultraviolet images captured from the document area.
	 */
	AUTH_PATTERN3,

	/**
	 * Identifies the visible ultraviolet confirmation reference image captured from the security image.
	 */
	AUTH_CONFIRM,

	/**
	 * Identifies the visible ultraviolet tamper evident image captured from the security image.
	 */
	AUTH_CONFIRM_TAMPER,

	/**
	 * Identifies the first of two visible light blank area images captured from the document area.
	 */
	AUTH_BLANK_AREA,

	/**
	 * Identifies the second of two visible light blank area images captured from the document area.
	 */
	AUTH_BLANK_AREA2,

	/**
	 * Identifies the far ultraviolet (dull) image captured from the security image.
	 */
	AUTH_UV_DULL,

	/**
	 * Identifies the first of two infrared image captured from the document area.
	 */
	AUTH_IR_PATTERN,

	/**
	 * Identifies the second of two infrared image captured from the document area.
	 */
	AUTH_IR_PATTERN2,

	/**
	 * Identifies the visible light image captured from the security image.
	 */
	AUTH_VIS_PATTERN,

	/**
	 * Identifies the first of two ultraviolet images captured from the document area.
	 */
	AUTH_UV_PATTERN,

	/**
	 * Identifies the second of two ultraviolet images captured from the document area.
	 */
	AUTH_UV_PATTERN2,

	/**
	 * Identifies the first of two infrared images captured from a secondary area of the document area.
	 */
	AUTH_IR_INSERT,

	/**
	 * Identifies the first of two visible images captured from a secondary area of the document area.
	 */
	AUTH_VIS_INSERT,

	/**
	 * Identifies the only visible ultraviolet image captured from a secondary area of the document area.
	 */
	AUTH_UV_INSERT
}
