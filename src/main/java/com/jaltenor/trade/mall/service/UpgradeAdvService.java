/*
 * Requests the app-start page advert each time the service is started, and can download an
 * advert's image. requestSplashAdv sends the page-advert request and hands the reply to
 * SplashAdvResponseHandler. downloadSplashAdv saves originalUrl into the download directory under
 * the file name taken from that URL, and SplashAdvDownloadHandler receives the outcome with the
 * advert record.
 */
package com.jaltenor.trade.mall.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.jaltenor.trade.mall.api.ApiConstants;
import com.jaltenor.trade.mall.data.to.SplashAdvTO;
import com.jaltenor.trade.mall.util.FileDownloader;
import com.jaltenor.trade.mall.util.FileUtils;
import com.jaltenor.trade.mall.util.RequestSender;

public class UpgradeAdvService extends Service {


	final void downloadSplashAdv(final SplashAdvTO splash) {
		// The same originalUrl supplies both the source and the saved file name, so one URL always
		// maps to one local file.
		FileDownloader.download(splash.originalUrl, FileUtils.getDownloadDir(), FileUtils.getFileName(splash.originalUrl), new SplashAdvDownloadHandler(this, splash));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        requestSplashAdv();
        // Every start sends a new request, and the service does not stop itself.
        return super.onStartCommand(intent, flags, startId);
    }

    private void requestSplashAdv()
    {
        String url = ApiConstants.getPageAdvUrl("0", "APP_START_PAGE");
		RequestSender.requestUrl(url, null, new SplashAdvResponseHandler(this));
    }
}
