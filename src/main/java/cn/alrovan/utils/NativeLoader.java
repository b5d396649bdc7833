package cn.alrovan.utils;

/**
 * Loads the plug-in's native library libpp_wallet_1.1.so by name (from java.library.path). When it
 * isn't there, the copy that InitApp loads from the app's files is the one the native calls use.
 */
public class NativeLoader {
	public static void load() {
		try {
			System.loadLibrary("pp_wallet_1.1");
		} catch (UnsatisfiedLinkError e) {
			LogUtils.info("NativeLoader", "pp_wallet_1.1: " + e.getMessage());
		}
	}
}
