/*
 * Appends timestamped crash stack traces and image-upload failure notes to err_log.txt in the
 * app's files directory, and uploads the whole file with the login token as feedback content. The
 * upload sends a snapshot of the file. On result code 200, dropUploaded cuts exactly that many
 * leading bytes, so entries appended while the request was out stay for the next upload. append
 * and dropUploaded share the class lock, so an append cannot interleave with the rewrite.
 */
package com.jaltenor.trade.mall.util;

import android.content.Context;
import android.util.Log;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.net.UriHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 错误日志：崩溃与上传图片失败的信息追加到应用目录下的日志文件，可在设置页上传（im/feedback）
 */
public class UncaughtExceptionUtil {

	private static File logFile() {
		return new File(JaltenorApp.get().getFilesDir(), "err_log.txt");
	}

	public static void saveErrLog(Context context, Throwable ex) {
		append("crash", Log.getStackTraceString(ex));
	}

	public static void saveUploadImgFailedLog(Context context, String msg, Throwable ex) {
		// A null msg or ex adds nothing to the entry.
		append("upload image failed", (msg == null ? "" : msg + "\n") + (ex == null ? "" : Log.getStackTraceString(ex)));
	}

	public static boolean hasErrLog() {
		return logFile().length() > 0;
	}

	/** 上传日志，成功后删除已上传的部分 */
	public static void uploadErrLog() {
		final File file = logFile();
		if (file.length() == 0) {
			return;
		}
		try {
			RandomAccessFile raf = new RandomAccessFile(file, "r");
			final byte[] data = new byte[(int) raf.length()];
			raf.readFully(data);
			raf.close();
			Map<String, String> params = new HashMap<String, String>();
			params.put("token", UriHelper.getToken());
			params.put("content", new String(data, StandardCharsets.UTF_8));
			DetailModelUtil.getData(UriHelper.getFeedBackUri(), params, new AbstractDataCallback<JSONObject>(null, null) {
				@Override
				public void onSuccess(JSONObject t) {
				}

				@Override
				public void onSucess4JSONObject(JSONObject jsonObject, int resultCode, String resultMsg) {
					// Any other result code keeps the file, so the same entries go up again on the
					// next upload.
					if (resultCode == 200) {
						dropUploaded(file, data.length);
					}
				}
			});
		} catch (IOException e) {
			Logger.printStackTrace("UncaughtExceptionUtil", e);
		}
	}

	private static synchronized void dropUploaded(File file, int len) {
		try {
			RandomAccessFile raf = new RandomAccessFile(file, "r");
			// With 300 bytes uploaded and a file now 420 bytes long, the last 120 bytes are
			// rewritten; with exactly 300, rest is empty and the file is deleted.
			byte[] rest = new byte[(int) Math.max(0, raf.length() - len)];
			raf.seek(len);
			raf.readFully(rest);
			raf.close();
			if (rest.length == 0) {
				file.delete();
			} else {
				FileOutputStream out = new FileOutputStream(file, false);
				out.write(rest);
				out.close();
			}
		} catch (IOException e) {
			Logger.printStackTrace("UncaughtExceptionUtil", e);
		}
	}

	private static synchronized void append(String kind, String text) {
		// Each entry is the time and kind on one line, then the text and a newline.
		String entry = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " " + kind + "\n" + text + "\n";
		try {
			FileOutputStream out = new FileOutputStream(logFile(), true);
			out.write(entry.getBytes(StandardCharsets.UTF_8));
			out.close();
		} catch (IOException e) {
			Logger.printStackTrace("UncaughtExceptionUtil", e);
		}
	}
}
