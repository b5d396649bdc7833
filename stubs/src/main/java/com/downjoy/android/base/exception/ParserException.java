/* Replacement of com.downjoy.android.base, written from this project's callers. */
package com.downjoy.android.base.exception;

/** A reply that could not be read as the expected data. */
public class ParserException extends Exception {
	public ParserException(Throwable cause) {
		super(cause);
	}
}
