package com.jaltenor.trade.mall.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.jaltenor.trade.mall.net.UriHelper;
import com.jaltenor.trade.mall.util.AbstractDataCallback;
import com.jaltenor.trade.mall.util.DetailModelUtil;
import com.jaltenor.trade.mall.util.FileDownloader;
import com.jaltenor.trade.mall.util.H5Util;
import com.jaltenor.trade.mall.util.Logger;

import java.io.File;

import org.json.JSONObject;

/**
 * 首页入口H5增量更新：以当前H5版本（已下载的，否则assets中的）询问服务器，
 * 有新版本时（回复url）下载到下载目录，完成后移入入口目录供HomeEntranceFragment加载。
 */
public class DownloadH5Service extends Service {
	/**
	 * The same file name is used in the download directory and in the entrance directory, so the
	 * move keeps the name.
	 */
	private static final String ENTRANCE_FILE = "entrance.html";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A path is built only when hasNewEntranceH5 is true, as the entrance directory plus "/"
		// plus entrance.html.
		String h5Version = H5Util.getH5Version(this, H5Util.hasNewEntranceH5() ? H5Util.getEntranceUrl() + "/" + ENTRANCE_FILE : "");
		DetailModelUtil.getData(UriHelper.getUpdateEntranceH5(h5Version), null, new AbstractDataCallback<JSONObject>(null, this) {
			@Override
			public void onSuccess(JSONObject t) {
			}

			@Override
			public void onSucess4JSONObject(JSONObject t, int resultCode, String resultMsg) {
				// optString yields an empty string when url is absent, so a missing url and an
				// empty one both skip the download.
				String url = t.optString("url");
				if (resultCode == 200 && !TextUtils.isEmpty(url)) {
					FileDownloader.download(url, H5Util.getDownloadUrl(), ENTRANCE_FILE, new FileDownloader.OnDownloadListener() {
						@Override
						public void onDownloaded(File file) {
							// Moving the finished file into the entrance directory is the step
							// that puts the new H5 in place; until then the old entrance stays.
							file.renameTo(new File(H5Util.getEntranceUrl(), ENTRANCE_FILE));
						}

						@Override
						public void onFailed(Exception e) {
							// Failures are only logged, and the next start asks the server again
							// with the unchanged version.
							Logger.i("DownloadH5Service", "download entrance h5 failed: " + e);
						}
					});
				}
			}
		});
		return super.onStartCommand(intent, flags, startId);
	}
}
