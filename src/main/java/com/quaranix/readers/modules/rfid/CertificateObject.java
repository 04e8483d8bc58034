/*
 * Wraps a certificate byte buffer and a required size that starts at the buffer's length but can
 * be set independently of it.
 */
package com.quaranix.readers.modules.rfid;

public class CertificateObject 
{
	private byte[] prCertBuffer;
	private int prRequiredBufferSize;
	
	public CertificateObject()
	{
		this.prCertBuffer = null;
		this.prRequiredBufferSize = 0;
	}
	
	public CertificateObject(byte[] aCertBuffer)
	{
		prCertBuffer = aCertBuffer;
		prRequiredBufferSize = aCertBuffer.length;
	}
	
	public byte[] GetCertBuffer() 
	{
		return prCertBuffer;
	}
	
	public void SetCertBuffer(byte[] aCertBuffer) 
	{
		// Copies into the existing buffer rather than replacing it: 10 bytes into an 8-byte buffer
		// throws, while 6 bytes fill indices 0-5 and leave the rest unchanged.
		if (aCertBuffer.length > prCertBuffer.length)
			throw new ArrayIndexOutOfBoundsException("Certificate data of size '"+aCertBuffer.length+"' " +
					"is greater than buffer size '"+prCertBuffer.length+"'");
		
		for (int loop = 0 ; loop < aCertBuffer.length ; loop++)
			prCertBuffer[loop] = aCertBuffer[loop];
		
		prRequiredBufferSize = aCertBuffer.length;
	}
	
	public void SetRequiredBufferSize(int aRequiredSize)
	{
		prRequiredBufferSize = aRequiredSize;
	}
	
	public int GetRequiredBufferSize()
	{
		return prRequiredBufferSize;
	}
}
