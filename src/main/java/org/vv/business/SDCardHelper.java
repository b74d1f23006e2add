/*
 * Gives callers a folder path ending in a separator, so a file name can be appended directly, as
 * XmlUtils does with index.xml.
 */
package org.vv.business;

import android.os.Environment;

import java.io.File;

public class SDCardHelper {

	/**
	 * The app's folder on external storage, with the trailing separator, created when missing.
	 */
	public static String getCacheDir(String packageName) {
		File dir = new File(Environment.getExternalStorageDirectory(), "Android/data/" + packageName + "/cache");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath() + File.separator;
	}
}
