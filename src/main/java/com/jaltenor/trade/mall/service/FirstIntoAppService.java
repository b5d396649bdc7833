/*
 * Each start runs two independent steps whose done flags are saved separately. The custom-game
 * request writes its games to history and then calls AdvUtil.saveInitialized.
 * CustomGameUtil.saveInitialized runs at once if a custom list is already stored, or later through
 * the Runnable handed to readCustomGame.
 */
package com.jaltenor.trade.mall.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.jaltenor.trade.mall.data.to.GameListTO;
import com.jaltenor.trade.mall.net.UriHelper;
import com.jaltenor.trade.mall.util.AbstractDataCallback;
import com.jaltenor.trade.mall.util.AdvUtil;
import com.jaltenor.trade.mall.util.CustomGameUtil;
import com.jaltenor.trade.mall.util.DetailModelUtil;
import com.jaltenor.trade.mall.util.GameUtil;

/**
 * 第一次进入该版本APP时（引导页期间）初始化首页游戏数据：定制游戏写入首页游戏记录（广告数据），
 * 并重建自定义游戏列表；各自完成后记下已初始化，闪屏据此进入首页。
 */
public class FirstIntoAppService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		DetailModelUtil.getData(UriHelper.getCustomGameUri(getPackageName()), null, new AbstractDataCallback<GameListTO>(null, this) {
			@Override
			public void onSuccess(GameListTO to) {
				// The ad step is marked done even when to or its games are null, so it completes
				// either way.
				if (to != null && to.games != null) {
					GameUtil.writeHistory(to.games, FirstIntoAppService.this, false);
				}
				AdvUtil.saveInitialized(FirstIntoAppService.this);
			}
		});
		// Kept as one Runnable so the same completion step can run now or later from
		// readCustomGame.
		Runnable customGameInitialized = new Runnable() {
			@Override
			public void run() {
				CustomGameUtil.saveInitialized(FirstIntoAppService.this);
			}
		};
		// 已有自定义游戏列表时直接完成，否则等列表从服务器重建保存后完成
		if (CustomGameUtil.readCustomGame(this, customGameInitialized) != null) {
			customGameInitialized.run();
		}
		return super.onStartCommand(intent, flags, startId);
	}
}
