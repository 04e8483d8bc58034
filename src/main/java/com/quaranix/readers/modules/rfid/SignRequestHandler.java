/*
 * Callback given data, its digest value, a certificate type and a certificate holder.
 */
package com.quaranix.readers.modules.rfid;

public interface SignRequestHandler 
{
	public boolean OnRFIDSignRequestCallback(byte[] aData, byte[] aDigestValue, CertificateType aCertificateType, CertificateObject aCertificateObject);
}
