/*
 * Turns a button code on a game card into an Activity launch. handleButtonClick picks the target
 * screen and its extras for the code, then starts it from the given context; a null or unknown
 * code does nothing.
 */
package com.jaltenor.trade.mall.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jaltenor.trade.mall.data.to.MyGameInfo;
import com.jaltenor.trade.mall.data.to.ShopGameOrder;
import com.jaltenor.trade.mall.ui.CardSellActivity;
import com.jaltenor.trade.mall.ui.GameItemActvity;
import com.jaltenor.trade.mall.ui.NumberDetailActivity;

/**
 * 我的游戏卡片上的按钮：按按钮代码打开对应页面（与下载管理中的选项代码相同：6 账号，4 代充，7 首充，2 礼包）
 */
public class MyGameActionHelper {

	public void handleButtonClick(Context context, MyGameInfo gameInfo, Integer code) {
		if (code == null) {
			return;
		}
		Intent intent;
		switch (code) {
		case 6:
			intent = new Intent(context, NumberDetailActivity.class);
			intent.putExtra("gameId", gameInfo.gameId);
			break;
		case 4:
		case 7:
			ShopGameOrder order = new ShopGameOrder();
			// Code 4 maps to order type "7" and code 7 to type "3". The order travels inside a
			// Bundle under "filterConditions".
			order.setTypeId(code == 4 ? "7" : "3");
			Bundle bundle = new Bundle();
			bundle.putSerializable("filterConditions", order);
			intent = new Intent(context, GameItemActvity.class);
			// Here gameId goes out as an int parsed from the string field, while code 6 sends the
			// string itself; a non-numeric id throws NumberFormatException before anything starts.
			intent.putExtra("gameId", Integer.parseInt(gameInfo.gameId));
			intent.putExtra("title", gameInfo.gameName);
			intent.putExtra("bundle", bundle);
			break;
		case 2:
			intent = new Intent(context, CardSellActivity.class);
			intent.putExtra("flag", 3);
			intent.putExtra("keyWord", gameInfo.gameName);
			break;
		default:
			return;
		}
		context.startActivity(intent);
	}
}
