/* Replacement of com.downjoy.android.base, written from this project's callers. */
package com.downjoy.android.base.adapter;

public interface Sectionizer<T> {
	String getSectionTitleForItem(T item);
}
