/*
 * A logged-in start fetches recipients once, sums unread counts over all sessions and over
 * non-system ones, and picks one session to open. It may then post a notification, stores the
 * chosen session, counts and latest content in JaltenorApp and its new-message settings, and
 * broadcasts IM_NEW_MSG with both totals, the nickname and the content. Nothing repeats inside the
 * service; each update needs another start.
 */
package com.jaltenor.trade.mall.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.data.to.IMRecipientsTO;
import com.jaltenor.trade.mall.data.to.IMSessionKeyTO;
import com.jaltenor.trade.mall.net.UriHelper;
import com.jaltenor.trade.mall.ui.IMActivity;
import com.jaltenor.trade.mall.util.AbstractDataCallback;
import com.jaltenor.trade.mall.util.DetailModelUtil;
import com.jaltenor.trade.mall.util.NoticeManager;

/**
 * 每次启动查询一次IM会话未读数（登录时），记入JaltenorApp并发出IM_NEW_MSG广播；会话"5"为系统消息。
 * 程序在后台且有新的非系统消息时发出通知；有未读的会话记为 mAppointSessionKey，新消息条与通知都打开它。
 */
public class IMMsgService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Without login nothing is requested and no broadcast is sent for this start.
		if (JaltenorApp.isLogin) {
			DetailModelUtil.getData(UriHelper.getIMRecipientsUri(), null, new AbstractDataCallback<IMRecipientsTO>(null, this) {
				@Override
				public void onSuccess(IMRecipientsTO to) {
					// A failed or empty reply returns before touching app state, so earlier counts
					// stay as they were.
					if (to == null || to.resultCode != 200 || to.recipients == null) {
						return;
					}
					int allCnt = 0;
					int nonSystemCnt = 0;
					String sessionKey = null;
					for (IMSessionKeyTO session : to.recipients) {
						allCnt += session.unreadCnt;
						// Session "5" adds only to allCnt; it never counts toward nonSystemCnt or
						// becomes the session to open.
						if (!"5".equals(session.sessionKey)) {
							nonSystemCnt += session.unreadCnt;
							// 有未读的会话，优先通知所显示的那个
							if (session.unreadCnt > 0 && (sessionKey == null || to.nickname != null && to.nickname.equals(session.tabname))) {
								sessionKey = session.sessionKey;
							}
						}
					}
					JaltenorApp app = JaltenorApp.get();
					// Notifies only when non-system unread exceeds the app's hasNewMsgCnt value
					// and the app is in the background; e.g. with 2 stored, 3 notifies and 2 does
					// not.
					if (nonSystemCnt > app.hasNewMsgCnt() && !app.isNotBackgroundRunning()) {
						NoticeManager.notice(to.nickname, to.content, new Intent(app, IMActivity.class).putExtra("sessionKey", sessionKey), app);
					}
					// A null sessionKey leaves the previous mAppointSessionKey in place.
					if (sessionKey != null) {
						app.getNewMsgSettings().mAppointSessionKey = sessionKey;
					}
					// App state is updated before the broadcast, so receivers reading it see the
					// new counts.
					app.getNewMsgSettings().putImNewCnt(to);
					app.addImNewMsg(allCnt, nonSystemCnt, null);
					app.setCurrImNewMsg(to.content);
					Intent newMsg = new Intent("IM_NEW_MSG");
					newMsg.putExtra("KEY_IM_NEW_MSG_ALL_CNT", allCnt);
					newMsg.putExtra("KEY_IM_NEW_MSG_NON_SYSTEM_CNT", nonSystemCnt);
					newMsg.putExtra("KEY_IM_NEW_MSG_NICKNAME", to.nickname);
					newMsg.putExtra("KEY_IM_NEW_MSG_NOTICE", to.content);
					app.sendBroadcastAsync(newMsg);
				}
			});
		}
		return super.onStartCommand(intent, flags, startId);
	}
}
