package com.quaranix.readers.interop;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NativeLib
{

    private List prDependentLibsList;
    private String prNativeLibPath;
//Static Variables
    private static NativeLib lowLevelNativeLib = null;
    private static NativeLib highLevelNativeLib = null;

//constructor
    public NativeLib(List aDependentLibsList, String aNativeLibPath)
    {
        prDependentLibsList = aDependentLibsList;
        prNativeLibPath = aNativeLibPath;
    }

    public List getDependentLibsList()
    {
        return prDependentLibsList;
    }

    public String getNativeLibPath()
    {
        return prNativeLibPath;
    }

    public static NativeLib LoadLowLevelNativeLib()
    {
        if (lowLevelNativeLib == null)
        {
            lowLevelNativeLib = NativeLib.LoadNativeLib("3M Page Reader" + File.separator + "bin", "MMMReaderLowLevelJava");
        }

        return lowLevelNativeLib;
    }

    /**
     * Loads at most once per process. Later calls return the cached result, including its
     * dependent list.
     */
    public static NativeLib LoadHighLevelNativeLib()
    {
        if (highLevelNativeLib == null)
        {
            highLevelNativeLib = NativeLib.LoadNativeLib("3M Page Reader" + File.separator + "bin", "MMMReaderJava");
        }

        return highLevelNativeLib;
    }

    /**
     * A copy beside the JAR takes precedence, and the PATH is only a fallback. If that fallback
     * fails too, System.loadLibrary throws UnsatisfiedLinkError, so this never returns null.
     */
    public static NativeLib LoadNativeLib(String aSubDir, String aLibName)
    {
        NativeLib lResult = null;

        System.out.println("Loading native lib " + aLibName + "...");

// Try to load library relative to JAR
        lResult = LoadNativeLibRelativeToJar(aLibName);

        if (lResult == null)
        {
            System.out.println("Loading native lib relative failed. " + "Loading via PATH " + aLibName + "...");
// Try to load library through the PATH
            System.loadLibrary(aLibName);
            // No dependent list is known when the library was found through the PATH.
            lResult = new NativeLib(null, aLibName);
        }
        return lResult;
    }

    private static NativeLib LoadNativeLibRelativeToJar(String aLibName)
    {
        NativeLib lResult = null;
// Get absolute path of Jar file - this gets the code location of this class
        String lFilePath = NativeLib.class.getProtectionDomain().getCodeSource().getLocation().getPath();
// Replace %20 with spaces in path
        int lIndex = lFilePath.indexOf("%20");
        while (lIndex != -1)
        {
            lFilePath = lFilePath.substring(0, lIndex) + " " + lFilePath.substring(lIndex + 3);
            lIndex = lFilePath.indexOf("%20");
        }
// Get Jar file's directory
        File lDir = new File(lFilePath);
        // The location is a directory when classes are not packed in a JAR. Otherwise the JAR's
        // folder is used.
        if (!lDir.isDirectory())
        {
            lDir = lDir.getParentFile();
        }
// Need to check dir above this for Reader
        File lFile = new File(lDir, aLibName + ".dll");
        if (!lFile.exists())
        {
            lDir = lDir.getParentFile();
            if (lDir != null && lDir.exists())
            {
                lFile = new File(lDir, aLibName + ".dll");
            }

        }

        if (lFile != null && lFile.exists())
        {
            String lDirStr = lFile.getParent();

            // Dependent DLLs are loaded before the main library, so they are already in the
            // process when it loads.
            List lDependentLibs = LoadDependentDLLs(lDirStr);

            System.out.println("Load " + lFile.getPath());

            System.load(lFile.getPath());
            lResult = new NativeLib(lDependentLibs, lFile.getPath());
        }

        return lResult;
    }

    /**
     * Reads DependentDLLs.txt, one file name per line relative to aDirStr, and loads each one in
     * file order. Returns null when the file is missing or lists nothing. A read error returns the
     * paths loaded so far. A DLL that fails to load throws an Error, which the handlers below do
     * not catch.
     */
    private static List LoadDependentDLLs(String aDirStr)
    {
        File lFile = new File(aDirStr, "DependentDLLs.txt");
        List lDependentLibs = null;

        try
        {
            // Only load the text file if we find it
            if (lFile.exists())
            {
                try (BufferedReader lReader = new BufferedReader(new FileReader(lFile.getPath())))
                {
                    String lFileLine = lReader.readLine();
                    while (lFileLine != null)
                    {
                        File lDLLFile = new File(aDirStr, lFileLine);
                        System.out.println("Load " + lDLLFile.getPath());
                        System.load(lDLLFile.getPath());

                        // The first time we load a DLL, initialise the List
                        if (lDependentLibs == null)
                        {
                            lDependentLibs = new ArrayList();
                        }
                        lDependentLibs.add(lDLLFile.getPath());

                        lFileLine = lReader.readLine();
                    }
                }
            }
        }
        catch (FileNotFoundException ex)
        {
           // We don't know which files to load so we will give up. In addition to the
           // relative paths, the DLLs may be on the system PATH. 
        }
        catch (IOException ex)
        {
           // We don't know which files to load so we will give up. In addition to the
           // relative paths, the DLLs may be on the system PATH.
        }

        return lDependentLibs;
    }
}
