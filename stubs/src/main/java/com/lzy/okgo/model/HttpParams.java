/* Replacement of the okgo HTTP library, written from this project's callers: the form fields of a request. */
package com.lzy.okgo.model;

import java.util.LinkedHashMap;

public class HttpParams extends LinkedHashMap<String, String> {
}
