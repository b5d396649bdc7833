package com.jaltenor.trade.mall.ui;

import com.jaltenor.trade.mall.Host;
import com.jaltenor.trade.mall.JaltenorApp;

import org.json.JSONObject;

import standin.mall.MallServer;

public class ShowDetailTest {

	/** Logs a member in and leaves the show profile as the app's member request leaves it. */
	static void loginWithShowInfo(long memberId) throws Exception {
		Host.login(memberId);
		JSONObject m = MallServer.find(Host.server.list("members"), "id", memberId);
		JaltenorApp.showNickname = m.getString("nickname");
		JaltenorApp.get().gender = m.getInt("gender");
		JaltenorApp.get().showMemberId = memberId;
	}
}
