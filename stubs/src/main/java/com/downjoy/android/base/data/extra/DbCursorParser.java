/* Replacement of com.downjoy.android.base, written from this project's callers. */
package com.downjoy.android.base.data.extra;

/** A parser of database rows; the app registers none. */
public interface DbCursorParser {
}
