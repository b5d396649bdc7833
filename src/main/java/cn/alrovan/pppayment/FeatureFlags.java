package cn.alrovan.pppayment;

public final class FeatureFlags {
	/**
	 * This is a compile-time constant, so branches on it are fixed when the code is compiled.
	 */
	public static final boolean ENABLED = false;
}
