/* Replacement of com.downjoy.android.base, written from this project's callers. */
package com.downjoy.android.base.data.extra;

import android.net.Uri;

import com.downjoy.android.base.data.DataCallback;
import com.downjoy.android.base.data.Request;
import com.downjoy.android.base.exception.ParserException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request whose reply is a JSON object, read through JsonRawParserFactory. It is a GET unless
 * it has form fields or a file, which make it a POST (multipart with a file).
 */
public class JsonRequest<T> extends Request<T, byte[]> {
	private static final String BOUNDARY = "----JsonRequestBoundary7d93b2";
	/** Form fields, values already form-encoded. */
	protected final Map<String, String> mPostParams = new LinkedHashMap<String, String>();
	private String mFileField;
	private File mFile;

	public JsonRequest(Uri uri, DataCallback<T> callback) {
		super(uri, callback);
	}

	public void setMultipartFile(String field, File file) {
		mFileField = field;
		mFile = file;
	}

	public void addPostParam(String key, String value) {
		try {
			mPostParams.put(key, URLEncoder.encode(value, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	protected String getMethod() {
		return mFile != null || !mPostParams.isEmpty() ? "POST" : "GET";
	}

	@Override
	protected String getBodyContentType() {
		return mFile != null ? "multipart/form-data; boundary=" + BOUNDARY : super.getBodyContentType();
	}

	@Override
	protected byte[] getBody() throws IOException {
		if (mFile != null) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (Map.Entry<String, String> e : mPostParams.entrySet()) {
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n"
						+ URLDecoder.decode(e.getValue(), "UTF-8") + "\r\n").getBytes("UTF-8"));
			}
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + mFileField + "\"; filename=\""
					+ mFile.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			out.write(Files.readAllBytes(mFile.toPath()));
			out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			return out.toByteArray();
		}
		if (!"POST".equals(getMethod())) {
			return null;
		}
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> e : mPostParams.entrySet()) {
			form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(e.getValue());
		}
		return form.toString().getBytes("UTF-8");
	}

	@SuppressWarnings("unchecked")
	@Override
	protected T parse(byte[] raw) throws ParserException {
		try {
			return (T) JsonRawParserFactory.parse(new JSONObject(new String(raw, "UTF-8")));
		} catch (JSONException | UnsupportedEncodingException e) {
			throw new ParserException(e);
		}
	}
}
