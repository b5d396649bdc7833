/* Replacement of com.downjoy.android.base, written from this project's callers. */
package com.downjoy.android.base.data.extra;

/** A parser chosen by URI; the app registers none. */
public interface BasedUriParser {
}
