/*
 * Locates HTML5 resources under the app's files directory and reads the version stamp from the
 * first line of an entrance page. getH5Version reads either a given file or, when no path is
 * given, the page bundled in assets. Both routes hand that first line to extractH5Version, and
 * read errors yield an empty version string.
 */
package com.jaltenor.trade.mall.util;

import android.content.Context;

import com.jaltenor.trade.mall.JaltenorApp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class H5Util {

	/**
	 * Creates the download directory if needed and returns its path, so callers can write into it
	 * directly.
	 */
	public static String getDownloadUrl() {
		File file = new File(JaltenorApp.get().getFilesDir()+"/jaltenor/html5/download");
		if(!file.exists()) {
			file.mkdirs();
		}
		return JaltenorApp.get().getFilesDir()+"/jaltenor/html5/download";
	}
	
	/**
	 * Works like getDownloadUrl for the entrance directory; because hasNewEntranceH5 calls it,
	 * checking for a page also creates the directory.
	 */
	public static String getEntranceUrl() {
		File file = new File(JaltenorApp.get().getFilesDir()+"/jaltenor/html5/entrance");
		if(!file.exists()) {
			file.mkdirs();
		}
		return JaltenorApp.get().getFilesDir()+"/jaltenor/html5/entrance";
	}
	
	/**
	 * True only when an entrance page has been saved to the app's own storage.
	 */
	public static boolean hasNewEntranceH5() {
		File file = new File(getEntranceUrl()+"/entrance.html");
		return file.exists();
	}

	/**
	 * Only the first line is read. A missing or empty file, or a first line without a comment,
	 * gives "".
	 */
	public static String getH5Version(Context context,String fileUrl){
		String result="";
		if(android.text.TextUtils.isEmpty(fileUrl)){
			result = getAssetsH5Version(context);
		}else{
			File file = new File(fileUrl);
			BufferedReader br = null;
			try {
				br = new BufferedReader(new FileReader(file));
				Logger.i("testservice", "getH5Version=0=>");
				String s = br.readLine();
				if(s != null) {
					Logger.i("testservice", "getH5Version=1=>"+s);
					result = extractH5Version(s);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally{
				if(br!=null){
					try {
						br.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		return result;
	}

	private static String getAssetsH5Version(Context context){
		String result="";
		InputStreamReader inputReader = null;
		try {
			inputReader = new InputStreamReader( context.getResources().getAssets().open("html/entrance/entrance.html") );
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			line = bufReader.readLine();
			if(line != null) {
				result = extractH5Version(line);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if(inputReader!=null){
				try {
					inputReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	// The version is kept in an HTML comment, e.g. <!--version-->
	private static String extractH5Version(String text){
		// The greedy group runs to the last --> on the line, e.g. "<!--1.2--><html>" gives "1.2".
		String regex = "<!--(.*)-->";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(text);
		if (matcher.find()) {
			return matcher.group(1);
		} else {
			return "";
		}
	}

}
