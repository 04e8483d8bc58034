/*
 * Converts between a 32-bit mask of data-to-send bits and one boolean switch per bit. A caller
 * either builds an instance from a mask, or starts with all switches off and flips them with the
 * setters, then reads the mask back with getDataToSendFlag(). The mask is rebuilt from the fields
 * on each call, so it always matches the current switches. A static getDataToSendFlag() builds a
 * mask straight from booleans without needing an instance.
 */
package com.quaranix.readers.FullPage;

/*
 * This class encapsulates the various flags used to enable reading of different data from the document.
 */
public class DataToSend
{
	/**
	 * Each constant is a single distinct bit, so masks are combined with | and tested with &. No
	 * constant here uses 0x00020000, so that bit never comes back out of the instance
	 * getDataToSendFlag().
	 */
	public static final int SSCODELINE = 0x00000001;
	public static final int SSVISIBLEIMAGE = 0x00000002;
	public static final int SSIRIMAGE = 0x00000004;
	public static final int SSUVIMAGE = 0x00000008;
	public static final int SSRESERVED1 = 0x00000010;
	public static final int SSPHOTOIMAGE = 0x00000020;
	public static final int SSSAVEDONTSEN = 0x00000040;
	public static final int SSCHECKSUM = 0x00000080;
	public static final int SSBARDATA = 0x00000100;
	public static final int SSRESERVED2 = 0x00000200;
	public static final int SSQA = 0x00000400;
	public static final int SSSECURITYCHECK = 0x00000800;
	public static final int SSHRZ = 0x00001000;
	public static final int SSSMARTCARD = 0x00002000;
	public static final int SSDOCMARKERS = 0x00004000;
	public static final int SSOVDIMAGE1 = 0x00008000;
	public static final int SSOVDIMAGE2 = 0x00010000;
	public static final int SSBARCODEIMAGE = 0x00040000;
	public static final int SSSWIPE = 0x00080000;
	public static final int SSAAMVA = 0x00100000;

	/**
	 * There is one switch per constant above, in the same order, and each is true exactly when its
	 * bit is set in the mask this object reports.
	 */
	private boolean prCodeline;
	private boolean prImageVisible;
	private boolean prImageIR;
	private boolean prImageUV;
	private boolean prImageReserved1;
	private boolean prImagePhoto;
	private boolean prSaveDontSend;
	private boolean prValidateCodelineChecksum;
	private boolean prBarcodeData;
	private boolean prImageReserved2;
	private boolean prQAMeasurements;
	private boolean prSecurityCheck;
	private boolean prHumanReadableZone;
	private boolean prSmartCard;
	private boolean prDocMarkerEvents;
	private boolean prImageOVD1;
	private boolean prImageOVD2;
	private boolean prImageBarcode;
	private boolean prSwipeData;
	private boolean prAAMVAData;
	
	/**
	 * Builds a mask from fifteen booleans in one call, each setting its own bit. It has no
	 * parameters for save-dont-send, barcode data, human readable zone, swipe or AAMVA, so the
	 * result never carries those bits. For example, aCodeline and aImageUV true with the rest
	 * false gives 0x01 | 0x08 = 0x09.
	 */
	public static int getDataToSendFlag(boolean aCodeline, boolean aImageVisible, boolean aImageIR,
			boolean aImageUV, boolean aImageReserved1, boolean aImagePhoto,
			boolean aValidateCodelineChecksum, boolean aImageReserved2, boolean aQAMeasurements ,
			boolean aSecurityCheck, boolean aSmartCard, boolean aDocMarkerEvents,boolean aImageOVD1, boolean aImageOVD2, boolean aImageBarcode)
	{
		// Starting at 0 means that passing all false gives a mask of 0.
		int lRet = 0;
		
		if(aCodeline)
			lRet |= SSCODELINE;
		if(aImageVisible)
			lRet |= SSVISIBLEIMAGE;
		if(aImageIR)
			lRet |= SSIRIMAGE;
		if(aImageUV)
			lRet |= SSUVIMAGE;
		if(aImageReserved1)
			lRet |= SSRESERVED1;
		if(aImagePhoto)
			lRet |= SSPHOTOIMAGE;
		if(aValidateCodelineChecksum)
			lRet |= SSCHECKSUM;
		if(aImageReserved2)
			lRet |= SSRESERVED2;
		if(aQAMeasurements)
			lRet |= SSQA;
		if(aSecurityCheck)
			lRet |= SSSECURITYCHECK;
		if(aSmartCard)
			lRet |= SSSMARTCARD;
		if(aDocMarkerEvents)
			lRet |= SSDOCMARKERS;	
		if(aImageOVD1)
			lRet |= SSOVDIMAGE1;
		if(aImageOVD2)
			lRet |= SSOVDIMAGE2;
		if(aImageBarcode)
			lRet |= SSBARCODEIMAGE;
		
		return lRet;
	}
	
	/**
	 * Every switch starts off, so getDataToSendFlag() returns 0 until a setter turns one on.
	 */
	public DataToSend()
	{
		turnOffAllData();
	}
	
	/**
	 * Every field is read from its own bit, and getDataToSendFlag() writes each back, so a round
	 * trip keeps them. For example, new DataToSend(0x41) has codeline and save-dont-send on, and
	 * its getDataToSendFlag() returns 0x41.
	 */
	public DataToSend(int aDataToSendFlag)
	{
		turnOffAllData();
		
		// Masking and then comparing with the mask is true only when that one bit is set; every
		// other bit is ignored, including bits no constant names. With 0x41 this gives true here,
		// since 0x41 & 0x01 is 0x01.
		prCodeline = (aDataToSendFlag & SSCODELINE) == SSCODELINE;
		prImageVisible = (aDataToSendFlag & SSVISIBLEIMAGE) == SSVISIBLEIMAGE;
		prImageIR = (aDataToSendFlag & SSIRIMAGE) == SSIRIMAGE;
		prImageUV = (aDataToSendFlag & SSUVIMAGE) == SSUVIMAGE;
		prImageReserved1 = (aDataToSendFlag & SSRESERVED1) == SSRESERVED1;
		prImagePhoto = (aDataToSendFlag & SSPHOTOIMAGE) == SSPHOTOIMAGE;
		prSaveDontSend = (aDataToSendFlag & SSSAVEDONTSEN) == SSSAVEDONTSEN;
		prValidateCodelineChecksum = (aDataToSendFlag & SSCHECKSUM) == SSCHECKSUM;
		prBarcodeData = (aDataToSendFlag & SSBARDATA) == SSBARDATA;
		prImageReserved2 = (aDataToSendFlag & SSRESERVED2) == SSRESERVED2;
		prQAMeasurements = (aDataToSendFlag & SSQA) == SSQA;
		prSecurityCheck = (aDataToSendFlag & SSSECURITYCHECK) == SSSECURITYCHECK;
		prHumanReadableZone = (aDataToSendFlag & SSHRZ) == SSHRZ;
		prSmartCard = (aDataToSendFlag & SSSMARTCARD) == SSSMARTCARD;
		prDocMarkerEvents = (aDataToSendFlag & SSDOCMARKERS) == SSDOCMARKERS;	
		prImageOVD1 = (aDataToSendFlag & SSOVDIMAGE1) == SSOVDIMAGE1;	
		prImageOVD2 = (aDataToSendFlag & SSOVDIMAGE2) == SSOVDIMAGE2;	
		prImageBarcode = (aDataToSendFlag & SSBARCODEIMAGE) == SSBARCODEIMAGE;
		prSwipeData = (aDataToSendFlag & SSSWIPE) == SSSWIPE;
		prAAMVAData = (aDataToSendFlag & SSAAMVA) == SSAAMVA;	
	}
	
	/**
	 * Sets all twenty switches to false, so calling it on a configured object discards every
	 * earlier setter call.
	 */
	public void turnOffAllData()
	{
		prCodeline = prImageVisible = prImageIR = prImageUV =
			prImageReserved1 = prImagePhoto = prSaveDontSend = prValidateCodelineChecksum =
			prBarcodeData = prImageReserved2 = prQAMeasurements =
			prSecurityCheck = prHumanReadableZone = prSmartCard = prDocMarkerEvents = prImageOVD1 = prImageOVD2 = prImageBarcode = prSwipeData = prAAMVAData = false;
	}
	
	// Every switch, save-dont-send, barcode data and human readable zone among them, is part of the flag.
	public int getDataToSendFlag()
	{
		// Each switch that is on ORs in its own bit, so the order of the tests does not change the
		// result; for example, codeline and UV image on give 0x09.
		int lRet = 0;
		
		if(prCodeline)
			lRet |=  SSCODELINE;
		if(prImageVisible)
			lRet |= SSVISIBLEIMAGE;
		if(prImageIR)
			lRet |= SSIRIMAGE;
		if(prImageUV)
			lRet |=  SSUVIMAGE;
		if(prImageReserved1)
			lRet |= SSRESERVED1;
		if(prImagePhoto)
			lRet |= SSPHOTOIMAGE;
		if(prSaveDontSend)
			lRet |= SSSAVEDONTSEN;
		if(prValidateCodelineChecksum)
			lRet |= SSCHECKSUM;
		if(prBarcodeData)
			lRet |= SSBARDATA;
		if(prImageReserved2)
			lRet |= SSRESERVED2;
		if(prQAMeasurements)
			lRet |= SSQA;
		if(prSecurityCheck)
			lRet |= SSSECURITYCHECK;
		if(prHumanReadableZone)
			lRet |= SSHRZ;
		if(prSmartCard)
			lRet |= SSSMARTCARD;	
		if(prDocMarkerEvents)
			lRet |= SSDOCMARKERS;	
		if(prImageOVD1)
			lRet |= SSOVDIMAGE1;
		if(prImageOVD2)
			lRet |= SSOVDIMAGE2;
		if(prImageBarcode)
			lRet |= SSBARCODEIMAGE;
		if(prSwipeData)
			lRet |= SSSWIPE;
		if(prAAMVAData)
			lRet |= SSAAMVA;
		
		return lRet;
	}
	
	/**
	 * Each setter changes only its own switch and nothing is cached, so the next
	 * getDataToSendFlag() reflects the change at once.
	 */
	public void setCodeline(boolean aTurnOn)
	{
		prCodeline = aTurnOn;
	}
	
	public boolean getCodeline()
	{
		return prCodeline;
	}
	
	public void setImageVisible(boolean aTurnOn)
	{
		prImageVisible = aTurnOn;
	}
	
	public boolean getImageVisible()
	{
		return prImageVisible;
	}
	
	public void setImageIR(boolean aTurnOn)
	{
		prImageIR = aTurnOn;
	}
	
	public boolean getImageIR()
	{
		return prImageIR;
	}
	
	public void setImageUV(boolean aTurnOn)
	{
		prImageUV = aTurnOn;
	}
	
	public boolean getImageUV()
	{
		return prImageUV;
	}
	
	public void setImageReserved1(boolean aTurnOn)
	{
		prImageReserved1 = aTurnOn;
	}
	
	public boolean getImageReserved1()
	{
		return prImageReserved1;
	}
	
	public void setImagePhoto(boolean aTurnOn)
	{
		prImagePhoto = aTurnOn;
	}
	
	public boolean getImagePhoto()
	{
		return prImagePhoto;
	}

	public void setSaveDontSend(boolean aTurnOn)
	{
		prSaveDontSend = aTurnOn;
	}
	
	public boolean getSaveDontSend()
	{
		return prSaveDontSend;
	}
	
	public void setValidateCodelineChecksum(boolean aTurnOn)
	{
		prValidateCodelineChecksum = aTurnOn;
	}

	public boolean getValidateCodelineChecksum()
	{
		return prValidateCodelineChecksum;
	}
	
	public void setBarcodeData(boolean aTurnOn)
	{
		prBarcodeData = aTurnOn;
	}

	public boolean getBarcodeData()
	{
		return prBarcodeData;
	}
	
	public void setImageReserved2(boolean aTurnOn)
	{
		prImageReserved2 = aTurnOn;
	}

	public boolean getImageReserved2()
	{
		return prImageReserved2;
	}
	
	public void setQAMeasurements(boolean aTurnOn)
	{
		prQAMeasurements = aTurnOn;
	}
	
	public boolean getQAMeasurements()
	{
		return prQAMeasurements;
	}
	
	public void setSecurityCheck(boolean aTurnOn)
	{
		prSecurityCheck = aTurnOn;
	}

	public boolean getSecurityCheck()
	{
		return prSecurityCheck;
	}
	
	public void setHumanReadableZone(boolean aTurnOn)
	{
		prHumanReadableZone = aTurnOn;
	}
	
	public boolean getHumanReadableZone()
	{
		return prHumanReadableZone;
	}
	
	public void setSmartCard(boolean aTurnOn)
	{
		prSmartCard = aTurnOn;
	}
	
	public boolean getSmartCard()
	{
		return prSmartCard;
	}

	public void setDocMarkerEvents(boolean aTurnOn)
	{
		prDocMarkerEvents = aTurnOn;
	}
	
	public boolean getDocMarkerEvents()
	{
		return prDocMarkerEvents;
	}

	public void setImageOVD1(boolean aTurnOn)
	{
		prImageOVD1 = aTurnOn;
	}
	
	public boolean getImageOVD1()
	{
		return prImageOVD1;
	}
	
	public void setImageOVD2(boolean aTurnOn)
	{
		prImageOVD2 = aTurnOn;
	}
	
	public boolean getImageOVD2()
	{
		return prImageOVD2;
	}
	
	public void setImageBarcode(boolean aTurnOn)
	{
		prImageBarcode = aTurnOn;
	}
	
	public boolean getImageBarcode()
	{
		return prImageBarcode;
	}
	
	/**
	 * Swipe and AAMVA can be turned on only here or through the int constructor, as the static
	 * getDataToSendFlag() has no parameters for them.
	 */
	public void setSwipeData(boolean aTurnOn)
	{
		prSwipeData = aTurnOn;
	}

	public boolean getSwipeData()
	{
		return prSwipeData;
	}
	
	public void setAAMVAData(boolean aTurnOn)
	{
		prAAMVAData = aTurnOn;
	}

	public boolean getAAMVAData()
	{
		return prAAMVAData;
	}
}
