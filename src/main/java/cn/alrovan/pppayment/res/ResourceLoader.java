/*
 * Rebuilds binary resources that are stored as static String[] fields of BinaryData. Each array
 * element is one Base64 chunk, and the chunks are decoded in array order and joined, either into a
 * file or into a byte array. Fields are looked up by name through ReflectUtils. findResources
 * lists the field names that contain a given substring, so a caller can pick names to pass to the
 * other two methods.
 */
package cn.alrovan.pppayment.res;

import android.util.Base64;

import cn.alrovan.utils.ReflectUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ResourceLoader {
	
	/**
	 * 将资源写入文件中
	 * @param resourceName 资源名称
	 * @param filePath 文件路径
	 */
	public static void writeResourceFile(String resourceName, String filePath) {
		String[] resouces = (String[]) (ReflectUtils.getFieldValue(BinaryData.class, null, resourceName));
		try {
			FileOutputStream fout = new FileOutputStream(filePath);
			// A decode or write failure is caught and ignored, which can leave the file missing or
			// only partly written.
			for (String res : resouces) {
				fout.write(Base64.decode(res, Base64.DEFAULT));
			}
			fout.close();
		} catch (Exception e) {
		}
	}

	/**
	 * 读取二进制资源数据
	 * @param resourceName 资源名称
	 * @return 资源数据
	 */
	public static byte[] readResourceBytes(String resourceName) {
		String[] resouces = (String[]) (ReflectUtils.getFieldValue(BinaryData.class, null, resourceName));
		byte [] result = null;
		try {
			ByteArrayOutputStream fout = new ByteArrayOutputStream();
			for (String res : resouces) {
				fout.write(Base64.decode(res, Base64.DEFAULT));
			}
			result = fout.toByteArray();
			fout.close();
		} catch (Exception ex) {
		}
		// Returns null when decoding or writing failed, so callers must check before using the
		// bytes.
		return result;
	}

	/**
	 * 根据文件名查询资源
	 * @param fileName 文件名称（可模糊查询）
	 * @return 资源列表
	 */
	public static String[] findResources(String fileName) {
		String[] resources = null;
		String[] allRes = ReflectUtils.getFieldNames(BinaryData.class);
		if (allRes != null) {
			int count = allRes.length;
			List<String> listTmp = new ArrayList<String>();
			
			for (int i = 0; i < count; i++) {
				// Plain case-sensitive substring match, so "icon" matches "homeicon_png". An empty
				// fileName matches every field.
				if (allRes[i].contains(fileName)) {
					listTmp.add(allRes[i]);
				}
			}
			
			resources = listTmp.toArray(new String[listTmp.size()]);
		}
		// Null only when ReflectUtils returned no name list; no matches give an empty array.
		return resources;
	}
}
