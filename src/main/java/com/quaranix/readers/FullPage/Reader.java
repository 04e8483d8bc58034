/*
 * Wraps the page reader's native API, which the constructor loads through NativeLib before any
 * native method can be called; NativeLib caches the library statically, so later Reader instances
 * reuse the same path and dependent-library list. Initialise runs the native initialisation, logs
 * what was loaded, then checks that the native library and the Java enums and settings agree,
 * letting any mismatch replace the native result. Most other members are native calls: data is
 * fetched by asking for a length and then filling a buffer, and output values come back through
 * one-element arrays or StringBuffers. The Construct methods turn raw byte buffers into typed data
 * objects, two of them by delegating to Marshal.
 */
package com.quaranix.readers.FullPage;

import com.quaranix.readers.AAMVAData;
import com.quaranix.readers.CodelineData;
import com.quaranix.readers.ErrorCode;
import com.quaranix.readers.ErrorHandler;
import com.quaranix.readers.interop.Marshal;
import com.quaranix.readers.interop.NativeLib;
import com.quaranix.readers.modules.Swipe.MsrData;
import com.quaranix.readers.modules.rfid.CertificateHandler;
import com.quaranix.readers.modules.rfid.SignRequestHandler;

import java.util.List;

/**
 * @ingroup Reader
 * @brief The Reader class is used to initialise, control and operate the 3m
 *        Page Reader.
 * @brief This class wraps the native FullPage API, which is loaded through
 *        NativeLib when the class is constructed.
 * @see com::mmm::readers::FullPage (Page Reader module)
 */
public class Reader
{
    /**
     * Raw list whose items are cast to String when logged; it is null when the library was found
     * through the system library path or when no dependent-library list file was found.
     */
    protected List        poDependentLibsList;

    /**
     * The full file path of the loaded library, or only the bare library name when it was loaded
     * through the system library path.
     */
    protected String      poNativeLibPath;

    public Reader() throws Exception
    {
        NativeLib lNativeLib = NativeLib.LoadHighLevelNativeLib();
        poDependentLibsList = lNativeLib.getDependentLibsList();
        poNativeLibPath     = lNativeLib.getNativeLibPath();
    }

    public ErrorCode Initialise
    (
        DataHandler          aDataCallback,
        EventHandler         aEventCallback,
        ErrorHandler         aErrorCallback,
        CertificateHandler   aCertCallback,
        boolean              aProcessMessages,
        boolean              aProcessInputMessages,
        int                  aParam
    )
    {
        // The native result becomes the provisional return value; the checks below can still
        // overwrite it.
        ErrorCode lRet = InternalInitialise
                         (
                             aDataCallback,
                             aEventCallback,
                             aErrorCallback,
                             aCertCallback,
                             aProcessMessages,
                             aProcessInputMessages,
                             aParam
                         );

  
       // With a null list, nothing about the loaded libraries is logged at all, not even the
       // library path.
       if (poDependentLibsList != null)
       {
          LogMessage(4, -1, "Reader.java : Initialise() - ", "Native JNI Lib Path: " + poNativeLibPath);
          LogMessage(4, -1, "Reader.java : Initialise() - ", poDependentLibsList.size() + " Dependent Native DLLs loaded:");

          String lCurrentItem = null;
          for (int loop = 0; loop < poDependentLibsList.size(); loop++)
          {
             lCurrentItem = (String) poDependentLibsList.get(loop);
             LogMessage(4, -1, "Reader.java : Initialise() - ", "Loaded Native DLL: " + lCurrentItem);
          }
       }

       //Check that JAR and HighLevel DLL have same Enum sizes
       if (!CheckEnumCount(GetErrorCodeCount(), ErrorCode.NUM_ERROR_CODES.ordinal(), "ErrorCode") ||
           !CheckEnumCount(GetEventCodeCount(), EventCode.values().length, "EventCode") ||
           !CheckEnumCount(GetDataTypeCount(), DataType.NUM_MMMR_DATATYPES.ordinal(), "DataType"))
       {
          // This overrides any earlier result, including a native failure. Because || stops at the
          // first false, only the first mismatch is logged: if the ErrorCode counts differ, the
          // event and data type counts are never fetched. ErrorCode and DataType are counted by
          // the ordinal of their trailing sentinel, while EventCode uses the number of its values.
          lRet = ErrorCode.ERROR_MISMATCH_IN_AN_ENUM;
       }

       //Check that the Reader Settings struct sizes match
       if (lRet == ErrorCode.NO_ERROR_OCCURRED)
       {
          // The settings check runs only when everything else succeeded, so an earlier error is
          // never masked.
          final int lSettingsCompare = CompareSettingsSize();

          LogMessage(4, -1, "Reader.java : Initialise() - ", "Settings comparison result: " + lSettingsCompare);

          // Only a negative comparison counts as a mismatch, so -1 gives
          // ERROR_MISMATCH_SETTING_SIZE while 0 or any positive value is accepted.
          if (lSettingsCompare < 0)
          {
             lRet = ErrorCode.ERROR_MISMATCH_SETTING_SIZE;
          }
       }

        return lRet;
    }

    /**
     * Logs the mismatch at level 1 and returns false; its location text names Initialise because
     * Initialise is its only caller.
     */
    private boolean CheckEnumCount
    (
        int    aDLLCount,
        int    aJavaCount,
        String aEnumName
    )
    {
        boolean lResult = true;

        if (aDLLCount != aJavaCount)
        {
            LogMessage(1, -1, "Reader.java : Initialise() - ", aEnumName + " count mismatch. "
                                    + "HighLevel DLL Count: " + aDLLCount + " Java JAR Count: " + aJavaCount);
            lResult = false;
        }

        return lResult;
    }

    private native ErrorCode InternalInitialise
    (
        DataHandler          aDataCallback,
        EventHandler         aEventCallback,
        ErrorHandler         aErrorCallback,
        CertificateHandler   aCertCallback,
        boolean              aProcessMessages,
        boolean              aProcessInputMessages,
        int                  aParam
   );
    
   /**
    * These counts and the settings comparison are used only by the consistency checks in
    * Initialise.
    */
   private native int  GetErrorCodeCount();
   private native int  GetEventCodeCount();
   private native int  GetDataTypeCount();
   private native int  CompareSettingsSize();

    public native ErrorCode SetAuthenticationCallbacks
    (
        AuthenticationImageHandler     aImageCallback,
        AuthenticationResultsHandler   aResultsCallback
    );

    public native ErrorCode SetSignRequestCallback
    (
        SignRequestHandler             aSignRequestCallback
    );

    public native ErrorCode Shutdown();

    public native ErrorCode Reset();


    public native ReaderState GetState();

    public native ErrorCode SetState
    (
        ReaderState   aState,
        boolean       aForce
    );

    public native boolean IsInitialised();


    public native ErrorCode WaitForDocumentOnWindow
    (
        int    aTimeout
    );

    public native ErrorCode ReadDocument();

    public native boolean IsDocumentOnWindow();


    /**
     * The int[] gives the native side a slot to write into, because Java passes an int by value.
     */
    public native ErrorCode GetDataLength
    (
        DataType    aDataType,
        int[]       aLength
    );

    public native ErrorCode GetData
    (
        DataType    aDataType,
        byte[]      aData,
        int[]       aLength
    );

    /**
     * Overloads of the length and data calls that also pass an index through to the native side.
     */
    public native ErrorCode GetDataLength
    (
        DataType    aDataType,
        int[]       aLength,
        int         aIndex
    );

    public native ErrorCode GetData
    (
        DataType    aDataType,
        byte[]      aData,
        int[]       aLength,
        int         aIndex
    );

    /**
     * Returns null for any error code, so callers cannot tell which error occurred; on success it
     * copies the buffer that the native overload of the same name filled.
     */
    protected String GetConfigDir()
    {
        String lRet = null;
        StringBuffer lConfigDir = new StringBuffer();
        ErrorCode lResult = GetConfigDir(lConfigDir);
        if (lResult == ErrorCode.NO_ERROR_OCCURRED)
        {
            lRet = new String(lConfigDir);
        }

        return lRet;
    }

    public native ErrorCode ClearData();


    public native ErrorCode EnableLogging
    (
        boolean    aEnable,
        int        aLevel,
        int        aMaxFiles,
        String     aFileName
    );

    public native ErrorCode GetLastError
    (
        ErrorCode[]   aErrorCode,
        StringBuffer  aMessage
    );

    /**
     * Initialise ignores the ErrorCode this returns, so a failed log write never changes its
     * result.
     */
    public native ErrorCode LogMessage
    (
        int     aLevel,
        int     aCategory,
        String  aLocation,
        String  aMessage
    );

    public native ErrorCode GetErrorMessage
    (
        ErrorCode     aErrorCode,
        StringBuffer  aMessage
    );


    public native ErrorCode SaveSettings();

    public native ErrorCode SetDataToSend
    (
        int   aDataType,
        int   aValue
    );

    public native ErrorCode SetImageFormatSetting
    (
        ImageFormat   aFormat
    );

    public native ErrorCode GetImageFormatSetting
    (
        ImageFormat[]  aFormat
    );

    public native ErrorCode EnablePlugin
    (
        String   aPluginName,
        boolean  aEnable
    );

    public native ErrorCode IsPluginEnabled
    (
        String     aPluginName,
        boolean[]  aEnabled
    );

    public native ErrorCode GetPluginName
    (
        StringBuffer  aPluginName,
        int           aIndex
    );

    public native int GetPluginFeatureCount
    (
        String  aPluginName
    );

    public native ErrorCode FillPluginDataFeature
    (
        String             aPluginName,
        int                aIndex,
        PluginDataFeature  aFeature
    );

    public native ErrorCode GetConnectedScanners
    (
        StringBuffer   aScanners,
        int[]          aCount
    );

    public native ErrorCode SelectScanner
    (
        String    aScannerName
    );

    public native ErrorCode GetConfigDir
    (
        StringBuffer   aConfigDir
    );

    public native ErrorCode GetDataDir
    (
        StringBuffer   aDataDir
    );

    public native ErrorCode GetSwipeDataToSend
    (
        com.quaranix.readers.modules.Swipe.DataToSend aDataToSend
    );

    public native ErrorCode SetSwipeDataToSend
    (
        com.quaranix.readers.modules.Swipe.DataToSend aDataToSend
    );

    public native PluginData ConstructPluginData
    (
        byte[]  aDataPtr
    );

    /**
     * Delegates to Marshal's static native method, whereas ConstructMsrData and
     * ConstructPluginData are native methods on Reader itself.
     */
    public CodelineData ConstructCodelineData
    (
        byte[]  aDataPtr
    )
    {

       return Marshal.ConstructCodelineData(aDataPtr);
    }


    public native MsrData ConstructMsrData
    (
        byte[]  aDataPtr
    );

    public AAMVAData ConstructAAMVAData
    (
        byte[]  aDataPtr
    )
    {

       return Marshal.ConstructAAMVAData(aDataPtr);
    }

}
