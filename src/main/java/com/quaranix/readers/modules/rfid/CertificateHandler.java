/*
 * Callback given a challenge and its length, a certificate type and a certificate holder.
 */
package com.quaranix.readers.modules.rfid;

public interface CertificateHandler 
{
	public boolean OnRFIDCertificateCallback(char[] aChallenge, int aChallengeLen, CertificateType aCertificateType, CertificateObject aCertificateObject);
}
