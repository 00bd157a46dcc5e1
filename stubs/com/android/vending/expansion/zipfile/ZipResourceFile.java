// Stand-in for Google's APK expansion zip library, which no registry serves: reads entries of the
// expansion zips, a later (patch) file before an earlier (main) one.
package com.android.vending.expansion.zipfile;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipResourceFile
{
	private final LinkedList<ZipFile> zips = new LinkedList<>();

	void add(File file) throws IOException
	{
		if (file.exists())
			zips.addFirst(new ZipFile(file));
	}

	public InputStream getInputStream(String path) throws IOException
	{
		for (ZipFile zip : zips)
		{
			ZipEntry entry = zip.getEntry(path);
			if (entry != null)
				return zip.getInputStream(entry);
		}
		return null;
	}
}
