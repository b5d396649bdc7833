/*
 * Sends app-wide broadcasts through the application object's sendBroadcastAsync, with one static
 * method per event. Each method builds an Intent whose action is the event name and whose extras
 * carry the event data under fixed keys. Every method goes through send, so a call made before the
 * application instance exists is dropped without error.
 */
package com.jaltenor.trade.mall.util;

import android.content.Intent;
import android.os.Bundle;

import com.jaltenor.trade.mall.JaltenorApp;

/**
 * 本地广播发送工具：各 action 及 extra 与注册接收方读取的一致
 */
public class BroadcastHelper {

	private static void send(Intent intent) {
		// before the application is set up (the crash handler's init) no receiver can be registered yet
		if (JaltenorApp.get() != null) {
			JaltenorApp.get().sendBroadcastAsync(intent);
		}
	}

	/**
	 * Plain form with no extras; the overload below adds a Bundle under KEY_SWITCH_LOGIN_BUNDLE.
	 */
	public static void sendSwitchLoginStatus() {
		send(new Intent("SWITCH_LOGIN_STATUS"));
	}

	public static void sendSwitchLoginStatus(Bundle bundle) {
		send(new Intent("SWITCH_LOGIN_STATUS").putExtra("KEY_SWITCH_LOGIN_BUNDLE", bundle));
	}

	public static void sendExit() {
		send(new Intent("EXIT"));
	}

	public static void sendExitLoginPageMsg() {
		send(new Intent("EXIT_LOGIN_PAGE"));
	}

	/**
	 * All three DEL_SHOW_DRAFT overloads put the id and status. Each one adds at most one more
	 * key, the create date or the successful show id, so an intent with this action may lack
	 * either.
	 */
	public static void sendDelDraftShow(long id, String status) {
		send(new Intent("DEL_SHOW_DRAFT").putExtra("KEY_DEL_SHOW_DRAFT_ID", id).putExtra("KEY_DEL_SHOW_DRAFT_STATUS", status));
	}

	public static void sendDelDraftShow(long id, String createDate, String status) {
		send(new Intent("DEL_SHOW_DRAFT").putExtra("KEY_DEL_SHOW_DRAFT_ID", id)
				.putExtra("KEY_DEL_SHOW_DRAFT_ID_CREATE_DATE", createDate).putExtra("KEY_DEL_SHOW_DRAFT_STATUS", status));
	}

	public static void sendDelDraftShow(long id, String status, long successShowId) {
		send(new Intent("DEL_SHOW_DRAFT").putExtra("KEY_DEL_SHOW_DRAFT_ID", id)
				.putExtra("KEY_DEL_SHOW_DRAFT_STATUS", status).putExtra("KEY_DEL_SHOW_SUCCESS_ID", successShowId));
	}

	public static void sendNotifyLocalInstalledGame() {
		send(new Intent("NOTIFY_LOCAL_INSTALLED_GAME"));
	}

	/**
	 * Three flags, one each for nickname, sex and user icon.
	 */
	public static void sendNotifyShowInfo(boolean nickname, boolean sex, boolean userIcon) {
		send(new Intent("NOTIFY_SHOW_INFO").putExtra("KEY_NOTIFY_SHOW_NICKNAME", nickname)
				.putExtra("KEY_NOTIFY_SHOW_SEX", sex).putExtra("KEY_NOTIFY_SHOW_USERICON", userIcon));
	}

	/**
	 * The action name is also used as the extra key for the url.
	 */
	public static void sendNotifyShowPostingCameraUrl(String url, int requestCode) {
		send(new Intent("NOTIFY_SHOW_POSTING_CAMERA_URL").putExtra("NOTIFY_SHOW_POSTING_CAMERA_URL", url)
				.putExtra("NOTIFY_SHOW_POSTING_CAMERA_REQUEST_CODE", requestCode));
	}

	/**
	 * Carries the member id, the new follow status and a source string that is passed through as
	 * given.
	 */
	public static void sendSyncShowFallow(long memberId, boolean status, String source) {
		send(new Intent("SYNC_SHOW_FALLOW").putExtra("SYNC_SHOW_FALLOW_MEMBERID", memberId)
				.putExtra("SYNC_SHOW_FALLOW_STATUS", status).putExtra("SYNC_SHOW_FALLOW_SOURCE", source));
	}

	public static void sendSyncShowList(Bundle bundle) {
		send(new Intent("SYNC_SHOW_LIST").putExtra("KEY_SYNC_SHOW_LIST_BUNDLE", bundle));
	}

	public static void sendUnreadShowMsg(Bundle bundle) {
		send(new Intent("UNREAD_SHOW_MSG").putExtra("KEY_UNREAD_SHOW_MSG_BUNDLE", bundle));
	}
}
