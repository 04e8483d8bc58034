package com.quaranix.readers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Loads the native library, looking for it relative to the location of the current 
*	Jar file before falling back to the library path. 
*
*/
public abstract class BaseReader 
{
	protected List poDependentLibsList = new ArrayList();
	
	/**
	 * Reads DependentDLLs.txt in psDLLPath, one file name per line, and loads each file from that
	 * directory in listed order. A missing list or a read error is ignored, but a failing load
	 * still throws.
	 */
	private void LoadDependentDLLs(String psDLLPath)
	{
		File loFile = new File(psDLLPath, "DependentDLLs.txt");
		try
		{
			if(loFile.exists())
			{
				try(BufferedReader loFileReader = new BufferedReader(new FileReader(loFile.getPath())))
				{
					String lsFileLine = loFileReader.readLine();
					while(lsFileLine != null)
					{
						loFile = new File(psDLLPath, lsFileLine);
						System.load(loFile.getPath());
						poDependentLibsList.add(loFile.getPath());
						lsFileLine = loFileReader.readLine();
					}
				}
			}
		}
		catch(FileNotFoundException ex)
		{
		}
		catch (IOException ex)
		{
		}
	}

	/**
	 * Searches upward from the jar's directory for psSubDir and loads psLibName.dll from it. If it
	 * is not found, System.loadLibrary searches the library path. poNativeLibPath keeps either the
	 * full path or the bare name.
	 */
	public BaseReader(String psSubDir, String psLibName)throws IllegalAccessException, NoSuchFieldException
	{		
		File loFile;
		String lsDir;
		
		// Get the path of the current jar file.
		String lsFilePath = BaseReader.class.getProtectionDomain().getCodeSource().getLocation().getPath();

		// Replace any encoded spaces in the path
		int	lnIndex = lsFilePath.indexOf("%20");
		// Only %20 is decoded; other percent escapes stay as written.
		while(lnIndex != -1)
		{
			lsFilePath = lsFilePath.substring(0, lnIndex) + " " + lsFilePath.substring(lnIndex+3);
			lnIndex = lsFilePath.indexOf("%20");
		}

		// Turn the path into a file object
		loFile = new File(lsFilePath);
		
		// If it is not a directory, then get its parent instead
		if(loFile.isDirectory() == false)
		{
			loFile = loFile.getParentFile();
		}

		// While a parent directory exists, go up the parent directory chain until we
		// find a directory with the specified sub directory as a child
		while((loFile != null) && loFile.exists())
		{
			File loConfigDir = new File(loFile, psSubDir);
			if(loConfigDir.exists())
			{
				loFile = loConfigDir;
				break;
			}
			loFile = loFile.getParentFile();
		}

		// Did we find the required config directory
		if(loFile != null)
		{
			// If we did then see if there is a dll in the same directory
			loFile = new File(loFile, psLibName + ".dll");
		}

		// If we have found the required dll then load it.
		if(loFile != null && loFile.exists())
		{
			lsDir = loFile.getParent();
			// Dependent libraries are loaded before the main library.
			LoadDependentDLLs(lsDir);
			System.load(loFile.getPath());
			poNativeLibPath = loFile.getPath();
		}
		else
		{
			// If we didn't we will default back to taking any that are in the path
			System.loadLibrary(psLibName);
			poNativeLibPath = psLibName;
		}
	}

	/** 
	 *  Get the sub directory where the configuration is stored.
	 */
	protected abstract String GetConfigDir();
	protected String poNativeLibPath;
}
