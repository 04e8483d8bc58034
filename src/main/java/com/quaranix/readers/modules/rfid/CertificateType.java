/*
 * Certificate and key kinds passed to the callbacks, led by CT_INVALID.
 */
package com.quaranix.readers.modules.rfid;

public enum CertificateType 
{
	CT_INVALID,
	CT_DOC_SIGNER_CERT,
	CT_COUNTRY_SIGNER_CERT,
	CT_CERTIFICATE_REVOCATION_LIST,
	CT_CVCA_CERT,
	CT_DV_CERT,
	CT_IS_CERT,
	CT_IS_PRIVATE_KEY
}
