package com.quaranix.readers.modules;

import com.quaranix.readers.ErrorCode;
import com.quaranix.readers.ErrorHandler;
import com.quaranix.readers.FullPage.EventCode;
import com.quaranix.readers.LoggingSettings;
import com.quaranix.readers.interop.NativeLib;

/** This class contains the methods available to the Reader Module
 * <br><br>Methods for Set up, Shutdown, setting an ErrorHandler
 **/
public class Reader
{
	/** Registers ErrorHandler with class Reader
	 * @param aErrorHandler (In) Name of class that Implements ErrorHandler abstract class
	 * @return void
	 **/
    public static void SetErrorHandler(ErrorHandler aErrorHandler) 
    {
        // Load the native library before the native call. A native method whose implementation is
        // not yet linked throws UnsatisfiedLinkError instead of returning an ErrorCode. Every
        // wrapper below follows the same order.
        NativeLib.LoadLowLevelNativeLib();
        InternalSetErrorHandler(aErrorHandler);
    }
    /**
     * Private, so it is reached only through SetErrorHandler, after the load step.
     */
    private static native void InternalSetErrorHandler(ErrorHandler aErrorHandler);
    
    
    
    /** Gets the current logging settings.
	 * @param aLoggingSettings (Out) Current logging settings.
	 * @return (ErrorCode) NO_ERROR_OCCURRED or error code.
	 **/
    public static ErrorCode GetLoggingSettings(LoggingSettings aLoggingSettings)
    {
        NativeLib.LoadLowLevelNativeLib();
        return InternalGetLoggingSettings(aLoggingSettings);
    }
    private static native ErrorCode InternalGetLoggingSettings(LoggingSettings aLoggingSettings);
    

    /** Initialise logging.
	 * @param aEnabled (In) true=Logging is enabled, false=logging is disabled.
	 * @param aLogLevel (In) Log level.
	 * @param aLogMask (In) Mask to allow specific types of data to be logged.
	 * @param aFilename (In) the filename of the log file.
	 * @return (ErrorCode) NO_ERROR_OCCURRED or error code.
	 **/
    public static ErrorCode InitialiseLogging(boolean aEnabled, 
            										int aLogLevel, 
            										int aLogMask,
            										String aFilename)
    {
        NativeLib.LoadLowLevelNativeLib();
        return InternalInitialiseLogging(aEnabled,aLogLevel,aLogMask,aFilename);
    }
    private static native ErrorCode InternalInitialiseLogging(boolean aEnabled, 
							  										int aLogLevel, 
							  										int aLogMask,
							  										String aFilename);
    
    
    
    /** Shutdown logging.
	 * @return (ErrorCode) NO_ERROR_OCCURRED or error code.
	 **/
    public static ErrorCode ShutdownLogging()
    {
        NativeLib.LoadLowLevelNativeLib();
        return InternalShutdownLogging();
    }
    private static native ErrorCode InternalShutdownLogging();
    
    
    /** Write a log message to the log.
	 * @param aLevel (In) Severity of log.
	 * @param aLogMask (In) Mask to allow specific types of data to be logged.
	 * @param aLocation (In) Location of log message caller.
	 * @param aMessage (In) Log message to write.
	 * @return (ErrorCode) NO_ERROR_OCCURRED or error code.
	 **/
    public static ErrorCode LogMessage(int aLevel,
            							int aLogMask,
            							String aLocation,
            							String aMessage)
    {
        NativeLib.LoadLowLevelNativeLib();
        return InternalLogMessage(aLevel,aLogMask,aLocation,aMessage);
    }
    private static native ErrorCode InternalLogMessage(int aLevel,
								 							int aLogMask,
								 							String aLocation,
								 							String aMessage);
    
    
    
     
    /** Internal Method to assist Java class Communication.
     * Note that this method is NOT for customer use.\n\n
	 * Method to check the count of the Java enum ErrorCode is the same as the actual number of error codes.\n
	 * @return (ErrorCode) NO_ERROR_OCCURRED or ERROR_MISMATCH_IN_AN_ENUM.
	 **/
    public static ErrorCode CheckErrorEnumCount()
    {
       // NUM_ERROR_CODES.ordinal() counts the constants declared before it. For example, 40 codes
       // ahead of it give 40, so it must stay after every real code. GetErrorCodeCount is native
       // and no library load happens here, so the library must already be loaded.
       // Swipe.Reader.Initialise ensures this by calling this method only after InternalInitialise
       // succeeds.
       ErrorCode lResult = ErrorCode.NO_ERROR_OCCURRED;
        
        // Check the count of the native enum against the java enum
        if (CheckEnumCount(Reader.GetErrorCodeCount(), ErrorCode.NUM_ERROR_CODES.ordinal(), "ErrorCode") != true)
        {
            lResult = ErrorCode.ERROR_MISMATCH_IN_AN_ENUM;
        }
        return lResult;
    }
    
    
    /** Internal Method to assist Java class Communication.
     * Note that this method is NOT for customer use.\n\n
	 * Method to check the count of the Java enum EventCode is the same as the actual number of event codes.\n
	 * @return (ErrorCode) NO_ERROR_OCCURRED or ERROR_MISMATCH_IN_AN_ENUM.
	 **/
    public static ErrorCode CheckEventEnumCount()
    {
       // Unlike the ErrorCode check, values().length counts every EventCode constant, so a count
       // sentinel in EventCode would be included. The same loaded-library precondition applies as
       // for CheckErrorEnumCount.
       ErrorCode lResult = ErrorCode.NO_ERROR_OCCURRED;
        
        // Check the count of the native enum against the java enum
        if (CheckEnumCount(Reader.GetEventCodeCount(), EventCode.values().length, "EventCode") != true)
        {
            lResult = ErrorCode.ERROR_MISMATCH_IN_AN_ENUM;
        }
        return lResult;
    }
    
    
    /** Internal Method to assist Java class Communication.
     * Note that this method is NOT for customer use.\n\n
	 * Method to check the count of the Java enum is the same as the actual number of native enum codes.\n
	 * @param aDLLCount (In) Number of native codes.
	 * @param aJavaCount (In) Number of Java codes.
	 * @param aEnumName (In) Name of enum
	 * @return (boolean) true=Counts agree, false=counts disagree
	 **/
    private static boolean CheckEnumCount(int aDLLCount, int aJavaCount, String aEnumName)
    {
        // Returns false on any difference and logs both counts. The LogMessage result is ignored,
        // so a logging failure never changes the outcome.
        boolean lResult = true;
        
        if (aDLLCount != aJavaCount)
        {
            // Level 1 with mask -1, which has every bit set in two's complement, so the mask
            // includes every type bit.
            Reader.LogMessage(1, -1, "com.quaranix.readers,modules.Reader.java : CheckEnumCount() - ", 
                            				aEnumName + " count mismatch. DLL Count: " + aDLLCount + " Java JAR Count: " + aJavaCount);
            lResult = false;
        }
        return lResult;
    }
    
    
    /**
     * Native counts compared against the Java enums. Both must be called with the library already
     * loaded.
     */
    private static native int GetErrorCodeCount();
    private static native int GetEventCodeCount();
    
    
    
	/** Returns a readable error message for the ErrorCode passed in.
	 * @param aErrorCode (In) ErrorCode enum to be converted to string
	 * @param aErrorString (Out) The equivalent string of the enum error code
	 * @return (ErrorCode) NO_ERROR_OCCURRED on success, or error code.
	 **/    
    public static ErrorCode GetErrorMessage(ErrorCode aErrorCode, StringBuffer aErrorString)
    {
        // aErrorString is an out-parameter: the caller supplies the StringBuffer and receives the
        // text through it. The return value only reports whether the lookup worked.
        NativeLib.LoadLowLevelNativeLib();
        return InternalGetErrorMessage(aErrorCode,aErrorString);
    }
    private static native ErrorCode InternalGetErrorMessage(ErrorCode aErrorCode, StringBuffer aErrorString);
    
    
    /** Returns The directory where the Configuration files are
	 * @param aConfigDir (Out) The directory where the Configuration files are
	 * @return (ErrorCode) NO_ERROR_OCCURRED on success.  Some error message if any error occurs.
	 **/  
    public static ErrorCode GetConfigDir(StringBuffer aConfigDir)
    {
        // Same out-parameter pattern: the directory arrives in the caller's StringBuffer.
        NativeLib.LoadLowLevelNativeLib();
        return InternalGetConfigDir(aConfigDir);
    }
    private static native ErrorCode InternalGetConfigDir(StringBuffer aConfigDir);
}
