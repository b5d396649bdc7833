package cn.alrovan.pppayment;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the module files (.apk) of the dex directory.
 */
class ApkFileFilter implements FileFilter {
	public boolean accept(File file) {
		return file.isFile() && file.getName().endsWith(".apk");
	}
}
