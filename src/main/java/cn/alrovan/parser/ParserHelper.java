package cn.alrovan.parser;

import android.content.Context;
import android.provider.Settings;

import java.security.MessageDigest;

/**
 * Turns a name into this device's id for it: the MD5, in hex, of the device's ANDROID_ID and the
 * name. init gives it the context to read the device id from.
 */
public class ParserHelper {
	private static Context context;

	public static void init(Context appContext) {
		context = appContext;
	}

	public static String parse(String name) {
		try {
			String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest((id + name).getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
