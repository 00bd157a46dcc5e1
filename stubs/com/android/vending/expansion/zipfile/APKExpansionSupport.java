// Stand-in for Google's APK expansion zip library, which no registry serves: opens the app's expansion files.
package com.android.vending.expansion.zipfile;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public class APKExpansionSupport
{
	public static ZipResourceFile getAPKExpansionZipFile(Context context, int mainVersion, int patchVersion) throws IOException
	{
		ZipResourceFile zip = new ZipResourceFile();
		String name = "." + context.getPackageName() + ".obb";
		zip.add(new File(context.getObbDir(), "main." + mainVersion + name));
		if (patchVersion > 0)
			zip.add(new File(context.getObbDir(), "patch." + patchVersion + name));
		return zip;
	}
}
