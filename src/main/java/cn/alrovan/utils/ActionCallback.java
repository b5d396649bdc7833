/*
 * Declares one no-argument hook, onComplete, for code to call when some work has finished.
 */
package cn.alrovan.utils;

public interface ActionCallback {
	public void onComplete();
}
