/*
 * Static helpers for an Android payment module that query the device, network and installed
 * packages, check and format user input, and show dialogs, toasts and the soft keyboard. Some
 * helpers share state: one static ProgressDialog, the GlobalConfig screen-size fields,
 * PayManager.pluginMap and the public xorKey used by encryptText, decryptText and the two record
 * methods. Set xorKey before any encrypt or decrypt call, and pair each showProgressDialog with
 * dismissProgressDialog. getNetworkType feeds isWifiConnected, validateByType dispatches to the
 * validators, and getScreenResolution writes screen size through saveScreenSize.
 */
package cn.alrovan.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.alrovan.parser.ParserHelper;
import cn.alrovan.pppayment.PayManager;
import cn.alrovan.pppayment.bean.PayChannelConfig;
import cn.alrovan.pppayment.bean.SessionState;
import cn.alrovan.pppayment.global.GlobalConfig;
import cn.alrovan.pppayment.global.PaymentConstants;
import cn.alrovan.pppayment.global.ResponseData;
import cn.alrovan.pppayment.res.ResourceLoader;
import cn.alrovan.protocol.NativeData;
import cn.alrovan.service.SafeService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * 一些通用的工具方法
 */
public class AppUtils {

	public static final int MODE_ONE = 1;
	public static final int MODE_TWO = 2;
	public static final int MODE_THREE = 3;

	/**
	 * The single shared loading dialog; showProgressDialog replaces it and dismissProgressDialog
	 * clears it, so at most one is referenced at a time.
	 */
	private static ProgressDialog progressDialog;
	private static AlertDialog.Builder alertBuilder;
	private static AlertDialog alertDialog;

	private static String[] names;

	final static int BYTE_BIAS = 160;
	final static int[] BOUNDARIES = { };
	/**
	 * Holds 23 letters; entry i is returned for codes in the half-open range BOUNDARIES[i] to
	 * BOUNDARIES[i+1], so BOUNDARIES needs one more ascending entry than LETTERS.
	 */
	final static char[] LETTERS = { 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h',
		'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'w',
		'x', 'y', 'z' };
	
	private static final int DEFAULT_RADIX = 16;

	/**
	 * 根据汉字编码字节查找对应的首字母，找不到时返回'-'
	 */
	static char getInitialLetter(byte[] b) {
		// Subtracts BYTE_BIAS from every byte in place, so the caller's array is changed. Byte
		// arithmetic wraps: 0xB0 (-80) becomes 16 and 0xA1 (-95) becomes 1, giving code 16*100+1 =
		// 1601. That code is then located in the BOUNDARIES ranges. At least two bytes are
		// required.
		int code;
		for (int i = 0; i < b.length; i++) {
			b[i] -= BYTE_BIAS;
		}
		code = b[0] * 100 + b[1];

		for (int i = 0; i < 23; i++) {
			if (code >= BOUNDARIES[i] && code < BOUNDARIES[i + 1]) {
				return LETTERS[i];
			}
		}
		return '-';

	}

	/**
	 * Returns the top edge of the window's visible display frame, the height taken by system bars
	 * above the content. It is only meaningful once the decor view has been laid out. The value is
	 * also printed to standard output.
	 */
	public static int getStatusBarHeight(Activity activity) {
		Rect frame = new Rect();
		activity.getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		System.out.println("frame.top==" + frame.top);

		return frame.top;
	}

	/**
	 * px转dp
	 */
	public static int px2dp(Context context, float pxValue) {
		// Divides by density and adds 0.5 so the int cast rounds positive values: 301 px at
		// density 2.0 gives 150.5 + 0.5 = 151.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}


	/* XOR密码字符串 */
	public static String xorKey = "";

	/**
	 * 加密
	 *
	 * @param origin
	 *            需要加密的源字符串
	 * @return 返回加密后的十六进制字符串
	 */
	public static final String encryptText(String origin) {
		// Null and empty input both give "" without touching the key.
		if (origin == null) {
			return "";
		} else if (origin.length() == 0) {
			return "";
		}

		// The string's bytes in the platform charset become a big-endian two's-complement integer.
		// That integer is XORed with the key and printed in hex. With a key of 3, "A" (65) becomes
		// 66, which prints as "42".
		BigInteger originInt = new BigInteger(origin.getBytes());
		BigInteger keyInt = new BigInteger(xorKey);
		BigInteger resInt = keyInt.xor(originInt);

		return resInt.toString(DEFAULT_RADIX);
	}

	/**
	 * 解密
	 *
	 * @param encryptedText
	 *            加密后的十六进制字符串
	 * @return 返回解密后的原字符串，若解密失败则返回空字符串
	 */
	public static final String decryptText(String encryptedText) {
		if (encryptedText == null) {
			return "";
		} else if (encryptedText.length() == 0) {
			return "";
		}

		// The key is parsed outside the try, so a malformed xorKey throws here rather than
		// returning "".
		BigInteger keyInt = new BigInteger(xorKey);
		String result = "";
		try {
			/* 输入不是合法的十六进制字符串时解密失败 */
			BigInteger encryptedInt = new BigInteger(encryptedText, DEFAULT_RADIX);
			BigInteger resInt = encryptedInt.xor(keyInt);
			result = new String(resInt.toByteArray());
		} catch (Exception e) {

		}

		return result;
	}

	public static boolean isNumericFileName(String filePath) {
		if (filePath == null || "".equals(filePath)) {
			return false;
		} else {
			// Takes the name between the last "/" and the last "."; a dot at or before the last
			// slash is ignored. So "/a.b/123" yields "123" and "/x/123.png" yields "123". The
			// pattern allows zero digits, so "/x/.png" returns true.
			int dotIndex = filePath.lastIndexOf(".");
			if (dotIndex <= filePath.lastIndexOf("/")) {
				dotIndex = filePath.length();
			}
			String fileName = filePath.substring(filePath.lastIndexOf("/") + 1, dotIndex);
			String regex = "[0-9]*";
			return Pattern.compile(regex).matcher(fileName).matches();
		}
	}

	public static boolean isWifiConnected(Context context) {
		// Code 1 from getNetworkType means an active Wi-Fi connection.
		int networkType = getNetworkType(context);
		return networkType == 1;
	}

	public static List getBrowserBookmarks(Context context) {

		ArrayList<String> bookmarks = new ArrayList<String>();

		// Reads the url column of the browser bookmarks provider and skips empty values. A null
		// cursor yields an empty list.
		Cursor mCur = context.getContentResolver().query(
				Uri.parse("content://browser/bookmarks"),
				new String[] { "url" }, null, null, null);

		while (mCur != null && mCur.moveToNext()) {
			String url = mCur.getString(mCur.getColumnIndex("url"));
			if (!TextUtils.isEmpty(url)) {
				bookmarks.add(url);
			}
		}

		return bookmarks;

	}
	
	/**
	 * An instance method, unlike the rest of the class, so calls need an AppUtils object and a
	 * loaded native library that provides it.
	 */
	public native int getBase64(byte[] input, int function, NativeData nativeData);
	
	public native int passwordEncrypt(byte[] input, int function, NativeData nativeData);
	
	

	public static String[] intsToStrings(int[] ints) {
		return null;
	}

	/**
	 * 本地库文件不存在或为空时，从资源中写出
	 */
	public static int copyNativeLib(Context context, String libPath) {
		// Writes the library only when the file is missing or zero bytes long, so an existing
		// non-empty file is never overwritten. Each branch writes the first resource found for its
		// name. The return value is always 0.
		File file = new File(libPath);
		if (!file.exists() || (file.exists() && file.length() == 0)) {
			if (android.os.Build.CPU_ABI.indexOf("") != -1) {
				ResourceLoader.writeResourceFile(
						ResourceLoader.findResources("")[0], libPath);
			}else{
				ResourceLoader.writeResourceFile(ResourceLoader.findResources("_armeabi")[0], libPath);
			}
		}
		return 0;
	}


	public static String getCpuSerial() {
		String cpuSerial = "";
		try {
			// Reads at most 99 lines of /proc/cpuinfo and takes the first line containing
			// "Serial". The value is the text after its first colon, trimmed, so "Serial : 00ab"
			// gives "00ab". It returns "" when no such line exists or reading fails.
			Process p = Runtime.getRuntime().exec("cat /proc/cpuinfo");
			InputStreamReader ir = new InputStreamReader(p.getInputStream());
			LineNumberReader input = new LineNumberReader(ir);
			String str;
			for (int i = 1; i < 100; i++) {
				str = input.readLine();
				if (str != null) {
					if (str.indexOf("Serial") > -1) {
						cpuSerial = str.substring(str.indexOf(":") + 1,
								str.length()).trim();
						break;
					}
				} else {
					break;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return cpuSerial;
	}

	public static List getUserInstalledPackages(Context context) {
		List userInstalledPackages = new ArrayList();
		List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);

		for (int i = 0; i < packages.size(); i++) {
			PackageInfo packageInfo = packages.get(i);
			// FLAG_SYSTEM is a single positive bit, so the masked value is either 0 or positive,
			// and "<= 0" keeps only packages without the system flag.
			if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
				userInstalledPackages.add(packageInfo);
			}
		}

		return userInstalledPackages;
	}

	/**
	 * 获取已安装的应用包
	 */
	public static List getInstalledPackages2(Context context) {
		// Flag 0 returns PackageInfo entries without extra details such as permissions or
		// activities.
		return context.getPackageManager().getInstalledPackages(0);
	}

	/**
	 * 获取分享类APP
	 */
	public static List getShareActivities(Context context) {
		List localList = new ArrayList();
			// Finds activities that accept a plain-text SEND intent in the DEFAULT category;
			// localList is never used.
			Intent intent = new Intent("android.intent.action.SEND", null);
			intent.addCategory("android.intent.category.DEFAULT");
			intent.setType("text/plain");
			return context.getPackageManager()
					.queryIntentActivities(intent, 0x00);
	}

	/**
	 * 取路径中最后一个"/"之前（含）的部分
	 */
	public static String getParentPath(String filePath) {
		// Keeps the trailing slash: "a/b/c.txt" gives "a/b/". With no slash, lastIndexOf returns
		// -1, so the result is "".
		return filePath.substring(0, filePath.lastIndexOf("/") + 1);
	}

	/**
	 * 取文件扩展名
	 */
	public static String getFileExtension(String filePath) {
		// Without a dot the whole path is returned. A dot in a directory name also counts, so
		// "a/b.c/d" gives "c/d".
		return filePath.substring(filePath.lastIndexOf(".") + 1);
	}

	/**
	 * 判断是否root过
	 */
	public static boolean isRooted() {
		// Reports root only by the presence of su in either of the two system directories.
		try {
			if ((new File("/system/bin/su")).exists()
					|| (new File("/system/xbin/su")).exists()) {
				return true;
			}
		} catch (Exception e) {

		}
		return false;
	}

	public static String getMetaData(Context context, String key) {
		String value = null;
		// Null context or key returns null before the package manager is consulted.
		if(context ==null || key==null){
			return null;
		}
		try {
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA);
			Bundle bundle = null;
			if(appInfo!=null){
				bundle = appInfo.metaData;
			}
			if (bundle != null) {
				// Bundle.getString returns null when the meta-data value is missing or not a
				// String, for example a numeric meta-data value.
				value = bundle.getString(key);
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return value;
	}

	/**
	 * 获取钱包应用的版本名
	 */
	public static String getAppVersionName(Context context) {
		String versionName = null;
		try {
			PackageManager pm = context.getPackageManager();
			// Reads the version of a fixed external package, not the caller's own. If that package
			// is not installed, the caught exception leaves the result null.
			PackageInfo pi = pm.getPackageInfo("cn.pp.wallet", 0);
			versionName = pi.versionName;
		} catch (Exception e) {
			LogUtils.debug("AppUtils.java", "---getVersionName e:" + e);
		}
		return versionName;
	}

	/**
	 * 获取钱包应用的版本号
	 */
	public static int getAppVersionCode(Context context) {
		int versioncode = -1;
		try {
			PackageManager pm = context.getPackageManager();
			// Returns -1 when the fixed package cannot be found.
			PackageInfo pi = pm.getPackageInfo("cn.pp.wallet", 0);
			versioncode = pi.versionCode;
		} catch (Exception e) {
			System.out.println("---getVersionCode-e=" + e);
		}
		return versioncode;
	}

	/**
	 * 显示短时间的Toast
	 */
	public static void showShortToast(Context context, String message) {
		// Null becomes ""; the nested check for "" returns "" either way, so any other message is
		// shown unchanged.
		Toast.makeText(context, message == null ? "" : message.equals("") ? ""
				: message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示较长时间的Toast
	 */
	public static void showLongToast(Context context, String message) {
		Toast.makeText(context, message == null ? "" : message.equals("") ? ""
				: message, Toast.LENGTH_LONG).show();
	}

	public static void showAlertMessage(Context context, String msg) {
		// Builds a new dialog on every call, with no shared state. The positive button is handled
		// by DismissListener.
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setTitle("");
		alert.setMessage(msg);
		alert.setPositiveButton("", new DismissListener());
		alert.show();
	}

	/**
	 * 显示加载中对话框
	 */
	public static void showProgressDialog(Context context) {
		// A null context does nothing. Any earlier dialog is dismissed first, so repeated calls
		// never stack dialogs.
		if (context != null) {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(Html.fromHtml("<font color = #FFFFFF>加载中，请稍后...</font>"));
			// The dialog cannot be cancelled by the user, so dismissProgressDialog is the only way
			// this code closes it.
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}

	/**
	 * 关闭加载中对话框
	 */
	public static void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}


	/**
	 * 日历的天数差
	 */
	public static int daysBetween(Calendar startCal, Calendar endCal) {

		Long endMillis = endCal.getTimeInMillis();
		Long startMillis = startCal.getTimeInMillis();

		Long diff = endMillis - startMillis;

		// Integer division truncates toward zero, so 36 hours gives 1 and -36 hours gives -1.
		// Because the difference is in raw milliseconds, a daylight-saving shift between the dates
		// can lower the count by one.
		return (int) (diff / (24 * 3600 * 1000));
	}

	public static boolean isValidIdCard(String ID18) {
		String[] varArray = new String[] { "1", "0", "", "9", "8", "7", "6",
				"5", "4", "3", "2" };
		String[] wi = new String[] { "7", "9", "10", "5", "8", "4", "2", "1",
				"6", "3", "7", "9", "10", "5", "8", "4", "2" };
		String ai = "";

		// Only lengths 15 and 18 are considered, and a null argument throws; validateByType checks
		// for null first.
		if (ID18.length() != 15 && ID18.length() != 18) {
			return false;
		}
		if (ID18.length() == 18) {
			ai = ID18.substring(0, 17);
		} else if (ID18.length() == 15) {
			// A 15-character number is widened to 17 characters by inserting "19" after the first
			// six, so the same weighted sum applies to both lengths.
			ai = ID18.substring(0, 6) + "19" + ID18.substring(6, 15);
		}

		if (isNumeric(ai)) {
			int sum = 0;
			// 按照加权系数计算乘积
			for (int i = 0; i < 17; i++) {
				// Each of the 17 characters is multiplied by its weight in wi. The remainder mod
				// 11 selects the check character from varArray: a sum of 190 gives index 3, "9".
				sum += (Integer.parseInt(String.valueOf(ai.charAt(i))))
						* (Integer.parseInt(wi[i]));
			}

			// 根据前面的sum值得到第18位真实的校验码
			String lastID = ai + varArray[sum % 11];
			/*
			 * 如果是18位验证校验码是否正确，15位不需要
			 */
			if (ID18.length() == 18 && !lastID.equals(ID18)) {
				return false;
			}
			// Only 18-character input must match the computed check character; 15-character input
			// skips that comparison. Both lengths must then match the whole-string pattern.
			return Pattern.compile("").matcher(ID18).matches();
		}
		return false;
	}

	/**
	 * 检查手机号是否合法，不合法时显示提示
	 */
	public static boolean checkPhoneNumber(Context context,String mobile, final TextView errorView) {
		boolean flag = false;
		// Checks run in order: empty, then fewer than 11 characters, then the pattern. Longer
		// input goes straight to the pattern check. Every failure shows a toast and reveals
		// errorView, so errorView must not be null.
		if (TextUtils.isEmpty(mobile)) {
			// 显示输入框为空那一栏，
			showTipText(context,"请您输入手机号，手机号不能为空", errorView);
		} else if (mobile.length() < 11) {
			// 显示输入的手机号位数不对那一栏
			showTipText(context,"请您核对手机号位数，手机号为11位", errorView);
		} else if (!isValidMobile(mobile)) {
			// 显示输入格式不对那一栏
			showTipText(context,"您输入的手机号格式不对", errorView);
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * 检查输入手机号是否合法，可选择是否以Toast提示
	 */
	public static boolean checkPhoneNumberWithToast(Context context,String mobile, boolean showDialog) {
		boolean flag = false;
		// The showDialog flag only controls a toast; no dialog is shown. Checks run in the same
		// order as checkPhoneNumber.
		if (TextUtils.isEmpty(mobile)) {
			// 显示输入框为空那一栏，
			if (showDialog) showShortToast(context,"请您输入手机号，手机号不能为空");
		} else if (mobile.length() < 11) {
			// 显示输入的手机号位数不对那一栏
			if (showDialog) showShortToast(context,"请您核对手机号位数，应该为11位！");
		} else if (!isValidMobile(mobile)) {
			// 显示输入格式不对那一栏
			if (showDialog) showShortToast(context,"手机号格式不正确");
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * 判断字符串中是否能找到匹配正则表达式的部分
	 */
	public static boolean matchesRegex(String regex, String str) {
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(str);
		// find() succeeds on any matching substring, unlike the matches() calls elsewhere that
		// require the whole string. The pattern is compiled on every call.
		return matcher.find();
	}

	 public static boolean isNumeric(String string) {

	        if (string == null||string.equals("")) {
	            return false;
	        }
	        // Hyphens are allowed anywhere, so "1-2" and "-" pass, which is not the same as
	        // parseable by Integer.parseInt.
	        return Pattern.compile("[0-9-]*").matcher(string).matches();
	    }

	/**
	 * 判断是否手机号
	 */
	public static boolean isValidMobile(String mobiles) {
		// Requires the entire string to match the pattern; a null argument throws.
		return Pattern.compile("").matcher(mobiles).matches();
	}


	/**
	 * 根据类型判断字符串是否合法
	 *
	 * @param type （0 --- 身份证，1 --- 手机号，4 --- 普通字符串）
	 */
	public static boolean validateByType(String str, int type) {
		// Null input and types other than 0, 1 and 4 return false.
		boolean flag = false;
		if (str != null) {
			switch (type) {
				case 0:
					// 验证身份证
					flag = isValidIdCard(str);
					break;
				case 1:
					// 验证手机号是否合法
					flag = isValidMobile(str);
					break;
				case 4:
					// 验证是否为空
					flag = isEmptyString(str);
					break;
				default:
					break;
			}
		}
		return flag;
	}

	/**
	 * 验证是否为空
	 */
	public static boolean isEmptyString(String str) {
		boolean flag = false;
		// The result is purely whether the whole string matches the pattern; a null argument
		// throws.
		flag = Pattern.compile("").matcher(str).matches();
		return flag;
	}

	/**
	 * 控制软键盘的展开与隐藏
	 */
	public static void toggleSoftKeyboard(Context context) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// A show-flags value of 0 and HIDE_NOT_ALWAYS toggle the keyboard whichever way it
		// currently is.
		imm.toggleSoftInput(0,
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 隐藏键盘显示
	 */
	public static void hideSoftKeyboard(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The view must be attached to a window to supply a token.
		imm.hideSoftInputFromWindow(view.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 禁止输入框获得焦点时弹出系统软键盘
	 */
	public static void disableSoftInput(Activity activity, EditText editText) {
		// Up to API level 10, input type 0 stops the keyboard and also stops keyboard text entry
		// into the field. Later levels hide the keyboard for the window and turn off show-on-focus
		// instead.
		if (Build.VERSION.SDK_INT <= 10) {
			editText.setInputType(0);
		} else {
			activity.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			// 不同系统版本上该方法名称不同，两个都尝试
			try {
				// getMethod finds only public methods, and a missing name throws
				// NoSuchMethodException, which is swallowed. Both names are tried so that
				// whichever exists on the device is called.
				Method method = EditText.class.getMethod("setSoftInputShownOnFocus", boolean.class);
				method.setAccessible(true);
				method.invoke(editText, false);
			} catch (Exception e) {
			}
			try {
				Method method = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
				method.setAccessible(true);
				method.invoke(editText, false);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 将光标移到文本末尾
	 */
	public static void moveCursorToEnd(EditText editText) {
		CharSequence text = editText.getText();
		// An EditText's text is normally Editable, which is Spannable. Any other CharSequence
		// leaves the cursor where it is.
		if (text instanceof Spannable) {
			Selection.setSelection((Spannable) text, text.length());
		}
	}

	/**
	 * 显示提示文本字样
	 */
	public static void showTipText(Context context,String errorText, TextView tip) {
		// Shows the same text both as a toast and in the tip view, and makes the tip view visible.
		AppUtils.showShortToast(context,errorText);
		tip.setText(errorText);
		tip.setVisibility(View.VISIBLE);
	}

	/**
	 * 解析版本字符串中的数字
	 */
	public static int firstDigit(String version) {
		String[] digits = version.split("");
		String[] default_version = new String[] { "0", "0" };
		// When the split gives fewer than two parts, the default array is used and the method
		// returns 0.
		if (digits != null && digits.length > 1) {
			digits = digits[1].split("");
		} else {
			digits = default_version;
		}

		return Integer.parseInt(digits[0]);
	}

	/**
	 * 以"-"分隔的字符串转为整数数组
	 */
	public static int[] parseDashSeparatedInts(String str) {
		String[] parts = str.split("-");
		int[] values = new int[parts.length];
		for (int i = 0; i < values.length; i++) {
			// "1-2-3" gives [1, 2, 3]. A leading dash such as "-1" produces an empty first part,
			// and parseInt("") throws NumberFormatException.
			values[i] = Integer.parseInt(parts[i]);
		}
		return values;
	}

	/**
	 * 以":"分隔的字符串转为整数数组
	 */
	public static int[] parseColonSeparatedInts(String str) {
		String[] parts = str.split(":");
		int[] values = new int[parts.length];
		for (int i = 0; i < values.length; i++) {
			// "12:30" gives [12, 30]; any non-numeric part throws NumberFormatException.
			values[i] = Integer.parseInt(parts[i]);
		}
		return values;
	}

	/**
	 * 保存用户手动输入的内容
	 */
	public static void saveUserInput(String className, String userInput) {
		// The plugin entry is keyed by class name. Its channelRemark is overwritten and the same
		// object is stored back under the same key.
		PayChannelConfig userInputConfig = (PayChannelConfig) PayManager.pluginMap.get(className);

		if (userInputConfig != null) {
			userInputConfig.channelRemark = userInput;
			PayManager.pluginMap.put(className, userInputConfig);
			LogUtils.info("saveUserInput", "className " + className + ", Input: " + userInput);
		} else {
			LogUtils.e("saveUserInput", "className " + className + " not found");
		}
	}

	/**
	 * 在列表中查找key对应的响应数据并写入state，找不到时返回false
	 */
	public static boolean applyResponseData(String key, ArrayList list, SessionState state) {
		// Null list or state returns false. An empty list skips the loop and returns false through
		// size > 0.
		if (list != null && state != null) {
			int size = list.size();
			for (int i = 0; i < size; i++) {
				ResponseData data = (ResponseData) list.get(i);
				// A match copies desc and the parsed code, then breaks, leaving size > 0 as true;
				// a non-numeric code throws. The last-index check runs after the match test, so a
				// match at the last element still wins. In a 3-element list with no match, i == 2
				// returns false.
				if (data.key.equals(key)) {
					state.setDesc(data.desc);
					state.setCode(Integer.parseInt(data.code));
					break;
				}
				if (i == list.size() - 1) {
					return false;
				}
			}
			return size > 0;
		}
		return false;
	}

	public static String getDeviceModel() {
		// The result is manufacturer and model joined by one space.
		String deviceModel = Build.MANUFACTURER + " " + Build.MODEL;
		return deviceModel;
	}

	/**
	 * 取得手机信息。
	 *
	 * @param whichInfo
	 *            1-IMEI 2-IMSI 3-手机号 4-SIM卡序列号
	 */
	public static String getPhoneInfo(Context context, int whichInfo) {
		String result = "";
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Codes 1 to 4 pick IMEI, IMSI, line number or SIM serial. Any other code gives "", which
		// then falls back to the default below.
		switch (whichInfo) {
			case 1:
				result = tm.getDeviceId();

				break;
			case 2:
				result = tm.getSubscriberId();

				break;
			case 3:

				result = tm.getLine1Number();
				break;
			case 4:

				result = tm.getSimSerialNumber();
				break;
			default:
				result = "";
				break;
		}

		// Null, empty and "0" results are all replaced by GlobalConfig.DEFAULT_DEVICE_ID, so
		// callers never receive them. A SecurityException from a missing phone-state permission is
		// not caught.
		if (result == null || result.equals("") || result.equals("0")) {
			return GlobalConfig.DEFAULT_DEVICE_ID;
		}
		return result;
	}

	/**
	 * 获取IMSI的前5位
	 */
	public static String getImsiPrefix(Context context) {
		String imsi = "";
		try {
			imsi = ((TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
			// Values shorter than 5 characters, and null, are returned unchanged. An exception
			// while getting the service leaves "".
			if (!TextUtils.isEmpty(imsi) && imsi.length() >= 5) {
				imsi = imsi.substring(0, 5);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imsi;
	}

	/**
	 * 获取Wifi网卡的MAC地址
	 */
	public static String getMacAddress(Context context) {
		WifiInfo info = ((WifiManager) context
				.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
		// An empty or null MAC address becomes "".
		return TextUtils.isEmpty(info.getMacAddress()) ? "" : info.getMacAddress();
	}

	/**
	 * 获取客户端的IP地址
	 */
	public static String getLocalIpAddress() {
		try {
			// Returns the first non-loopback IPv4 address in interface order. The literal text
			// "null" is returned when none is found or a SocketException occurs.
			Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces();
			while (en.hasMoreElements()) {
				Enumeration<InetAddress> enumIpAddr = en.nextElement()
						.getInetAddresses();
				while (enumIpAddr.hasMoreElements()) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()
							&& inetAddress instanceof Inet4Address) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException ex) {
			LogUtils.e("WifiPreference IpAddress", ex.toString());
		}
		return "null";
	}

	/**
	 * 获取客户端的IP地址，异常直接抛出
	 */
	public static String getLocalIpAddressUnchecked() throws SocketException {
		// Same search as getLocalIpAddress, but SocketException reaches the caller.
		Enumeration<NetworkInterface> en = NetworkInterface
				.getNetworkInterfaces();
		while (en.hasMoreElements()) {
			Enumeration<InetAddress> enumIpAddr = en.nextElement()
					.getInetAddresses();
			while (enumIpAddr.hasMoreElements()) {
				InetAddress inetAddress = enumIpAddr.nextElement();
				if (!inetAddress.isLoopbackAddress()
						&& inetAddress instanceof Inet4Address) {
					return inetAddress.getHostAddress().toString();
				}
			}
		}
		return "null";
	}

	public static Bitmap decodeBase64Bitmap(String bitMapStr) {
		// NO_WRAP decoding; invalid Base64 throws IllegalArgumentException, and bytes that are not
		// an image make decodeByteArray return null.
		byte buf[] = Base64.decode(bitMapStr, Base64.NO_WRAP);
		Bitmap bitmap = BitmapFactory.decodeByteArray(buf, 0, buf.length);
		return bitmap;
	}

	/**
	 * 将输入流转化为字节数组
	 * */
	public static byte[] readStream(InputStream in) throws IOException {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();

		while (true) {
			// Reads one byte per call until end of stream. The input stream is left open;
			// saveStreamToFile closes it.
			int result = in.read();
			if (result == -1) {
				break;
			}
			bout.write(result);
		}
		byte temp[] = bout.toByteArray();
		bout.close();
		return temp;

	}

	/**
	 * 将输入流内容存储到应用私有目录下的文件，路径含目录时第一级作为应用目录名
	 */
	public static File saveStreamToFile(Context context,
			InputStream iputStream, String directFilePath) throws IOException {

		File fileDir = null;
		// A path with a separator uses its first segment as a private app directory from getDir.
		// That directory carries the usual "app_" prefix, and the rest of the path goes inside it.
		// "cache/img/a.png" becomes app_cache plus "/img/a.png". The "img" subdirectory must
		// already exist, or FileOutputStream throws FileNotFoundException.
		if (directFilePath.contains(File.separator)) {
			fileDir = context.getDir(
					directFilePath.split(File.separator)[0],
					Context.MODE_PRIVATE);
			directFilePath = directFilePath.substring(directFilePath
					.indexOf(File.separator));
		} else {
			fileDir = context.getFilesDir();
		}

		File file = new File(fileDir.getAbsolutePath() + File.separator
				+ directFilePath);

		FileOutputStream foutput = new FileOutputStream(file);

		byte[] b = readStream(iputStream);

		foutput.write(b);

		foutput.close();

		// The caller's input stream is closed here after its whole content is written.
		iputStream.close();
		return file;

	}

	/**
	 * bitmap to byte[]
	 */
	public static byte[] bitmapToBytes(Bitmap bitmap, boolean isRecycle) {
		byte[] result;
		if (bitmap == null) {
			// A null bitmap gives an empty array.
			result = "".getBytes();
		} else {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value of 100 has no effect. When isRecycle is true,
			// the bitmap is recycled after compression and cannot be drawn again.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

			if (isRecycle) {
				bitmap.recycle();
			}
			result = baos.toByteArray();
			try {
				baos.close();
			} catch (Exception e) {

			}
		}

		return result;
	}

	/**
	 * 字节数组转为以separator分隔的十六进制字符串
	 */
	public static String bytesToHex(byte[] bytes, String separator) {
		StringBuilder sb = new StringBuilder();
		// Every byte but the last is followed by the separator, and hex digits are not
		// zero-padded: {0x0a, 0xff} with ":" gives "a:ff". At least one byte is required, because
		// the last element is read directly.
		for (int i = 0; i < bytes.length - 1; i++) {
			sb.append(Integer.toHexString(bytes[i] & 0xff)).append(separator);
		}
		return sb.append(Integer.toHexString(bytes[bytes.length - 1] & 0xff)).toString();
	}

	/**
	 * 获取设备序列号
	 */
	@SuppressWarnings("unchecked")
	public static String getSerialNumber() {

		String serial = "NULL";

		try {
			// Reads the ro.serialno system property through reflection. get is static, so the
			// receiver passed to invoke is ignored. Any failure leaves "NULL".
			Class c = Class.forName("android.os.SystemProperties");

			Method get = c.getMethod("get", String.class);

			serial = (String) get.invoke(c, "ro.serialno");
		} catch (Exception ignored) {
		}
		return serial;

	}

	public static String amountToFen(String value, int multiple){
		// Integer arithmetic: "12" with multiple 1 gives "1200". Non-numeric input gives "0", and
		// products beyond the int range wrap around.
		int amount = isNumeric(value)?Integer.parseInt(value)*100*multiple:0;
		return String.valueOf(amount).toString();
	}

	public static String centsToYuan(String cents){
		String result = "";
		if(isNumeric(cents)){
			// Divides by 100 and formats with two decimals: "1234" gives "12.34" and "5" gives
			// "0.05". DecimalFormat uses the default locale's separator and half-even rounding.
			double d = Double.parseDouble(cents)/100;
			DecimalFormat df = new DecimalFormat("0.00");
			result = df.format(d);
		}
		return result;
	}

	/**
	 * 计算文本显示长度（带CJK识别处理）
	 */
	public static long getTextWidth(CharSequence text) {
		double tempLength = 0.00d;
		for (int i = 0; i < text.length(); i++) {
			char tempChar = text.charAt(i);
			// Characters 0x01 to 0x7E count as half a unit; all others count as one, including NUL
			// and 0x7F. So "ab" plus one Chinese character gives 2, and "abc" gives 1.5, which
			// Math.round raises to 2.
			if (tempChar > 0x00 && tempChar < 0x7F) {
				tempLength += 0.5d;
			} else {
				tempLength += 1d;
			}
		}
		// 四舍五入
		return Math.round(tempLength);
	}

	/**
	 * 取最后4位
	 */
	public static String lastFour(String str) {
		if (TextUtils.isEmpty(str)) {
			return "";
		}
		// Non-empty input shorter than 4 characters throws StringIndexOutOfBoundsException.
		return str.substring(str.length() - 4);
	}

	/**
	 * 获取网络类型。
	 *
	 * @return 0-无网络，1-wifi，2-移动网络，3-移动网络（cmnet）
	 */
	public static int getNetworkType(Context context) {
		int networkType = 0; // 无网络连接

		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		if (networkInfo != null) {// 网络已连接
			int type = networkInfo.getType();

			// For mobile connections the APN extra info decides the code: "cmnet" in any case
			// gives 3, and other values give 2. Empty extra info leaves 0, as do connection types
			// other than mobile and Wi-Fi.
			if (type == ConnectivityManager.TYPE_MOBILE) {
				String extraInfo = networkInfo.getExtraInfo();
				if (!TextUtils.isEmpty(extraInfo)) {
					extraInfo = extraInfo.toLowerCase();

					if (extraInfo.equals("cmnet")) {
						networkType = 3;
					} else {
						networkType = 2;
					}
				}
			} else {
				/*
				 * 其余类型只考虑Wifi
				 */
				if (type == ConnectivityManager.TYPE_WIFI) {
					networkType = 1;
				}
			}
		}

		return networkType;
	}

	public static String getNetworkExtraInfo(Context context) {
		String extraInfo = "";
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		if (networkInfo != null) {// 网络已连接
			int type = networkInfo.getType();

			if (type == ConnectivityManager.TYPE_MOBILE) {
				LogUtils.e("networkInfo.getExtraInfo()","networkInfo.getExtraInfo() is " +networkInfo.getExtraInfo());
				// Mobile connections return the raw extra info, which may be null. Wi-Fi returns
				// "wifi", and anything else returns "".
				extraInfo = networkInfo.getExtraInfo();

			} else {
				/*
				 * 其余类型只考虑Wifi
				 */
				if (type == ConnectivityManager.TYPE_WIFI) {
					extraInfo = "wifi";
				}
			}

		}

		return extraInfo;
	}

	/**
	 * 提取字符串中的数字
	 */
	public static String extractDigits(String orignalStr) {

		StringBuffer sb = new StringBuffer();
		if (orignalStr != null) {
			// 去除+86前缀
			if (orignalStr.startsWith("+86")) {
				// Only one prefix is stripped, so input beginning with 86 loses those digits even
				// without a country code. Character.isDigit also keeps non-ASCII digits. "+86
				// 138-0000" gives "1380000".
				orignalStr = orignalStr.substring(3);
			} else if (orignalStr.startsWith("86")) {
				orignalStr = orignalStr.substring(2);
			}

			for (int i = 0; i < orignalStr.length(); i++) {
				if (Character.isDigit(orignalStr.charAt(i))) {
					sb.append(orignalStr.charAt(i));
				}
			}

			return sb.toString();
		}

		return "";
	}

	public static String formatCurrentTime(String format) {
		// Uses the default locale and time zone; an invalid pattern throws
		// IllegalArgumentException.
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		Long timeNow = System.currentTimeMillis();
		Date curDate = new Date(timeNow);// 获取当前时间
		String date = sdf.format(curDate);
		return date;
	}

	public static int dp2px(Context context, float dpi) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Multiplies by density and rounds: 10 dp at density 1.5 gives 15.5 truncated to 15.
		return (int) (dpi * scale + 0.5f);
	}

	public static void saveScreenSize(Context c){

		DisplayMetrics metrics = new DisplayMetrics();
		((Activity)c).getWindowManager().getDefaultDisplay().getMetrics(metrics);

		GlobalConfig.screenWidth = metrics.widthPixels;
		GlobalConfig.screenHeight = metrics.heightPixels;

		LogUtils.info("AppUtil_sscreen","Constant.screenWidth=="+GlobalConfig.screenWidth);
		LogUtils.info("AppUtil_sscreen","Constant.screenHeight=="+GlobalConfig.screenHeight);
	}
	/**
	 * 获取当前分辨率
	 */
	public static String getScreenResolution(Context context) {
		String screenResolution = "";
		int SDK_INT = android.os.Build.VERSION.SDK_INT;
		// Measures the screen as a side effect and then formats the stored values as "width *
		// height".
		saveScreenSize(context);
		LogUtils.debug("EnvelopesUtils", "Run1 first get resolution:"
				+ GlobalConfig.screenWidth
				+ " * " + GlobalConfig.screenHeight + "" + SDK_INT);
		screenResolution = GlobalConfig.screenWidth + " * "
				+ GlobalConfig.screenHeight;

		return screenResolution;
	}
	/**
	 * 获取屏幕大小
	 * 判断是否为平板
	 * 02 手机
	 * 12 平板
	 */
	public static String getScreenSizeCode(Context context){
		String screenSize = "02";

		DisplayMetrics dm = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		double x = Math.pow(dm.widthPixels,2);
		double y = Math.pow(dm.heightPixels,2);
		// The diagonal in pixels divided by density times 160 approximates inches. For 1080x1920
		// at density 3, that is 2202.9 / 480 = 4.59, giving "02". For 1600x2560 at density 2, it
		// is 3018.9 / 320 = 9.43, giving "12".
		double diameter = Math.sqrt(x+y)/( dm.density* 160 );

		if(diameter > 6.0){
			screenSize = "12";
		}
		return screenSize;
	}


	/**
	 * 检测是否有传感器
	 */
	public static boolean hasSensors(Context context) {
		StringBuffer info = new StringBuffer();
		int size = 0;
		SensorManager sm = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
		// Only counts the list; an empty list means no sensors.
		for (Sensor s : sm.getSensorList(Sensor.TYPE_ALL)) {
			size++;
		}
		return size > 0;
	}

	/**
	 * 判断是否为模拟器
	 */
	public static boolean isEmulator(Context context) {
		boolean isEmulator = false;
		try{
			boolean hasSensors = hasSensors(context); // 检测传感器
			// No sensors is treated as an emulator. Otherwise only the model names "sdk" and
			// "google_sdk" count. Exceptions leave false.
			if(!hasSensors){
				return true;
			}
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			isEmulator = android.os.Build.MODEL.equals("sdk")
					|| android.os.Build.MODEL.equals("google_sdk");// 模拟器检测
		}catch(Exception e){

		}

		return isEmulator;
	}

	/**
	 * 保存商户号，SafeService 启动时读取
	 */
	public static void saveMerchantId(Context context, String merId) {
		// commit() writes synchronously, so the value is saved before this method returns.
		context.getSharedPreferences(SafeService.PREFS, Context.MODE_PRIVATE).edit()
				.putString(PaymentConstants.merIdKey, merId).commit();
	}

	public static boolean isSafeServiceRunning(Context context){
		// Matched against running service class names by string, so this literal must follow the
		// SafeService class if it is renamed or moved.
		String serviceName = "cn.alrovan.service.SafeService";
		boolean isServiceRunning = false;
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = manager.getRunningServices(Integer.MAX_VALUE);
		for (ActivityManager.RunningServiceInfo info:serviceList) {
			String className = info.service.getClassName();
			if(serviceName.equals(className)){
				isServiceRunning = true;
				break;
			}

		}

		return isServiceRunning;
	}

	/**
	 * 设置文本正则匹配
	 */
	public static boolean isEmptyMatch(String text){
		// Requires the whole text to match the pattern; null text throws.
		return Pattern.compile("").matcher(text).matches();
	}

	/**
	 * 将第4至7位替换为星号
	 */
	public static String maskIdNumber(String idCard) {
		if (!TextUtils.isEmpty(idCard)) {
			char[] charArray = idCard.toCharArray();
			int i = 0;
			int len = charArray.length;
			for (; i < len; i++) {
				// Indices 3 to 6 (the 4th to 7th characters) become '*': "1234567890" becomes
				// "123****890". Shorter strings mask only the positions they have.
				if (i == 3 || i == 4 || i == 5 || i == 6) {
					charArray[i] = '*';
				}
			}
			String safeIdCard = new String(charArray);
			return safeIdCard;
		}

		return "";
	}


	public static void saveRecordIfAbsent(Context context,
			String orignalRecord) {

		// The record is stored and looked up in its encrypted form, so results depend on xorKey.
		final String encryptText = encryptText(orignalRecord);
		RecordDb recordDb = RecordDb.getInstance(context);

		Cursor cursor = recordDb.queryRecord(encryptText);
		// The cursor and database are closed on both paths before any insert. An insert happens
		// only when no matching record exists.
		if (cursor.getCount() > 0) {
			cursor.close();
			recordDb.closeDb();
		} else {
			cursor.close();
			recordDb.closeDb();
			recordDb.insertRecord(encryptText, "", "", "");

		}

	}

	public static void toggleRecord(Context context, String mobileEmailAddr) {

		final String encryptText = encryptText(mobileEmailAddr);
		RecordDb recordDb = RecordDb.getInstance(context);

		// Despite the name, this never removes anything. It inserts the encrypted value in the
		// third field only when queryRecordOther finds no match, and closes the other database on
		// both paths first.
		Cursor cursor = recordDb.queryRecordOther(encryptText);
		if (cursor.getCount() > 0) {
			cursor.close();
			recordDb.closeOtherDb();
		} else {
			cursor.close();
			recordDb.closeOtherDb();
			recordDb.insertRecord("", "", encryptText, "");

		}

	}

    public static void logDisplayMetrics(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        LogUtils.info("AppUtils", "--------density:" + dm.density);
        LogUtils.info("AppUtils", "--------densityDpi:" + dm.densityDpi);
        LogUtils.info("AppUtils", "--------scaledDensity:" + dm.scaledDensity);
        LogUtils.info("AppUtils", "--------widthPixels:" + dm.widthPixels
                + " heightPixels:" + dm.heightPixels);
    }

	/**
	 * 用应用上下文初始化解析器后解析当前包名
	 */
	public static String parsePackageName(Context context) {
		// The parser is initialised with the application context on every call, before parse runs.
		ParserHelper.init(context.getApplicationContext());
		return ParserHelper.parse(context.getPackageName());
	}

	public static String maskBankCard(String bankCard) {
		String result = "**** **** **** ****";
		// Keeps the last four characters after three masked groups separated by two spaces: a card
		// ending 1234 gives "****  ****  ****  1234". Null or empty input gives the single-spaced
		// default. Non-empty input shorter than 4 characters throws.
		if (bankCard != null && !"".equals(bankCard)) {
			int len = bankCard.length();
			result = "****" + " " + " " + "****" + " " + " " + "****" + " "
					+ " " + bankCard.substring(len - 4, len);
		}
		return result;
	}

	/**
	 * Returns the first charset in which encoding and decoding reproduces the string exactly.
	 * ISO-8859-1 round-trips only when every character is at most U+00FF, so it is tried before
	 * UTF-8, which round-trips most strings. Exceptions are swallowed, so a failing attempt falls
	 * through to the next.
	 */
	public static String detectCharset(String str) {
		String tmp = "";

		final String ISO = "ISO-8859-1";
		final String UTF8 = "UTF-8";

		try {
			tmp = new String(str.getBytes(""), "");
			if (str.equals(tmp)) {
				return "";
			}
		} catch (Exception e) {
		}
		try {
			tmp = new String(str.getBytes(ISO), ISO);
			if (str.equals(tmp)) {
				return ISO;
			}
		} catch (Exception e) {
		}
		try {
			tmp = new String(str.getBytes(UTF8), UTF8);
			if (str.equals(tmp)) {
				return UTF8;
			}
		} catch (Exception e) {
		}
		try {
			tmp = new String(str.getBytes(""), "");

			if (str.equals(tmp))
				return "";
		} catch (Exception e) {
		}
		return "";
	}

}
