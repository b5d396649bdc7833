/*
 * Reads the splash-ad API response and either hands the first entry to
 * UpgradeAdvService.downloadSplashAdv as a SplashAdvTO or stops the service directly. The service
 * is stopped when the array or its first entry is missing, when the URL is empty, when that image
 * file already exists in the download directory, or when the request fails.
 */
package com.jaltenor.trade.mall.service;

import com.jaltenor.trade.mall.data.to.SplashAdvTO;
import com.jaltenor.trade.mall.util.ApiCallback;
import com.jaltenor.trade.mall.util.FileUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 启动页广告：APP_START_PAGE[{originalUrl, linkUrl, width, height, outDatedTime}]，
 * 图片尚未下载过时交给UpgradeAdvService下载，否则结束服务。
 */
class SplashAdvResponseHandler extends ApiCallback<JSONObject> {
	private final UpgradeAdvService service;

	SplashAdvResponseHandler(UpgradeAdvService service) {
		this.service = service;
	}

	@Override
	public void onSuccess(JSONObject result) {
		JSONArray advs = result.optJSONArray("APP_START_PAGE");
		JSONObject adv = advs == null ? null : advs.optJSONObject(0);
		// A missing array, a missing entry or a missing key all end up as an empty string, so one
		// length check covers all three cases. Past the check below, adv is non-null.
		String url = adv == null ? "" : adv.optString("originalUrl");
		// The local path is the download directory plus FileUtils.getFileName(url), so a URL whose
		// file already sits under that name is not requested again.
		if (url.length() == 0 || FileUtils.exists(FileUtils.getDownloadDir() + "/" + FileUtils.getFileName(url))) {
			service.stopSelf();
			return;
		}
		SplashAdvTO splash = new SplashAdvTO();
		splash.originalUrl = url;
		splash.linkUrl = adv.optString("linkUrl");
		splash.width = adv.optInt("width");
		splash.height = adv.optInt("height");
		splash.outDatedTime = adv.optString("outDatedTime");
		service.downloadSplashAdv(splash);
	}

	@Override
	public void onFailure(Throwable tr) {
		super.onFailure(tr);
		service.stopSelf();
	}
}
