package com.quaranix.readers.modules.Swipe;

import com.quaranix.readers.CodelineData;
import com.quaranix.readers.ErrorCode;
import com.quaranix.readers.FullPage.EventHandler;
import com.quaranix.readers.interop.Marshal;
import com.quaranix.readers.interop.NativeLib;

/**
 * Every public method loads the native library before its native call, so any of them can be the
 * first call made without a linking error.
 */
public class Reader
{
	/** Method must be called before any other method.
	 * @param aDataHandler (In) Name of class that implements DataHandler Abstract Class
	 * @param aEventHandler (In) Name of class that implements EventHandler Abstract Class
	 * @return (ErrorCode) 
	 **/
	public static ErrorCode Initialise(DataHandler aDataHandler, EventHandler aEventHandler)
    {
		NativeLib lLowLevelLib;
		
		
        // Loads the actual library
        lLowLevelLib = NativeLib.LoadLowLevelNativeLib();
        
        // LoadLowLevelNativeLib may return null. Then only the diagnostic logging is skipped, and
        // InternalInitialise is still attempted.
        if (lLowLevelLib != null)
        {
            // Level 4 messages with mask -1, all bits set, the same mask CheckEnumCount uses.
            com.quaranix.readers.modules.Reader.LogMessage(4, -1, "com.quaranix.readers.modules.Swipe.Reader.java : Initialise() - ", "Native JNI Lib Path: " + lLowLevelLib.getNativeLibPath());
            if (lLowLevelLib.getDependentLibsList() != null)
            {
                String lCurrentItem = null;
                com.quaranix.readers.modules.Reader.LogMessage(4, -1, "com.quaranix.readers.modules.Swipe.Reader.java : Initialise() - ", lLowLevelLib.getDependentLibsList().size() + " Dependent Native DLLs loaded:");
                for (int loop = 0; loop < lLowLevelLib.getDependentLibsList().size(); loop++)
                {
                    // The list is untyped here, so each entry is cast to String as it is read.
                    lCurrentItem = (String) lLowLevelLib.getDependentLibsList().get(loop);
                    com.quaranix.readers.modules.Reader.LogMessage(4, -1, "com.quaranix.readers.modules.Swipe.Reader.java : Initialise() - ", "Loaded Native DLL: " + lCurrentItem);
                }
            }
        }
		
		// Initialise the Native lib and [re]check counts
		ErrorCode lRet = InternalInitialise(aDataHandler, aEventHandler);
        // Each step runs only if the previous one returned NO_ERROR_OCCURRED, so the first failure
        // is the code returned. The enum checks come after InternalInitialise, so a failed native
        // initialisation is reported instead of a count mismatch.
        if (lRet == ErrorCode.NO_ERROR_OCCURRED)
        {
            lRet = com.quaranix.readers.modules.Reader.CheckErrorEnumCount();
        }
        if (lRet == ErrorCode.NO_ERROR_OCCURRED)
        {
            // Reached only when the error counts matched. A mismatch there returns
            // ERROR_MISMATCH_IN_AN_ENUM without checking event codes.
            lRet = com.quaranix.readers.modules.Reader.CheckEventEnumCount();
        }
        return lRet;
    }
	private static native ErrorCode InternalInitialise(DataHandler aDataHandler, EventHandler aEventHandler);


	/** Method must be called before exiting the program.
	 * @return (ErrorCode) 
	 **/
	public static ErrorCode Shutdown()
    {
        // Loads the library first, so Shutdown reaches the native side even if Initialise was
        // never called. IsInitialised does the same.
        NativeLib.LoadLowLevelNativeLib();
        return InternalShutdown();
    }
	private static native ErrorCode InternalShutdown();
	
	
	/** Method checks to see if system is initialised.
	 * @return boolean (true=initialised, false=not initialised.)
	 **/
	public static boolean IsInitialised()
	{
        NativeLib.LoadLowLevelNativeLib();
        return InternalIsInitialised();
	}
	private static native boolean InternalIsInitialised();
	
	
	/** Method that enables the specified device
	 * @return (ErrorCode)
	 **/
	public static ErrorCode RTE_EnableDevice(byte aDeviceType)
    {
        NativeLib.LoadLowLevelNativeLib();
        return Internal_RTE_EnableDevice(aDeviceType);
    }
	private static native ErrorCode Internal_RTE_EnableDevice(byte aDeviceType);
	

	/** Method that disables the specified device
	 * @return (ErrorCode) 
	 **/
	public static ErrorCode RTE_DisableDevice(byte aDeviceType)
    {
        NativeLib.LoadLowLevelNativeLib();
        return Internal_RTE_DisableDevice(aDeviceType);
    }
	private static native ErrorCode Internal_RTE_DisableDevice(byte aDeviceType);
	

	/** Method that inquires about the specified device
	 * @param (In) aDeviceType
	 * @param (In) aTracks
	 * @return (ErrorCode) 
	 **/
	public static ErrorCode RTE_Inquire(byte aDeviceType, byte aTracks)
    {
        NativeLib.LoadLowLevelNativeLib();
        // Both bytes are passed to the native call unchecked. No range validation happens in Java.
        return Internal_RTE_Inquire(aDeviceType, aTracks);
    }
	private static native ErrorCode Internal_RTE_Inquire(byte aDeviceType, byte aTracks);

	
	/** Method to operate the specified device LED
	 * @param aStatus (In) 
	 * Must be one of the following:\n
	 * RTEProtocolLEDStatus.OFF, RTEProtocolLEDStatus.RED, RTEProtocolLEDStatus.AMBER, RTEProtocolLEDStatus.GREEN 
	 * @param aOperation (In)
	 * Must be one of the following:\n
	 * RTEProtocolLEDOperation.NONE, RTEProtocolLEDOperation.ON, RTEProtocolLEDOperation.BLINK  
	 * @return (ErrorCode) 
	 **/
	public static ErrorCode RTE_OperateLED(byte aDeviceType, byte aStatus, byte aOperation)
	{
		NativeLib.LoadLowLevelNativeLib();
		// aStatus and aOperation are forwarded unchecked, so the "must be one of" rule above is
		// not enforced here.
		return Internal_RTE_OperateLED(aDeviceType, aStatus, aOperation);
	}
	private static native ErrorCode Internal_RTE_OperateLED(byte aDeviceType, byte aStatus, byte aOperation);
	
	
	/** Method operate the Buzzer
	 * @param aTone (In) 
	 * Tone can be either one of the following: 
	 * RTEProtocolBuzzerTone.PLAIN, RTEProtocolBuzzerTone.WARBLE 
	 * @param aTime (In) 
	 * Duration for the buzzer to sound
	 * @return (ErrorCode) 
	 **/
	public static ErrorCode RTE_OperateBuzzer(byte aTone, int aTime)
	{
		NativeLib.LoadLowLevelNativeLib();
		// aTime is forwarded as given with no range check, so a negative value is not rejected
		// here.
		return Internal_RTE_OperateBuzzer(aTone, aTime);
	}
	private static native ErrorCode Internal_RTE_OperateBuzzer(byte aTone, int aTime);

	
	/** Method that resets the specified device
	 * @return (ErrorCode)
	 **/
	public static ErrorCode RTE_ResetDevice(byte aDeviceType)
    {
		NativeLib.LoadLowLevelNativeLib();
		return Internal_RTE_ResetDevice(aDeviceType);
    }
	private static native ErrorCode Internal_RTE_ResetDevice(byte aDeviceType);

	
	/** Construct a Data object from the data
	 * @param (In) Data
	 * @return CodelineData object
	 **/
	public static CodelineData ConstructCodelineData(byte [] aDataPtr)
	{
		NativeLib.LoadLowLevelNativeLib();
		// Unlike the other Construct methods, this one goes through Marshal rather than a native
		// method of this class. The library is still loaded first.
		return Marshal.ConstructCodelineData(aDataPtr);
	}

	
	/** Method that constructs a class from data returned from OnSwipeReaderData function in DataHandler
	 * @param aDataPtr (In)
	 * @return MsrData object
	**/
	public static MsrData ConstructMsrData(byte [] aDataPtr)
	{
		NativeLib.LoadLowLevelNativeLib();
		// Construct methods take the byte array delivered to DataHandler.OnSwipeReaderData and
		// return the holder object the native code builds from it.
		return Internal_ConstructMsrData(aDataPtr);
	}
	private static native MsrData Internal_ConstructMsrData(byte [] aDataPtr);
	

	/** Method that constructs a class from data returned from OnSwipeReaderData function in DataHandler
	 * @param aDataPtr (In)
	 * @return SwipeBarcodePDF417Data object
	**/
	public static SwipeBarcodePDF417Data ConstructSwipeBarcodePDF417Data(byte [] aDataPtr)
	{
		NativeLib.LoadLowLevelNativeLib();
		return Internal_ConstructSwipeBarcodePDF417Data(aDataPtr);
	}
	private static native SwipeBarcodePDF417Data Internal_ConstructSwipeBarcodePDF417Data(byte [] aDataPtr);
	
	
	/** Method that constructs a class from data returned from
	 * OnSwipeReaderData function in DataHandler.
	 * @param aDataPtr (In)
	 * @return SwipeBarcodeCode128Data object
	**/
	public static SwipeBarcodeCode128Data ConstructSwipeBarcodeCode128Data(byte [] aDataPtr)
	{
		NativeLib.LoadLowLevelNativeLib();
		return Internal_ConstructSwipeBarcodeCode128Data(aDataPtr);
	}
	private static native SwipeBarcodeCode128Data Internal_ConstructSwipeBarcodeCode128Data(byte [] aDataPtr);	
	

	/** Method that constructs a class from data returned from OnSwipeReaderData function in DataHandler.
	 * @param aDataPtr (In)
	 * @return SwipeBarcodeCode39Data object
	**/
	public static SwipeBarcodeCode39Data ConstructSwipeBarcodeCode39Data(byte [] aDataPtr)
	{
		NativeLib.LoadLowLevelNativeLib();
		return Internal_ConstructSwipeBarcodeCode39Data(aDataPtr);
	}
	private static native SwipeBarcodeCode39Data Internal_ConstructSwipeBarcodeCode39Data(byte [] aDataPtr);
	

	/** Method that constructs a class from data returned from OnSwipeReaderData function in DataHandler.
	 * @param aDataPtr (In)
	 * @return AtbData object
	**/
	public static AtbData ConstructAtbData(byte [] aDataPtr)
	{
		NativeLib.LoadLowLevelNativeLib();
		return Internal_ConstructAtbData(aDataPtr);
	}
	private static native AtbData Internal_ConstructAtbData(byte [] aDataPtr);

	
	/** Method that constructs a class from data returned from OnSwipeReaderData function in DataHandler.
	 * @param aDataPtr (In)
	 * @return RTEQAData object
	**/
	public static RTEQAData ConstructRTEQAData(byte [] aDataPtr)
	{
		NativeLib.LoadLowLevelNativeLib();
		return Internal_ConstructRTEQAData(aDataPtr);
	}
	private static native RTEQAData Internal_ConstructRTEQAData(byte [] aDataPtr);

	/** Returns that data to send
	 * @param aDataToSend (Out) Data item to send via this device path
	 * @return ErrorCode - 
	 * <br>NO_ERROR_OCCURRED = Data was successfully retrieved
	 **/
	public static ErrorCode GetDataToSend(DataToSend aDataToSend)
	{
		NativeLib.LoadLowLevelNativeLib();
		// aDataToSend must be an existing object; it is filled in place rather than returned.
		return Internal_GetDataToSend(aDataToSend);
	}
	private static native ErrorCode Internal_GetDataToSend(DataToSend aDataToSend);
	

	/** Sets that data to send
	 * @param aDataToSend (In) Data item to send via this device path
	 * @return ErrorCode - 
	 * <br>NO_ERROR_OCCURRED = Data was successfully set
	 **/
	public static ErrorCode SetDataToSend(DataToSend aDataToSend)
	{
		NativeLib.LoadLowLevelNativeLib();
		// Takes the same DataToSend type that GetDataToSend fills, so a value read there can be
		// changed and passed back here.
		return Internal_SetDataToSend(aDataToSend);
	}
	private static native ErrorCode Internal_SetDataToSend(DataToSend aDataToSend);
}
