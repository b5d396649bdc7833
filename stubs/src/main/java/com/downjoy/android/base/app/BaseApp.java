/* Replacement of com.downjoy.android.base, written from this project's callers. */
package com.downjoy.android.base.app;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.downjoy.android.base.bitmap.BitmapLoader;
import com.downjoy.android.base.data.Cache;
import com.downjoy.android.base.data.Request;
import com.downjoy.android.base.data.RequestQueue;
import com.downjoy.android.base.data.extra.BasedUriParser;
import com.downjoy.android.base.data.extra.DbCursorParser;
import com.downjoy.android.base.data.extra.DiskBasedCache;
import com.downjoy.android.base.data.extra.JsonParser;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Application base: the subclass supplies the queues, caches and parsers; this class keeps the
 * device ids and the client-info header value sent with API requests.
 */
public abstract class BaseApp extends Application {
	protected String mIMEI;
	protected String mMAC;
	private volatile String mHeaderValue;

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		try {
			mIMEI = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getDeviceId();
		} catch (RuntimeException e) {
			// no permission to read the device id
		}
		try {
			mMAC = ((WifiManager) getSystemService(WIFI_SERVICE)).getConnectionInfo().getMacAddress();
		} catch (RuntimeException e) {
			// no wifi service
		}
	}

	public abstract File getCacheDir(String dir);

	public abstract BitmapLoader getBitmapLoader();

	public abstract RequestQueue getRequestQueue();

	public abstract void addRequest(Request request);

	protected abstract List<JsonParser> getJsonParsers();

	protected abstract List<DbCursorParser> getDbCursorParsers();

	protected abstract List<BasedUriParser> getBasedUriParsers();

	protected abstract Cache newInstanceApiCache();

	protected abstract Cache newInstanceBitmapCache();

	public abstract String getChannelId();

	protected abstract String getKey();

	/** Fields added to the client-info header, or null for none. */
	protected abstract JSONObject appendHeaderClientInfo();

	protected Cache getDefaultApiCache() {
		return new DiskBasedCache(getCacheDir("api"), 1 << 20);
	}

	protected Cache getDefaultBitmapCache() {
		return new DiskBasedCache(getCacheDir("bitmap"), 4 << 20);
	}

	/** Builds the client-info header value again (device ids, channel and the subclass's fields). */
	public void rebuildHeaderValue() {
		JSONObject info = appendHeaderClientInfo();
		if (info == null) {
			info = new JSONObject();
		}
		try {
			info.put("imei", mIMEI == null ? "" : mIMEI);
			info.put("mac", mMAC == null ? "" : mMAC);
			info.put("channelId", getChannelId());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		mHeaderValue = info.toString();
	}

	public String getHeaderValue() {
		if (mHeaderValue == null) {
			rebuildHeaderValue();
		}
		return mHeaderValue;
	}
}
