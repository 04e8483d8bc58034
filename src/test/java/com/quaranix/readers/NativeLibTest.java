/*
 * Checks where the native library loads from and that a reader picks up the dependent library list
 * beside it. The test writes the list with the library's own name as its one entry and builds a
 * BaseReader whose config folder is null. It then checks the list size and the library path, and
 * deletes the list in finally so it never stays behind.
 */
package com.quaranix.readers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quaranix.readers.interop.NativeLib;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** Library loading: beside the classes folder first, with the dependent libraries listed there. */
public class NativeLibTest
{
	@Test
	public void loadsBesideTheClassesFolderWithItsDependentLibraries() throws Exception
	{
		File lLib = new File(NativeLib.LoadLowLevelNativeLib().getNativeLibPath());
		// The library is expected in the target folder, the same folder given to BaseReader below.
		assertEquals(new File("target").getAbsoluteFile(), lLib.getParentFile().getAbsoluteFile());
		File lList = new File(lLib.getParentFile(), "DependentDLLs.txt");
		Files.write(lList.toPath(), (lLib.getName() + "\n").getBytes());
		try
		{
			BaseReader lReader = new BaseReader("target", "MMMReaderJava")
			{
				protected String GetConfigDir()
				{
					return null;
				}
			};
			// The one line in the list gives one entry.
			assertEquals(1, lReader.poDependentLibsList.size());
			assertTrue(lReader.poNativeLibPath.endsWith("MMMReaderJava.dll"));
		}
		finally
		{
			lList.delete();
		}
	}
}
