/*
 * setOwnerOnlyReadWrite first clears read and write permission for everyone, then grants both back
 * to the owner alone.
 */
package com.jaltenor.trade.mall.util;

import java.io.File;

/**
 * 文件权限
 */
public class FutureApis {

	/** 只允许所有者读写 */
	public static void setOwnerOnlyReadWrite(String path) {
		File file = new File(path);
		file.setReadable(false, false);
		file.setReadable(true, true);
		file.setWritable(false, false);
		file.setWritable(true, true);
	}
}
