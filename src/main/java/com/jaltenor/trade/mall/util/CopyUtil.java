/*
 * Copies one file to another path byte for byte, creating the destination's parent directories
 * first and overwriting any existing destination file.
 */
package com.jaltenor.trade.mall.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件复制
 */
public class CopyUtil {

	public static void copyImg2SDcard(File src, File dest) throws IOException {
		dest.getParentFile().mkdirs();
		InputStream in = new FileInputStream(src);
		// The nested finally blocks close the output before the input, and close both even when
		// reading or writing throws.
		try {
			OutputStream out = new FileOutputStream(dest);
			try {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}
}
