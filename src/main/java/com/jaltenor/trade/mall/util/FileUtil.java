/*
 * Reads and writes strings in the app's private internal storage, deletes files or directory trees
 * recursively, and copies a bundled asset database into the files directory on a background
 * thread. Instances come from a lazily created shared singleton. Errors are printed, not thrown,
 * so callers see only a null read or an absent file.
 */
package com.jaltenor.trade.mall.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {

	private static FileUtil fileUtil;

	/**
	 * Creates the shared instance on first call and returns that same one afterwards.
	 */
	public static FileUtil getInStance() {
		if (fileUtil == null) {
			fileUtil = new FileUtil();
		}
		return fileUtil;
	}

	/**
	 * 保存到手机内部存储器
	 */
	public void save(Context context, String data, String fileName) {
		FileOutputStream fos = null;
		try {
			// MODE_PRIVATE replaces any existing file of this name; the string is encoded with the
			// platform default charset.
			fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			fos.write(data.getBytes());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 读取手机内部存储内容
	 */
	public String read(Context context, String fileName) {
		// Stays null when the file is missing or reading fails.
		String result = null;
		FileInputStream fis = null;
		ByteArrayOutputStream bos = null;
		try {
			fis = context.openFileInput(fileName);
			// 读出
			byte[] buffer = new byte[1024];
			int len;
			bos = new ByteArrayOutputStream();
			while ((len = fis.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			byte[] resultByte = bos.toByteArray();
			result = new String(resultByte);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
				}
			}
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
				}
			}
		}
		return result;
	}

	/**
	 * 删除存储目录下的文件
	 * */
	public void deleteFile(File file) {
		if (file.exists()) { // 判断文件是否存在
			if (file.isFile()) { // 判断是否是文件
				file.delete(); // 删除文件
			} else if (file.isDirectory()) { // 否则如果它是一个目录
				File files[] = file.listFiles(); // 声明目录下所有的文件 files[];
				for (int i = 0; i < files.length; i++) { // 遍历目录下所有的文件
					deleteFile(files[i]); // 把每个文件 用这个方法进行迭代
				}
			}
			// Runs after the branches, so a directory is removed only after its children.
			file.delete(); // 删除文件夹
		}
	}

	/**
	 * 复制数据库到本地 files目录下
	 */
	public static void copyAssetsDB(final Context context) {
		final File file = new File(context.getFilesDir(),
				QueryProCityUtil.dbName);
		// The copy runs on a new thread and this method returns at once, so the database may not
		// exist yet right after the call.
		if (!file.exists()) {
			new Thread() {
				@Override
				public void run() {
					InputStream is = null;
					FileOutputStream fos = null;
					File tmp = new File(file.getPath() + ".tmp");
					try {
						// 得到AssetManager对象
						AssetManager am = context.getAssets();
						// 得到数据库的输入流
						is = am.open(QueryProCityUtil.dbName);
						// 用输出流写到自己的io流里 然后将该文件写到 /data/data/包名/files/目录下
						fos = new FileOutputStream(tmp);
						// 创建byte数据
						byte[] buffer = new byte[1024];
						int len = 0;
						while ((len = is.read(buffer)) != -1) {
							fos.write(buffer, 0, len);
						}
						// Closed before the rename and nulled so the finally block skips it.
						fos.close();
						fos = null;
						tmp.renameTo(file);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (fos != null) {
							try {
								fos.close();
							} catch (IOException e) {
							}
						}
						if (is != null) {
							try {
								is.close();
							} catch (IOException e) {
							}
						}
						// Removes a partial copy after a failure; after a successful rename this
						// finds nothing.
						tmp.delete();
					}
				};
			}.start();

		}

	}
}
