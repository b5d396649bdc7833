/*
 * Listens to one splash-ad image download and stops the owning service when the download ends,
 * whether it succeeded or failed. The failure path also logs the image URL and the exception.
 */
package com.jaltenor.trade.mall.service;

import android.app.Service;

import com.jaltenor.trade.mall.data.to.SplashAdvTO;
import com.jaltenor.trade.mall.util.FileDownloader;
import com.jaltenor.trade.mall.util.Logger;

import java.io.File;

/**
 * 启动页广告图片下载完成或失败后结束服务
 */
class SplashAdvDownloadHandler implements FileDownloader.OnDownloadListener {
	private final Service service;
	/**
	 * Kept so that the failure log can name the URL being fetched.
	 */
	private final SplashAdvTO splash;

	SplashAdvDownloadHandler(Service service, SplashAdvTO splash) {
		this.service = service;
		this.splash = splash;
	}

	@Override
	public void onDownloaded(File file) {
		service.stopSelf();
	}

	@Override
	public void onFailed(Exception e) {
		Logger.i("SplashAdvDownloadHandler", "download " + splash.originalUrl + " failed: " + e);
		service.stopSelf();
	}
}
