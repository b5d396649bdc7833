package cn.alrovan.utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Reflection on members declared by a given class, private ones included. copyField, invoke and
 * invokeNoArgs log a member that is missing and go on; the others throw.
 */
public class ReflectUtils {
	public static Object getField(Class clz, Object target, String name) throws Exception {
		Field f = clz.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(target);
	}

	public static void setField(Class clz, Object target, String name, Object value) throws Exception {
		Field f = clz.getDeclaredField(name);
		f.setAccessible(true);
		f.set(target, value);
	}

	public static void copyField(Class clz, Object from, Object to, String name) {
		try {
			setField(clz, to, name, getField(clz, from, name));
		} catch (Exception e) {
			LogUtils.debug("ReflectUtils", "copyField " + name + ": " + e);
		}
	}

	/** Value of a public field, e.g. a static one with a null target; throws for an unknown name. */
	public static Object getFieldValue(Class clz, Object target, String name) {
		try {
			return clz.getField(name).get(target);
		} catch (Exception e) {
			throw new IllegalArgumentException(name, e);
		}
	}

	public static String[] getFieldNames(Class clz) {
		List<String> names = new ArrayList<String>();
		for (Field f : clz.getDeclaredFields()) {
			if (!f.isSynthetic()) {
				names.add(f.getName());
			}
		}
		return names.toArray(new String[names.size()]);
	}

	public static Object newInstance(Class clz, Class[] types, Object[] args) throws Exception {
		Constructor c = clz.getDeclaredConstructor(types);
		c.setAccessible(true);
		return c.newInstance(args);
	}

	public static Object createInstance(Class clz) throws Exception {
		return newInstance(clz, new Class[0], new Object[0]);
	}

	/** declared: look the method up among those clz declares (any access), else among its public ones. */
	public static Object invokeMethod(Class clz, Object target, String name, boolean declared, Class[] types,
			Object[] args) throws Exception {
		Method m = declared ? clz.getDeclaredMethod(name, types) : clz.getMethod(name, types);
		m.setAccessible(true);
		return m.invoke(target, args);
	}

	public static void invoke(Class clz, Object target, String name, Class[] types, Object[] args) {
		try {
			invokeMethod(clz, target, name, true, types, args);
		} catch (Exception e) {
			LogUtils.debug("ReflectUtils", "invoke " + name + ": " + e);
		}
	}

	public static void invokeNoArgs(Class clz, Object target, String name) {
		invoke(clz, target, name, new Class[0], new Object[0]);
	}
}
