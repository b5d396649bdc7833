/* Stand-in for the QQ SDK: lets the calls run and records nothing. */
package com.tencent.tauth;

public class UiError {
}
