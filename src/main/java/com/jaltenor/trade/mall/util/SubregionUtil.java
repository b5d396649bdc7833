/*
 * Routes a SubregionOperationInfoTO to a screen. toPage matches the end of its operation_name
 * against a fixed set of suffixes and calls one private helper, which builds an Intent from the
 * TO's fields. Most helpers start their activity at once. Recharge and withdraw instead pass the
 * intent to MemberFastModifyUtil's safetyVerification, and withdraw first loads the account
 * overview over the network. An operation that matches no suffix opens the TO's url in
 * WebviewActivity.
 */
package com.jaltenor.trade.mall.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.model.DetailModel;
import com.jaltenor.trade.mall.data.to.AccountTO;
import com.jaltenor.trade.mall.data.to.ShopGameOrder;
import com.jaltenor.trade.mall.data.to.SubregionOperationInfoTO;
import com.jaltenor.trade.mall.net.UriHelper;
import com.jaltenor.trade.mall.ui.AreaNewsActivity;
import com.jaltenor.trade.mall.ui.CardSellActivity;
import com.jaltenor.trade.mall.ui.GameItemActvity;
import com.jaltenor.trade.mall.ui.GameItemDetailActvity;
import com.jaltenor.trade.mall.ui.NumberDetailActivity;
import com.jaltenor.trade.mall.ui.NumberListActivity;
import com.jaltenor.trade.mall.ui.RechargeActivity;
import com.jaltenor.trade.mall.ui.WebviewActivity;
import com.jaltenor.trade.mall.ui.WithdrawActivity;

public class SubregionUtil {

	/**
	 * These suffixes are compared with endsWith, so operation_name may carry any prefix before
	 * them. None of them is a suffix of another, so the order of the checks in toPage does not
	 * change which branch runs.
	 */
	private static String OPERATIONS_GOODS_DETAIL = "operations_goods_detail";
	private static String OPERATIONS_GOODS_LIST = "operations_goods_list";
	private static String OPERATIONS_PHONE_RECHARGE = "operations_phone_recharge";
	private static String OPERATIONS_BUY_RECHARGE_CARDS = "operations_buy_recharge_cards";
	private static String OPERATIONS_BUY_QQ = "operations_buy_qq";
	private static String OPERATIONS_BUY_GIFT = "operations_buy_gift";
	private static String OPERATIONS_NEWS = "operations_news";
	private static String OPERATIONS_TIPS = "operations_tips";
	private static String OPERATIONS_RECHARGE = "operations_recharge";
	private static String OPERATIONS_WITHDRAW = "operations_withdraw";
	private static String OPERATIONS_FIRST_CHARGE_NUMBER = "operations_first_charge_number";
	private static String OPERATIONS_START_NO = "operations_start_no";
	public static void toPage(Context currActivity,SubregionOperationInfoTO to){
		// operation_name must be non-null, because endsWith is called on it directly.
		String operations = to.operation_name;
		if(operations.endsWith(OPERATIONS_GOODS_DETAIL))
		{
			toGoodsDetail(currActivity,to);
		}
		else if(operations.endsWith(OPERATIONS_GOODS_LIST))
		{
			toGoodsList(currActivity,to);
		}
		else if(operations.endsWith(OPERATIONS_PHONE_RECHARGE))
		{
			// The four convenience-centre operations share CardSellActivity and differ only in the
			// flag: 0 phone recharge, 1 recharge cards, 2 QQ, 3 gift.
			toConvenientCenter(currActivity,operations,0);
		}
		else if(operations.endsWith(OPERATIONS_BUY_RECHARGE_CARDS))
		{
			toConvenientCenter(currActivity,operations,1);
		}
		else if(operations.endsWith(OPERATIONS_BUY_QQ))
		{
			toConvenientCenter(currActivity,operations,2);
		}
		else if(operations.endsWith(OPERATIONS_BUY_GIFT))
		{
			toConvenientCenter(currActivity,operations,3);
		}
		else if(operations.endsWith(OPERATIONS_NEWS))
		{
			// News and tips share AreaNewsActivity; gameIds is passed on as an unparsed string
			// here, unlike in toGoodsList.
			toNews(currActivity,to.gameIds,"1");
		}
		else if(operations.endsWith(OPERATIONS_TIPS))
		{
			toNews(currActivity,to.gameIds,"2");
		}
		else if(operations.endsWith(OPERATIONS_RECHARGE))
		{
			toRecharge(currActivity);
		}
		else if(operations.endsWith(OPERATIONS_WITHDRAW))
		{
			toWithdraw(currActivity);
		}
		else if(operations.endsWith(OPERATIONS_FIRST_CHARGE_NUMBER))
		{
			// With no gameId the first-charge number list opens with flag 1; with a gameId,
			// NumberDetailActivity opens for that game instead.
			if(TextUtils.isEmpty(to.gameId))
			{
				toNumberList(currActivity,operations,currActivity.getString(R.string.home_main_first_charge_number),1);
			}
			else
			{
				toNumberDetailList(currActivity,to.gameId);
			}
		}
		else if(operations.endsWith(OPERATIONS_START_NO))
		{
			// Shares NumberListActivity with the first-charge list and is told apart by flag 2 and
			// its own title string.
			toNumberList(currActivity,operations,currActivity.getString(R.string.home_main_start_number),2);
		}
		else
		{
			// Fallback for any unmatched operation: a web page titled with the app name that loads
			// to.url.
			Intent intent = new Intent(currActivity, WebviewActivity.class);
			intent.putExtra("title", currActivity.getString(R.string.app_name));
			intent.putExtra("url", to.url);
			currActivity.startActivity(intent);
		}
	}
	
	/**
	 * 跳转到商品详情
	 * @param activity
	 * @param to
	 */
	private static void toGoodsDetail(Context activity,SubregionOperationInfoTO to){
		Intent intent = new Intent(activity, GameItemDetailActvity.class);
		// The extra key is "gameId" although the value is the TO's goodsId.
		intent.putExtra("gameId", to.goodsId);
		activity.startActivity(intent);
	}
	/**
	 * 跳转到商品列表
	 * @param activity
	 * @param to
	 */
	private static void toGoodsList(Context activity,SubregionOperationInfoTO to){
		Intent intent = new Intent(activity, GameItemActvity.class);
		// gameIds must parse as a single int, or parseInt throws NumberFormatException before the
		// activity starts.
		intent.putExtra("gameId",Integer.parseInt(to.gameIds));
		intent.putExtra("title", to.gameName);
		
		Bundle bundle = new Bundle();
		// The filter object travels as a Serializable inside a nested Bundle stored under
		// "bundle", not as a top-level extra.
		bundle.putSerializable("filterConditions", initFilterConditions(to));
		intent.putExtra("bundle", bundle);
		activity.startActivity(intent);
	}
	
	/**
	 * Copies the TO's list filters one-to-one into a new ShopGameOrder; isIDCard maps to the
	 * certification flag and isUploadPic to the screenshot flag.
	 */
	private static ShopGameOrder initFilterConditions(SubregionOperationInfoTO to){
		ShopGameOrder order = new ShopGameOrder();
		order.setServerId(to.serverId);
		order.setTypeId(to.typeId);
		order.setIsRepay(to.isRepay);
		order.setIsCertificationd(to.isIDCard);
		order.setIsUploadScreenshots(to.isUploadPic);
		order.setMinPrice(to.minPrice);
		order.setMaxPrice(to.maxPrice);
		order.setKey(to.key);
		order.setOrder(to.order);
		return order;
	}
	/**
	 * 
	 * @param activity
	 * @param ids
	 * @param type 1 新闻  2 攻略
	 */
	private static void toNews(Context activity,String ids,String type){
		Intent intent = new Intent(activity, AreaNewsActivity.class);
		intent.putExtra("id", ids);
		intent.putExtra("type", type);
		activity.startActivity(intent);
	}
	private static void toConvenientCenter(Context activity,String operations,int flag){
		Intent intent = new Intent(activity, CardSellActivity.class);
		intent.putExtra("flag", flag);
		activity.startActivity(intent);
	}
	
	private static void toNumberList(Context activity,String operations,String title,int flag){
		Intent intent = new Intent(activity, NumberListActivity.class);
		intent.putExtra("title", title);
		// flag 1 comes from the first-charge branch of toPage and flag 2 from the start-number
		// branch.
		intent.putExtra("flag", flag);
		activity.startActivity(intent);
	}
	
	private static void toNumberDetailList(Context activity,String gameId){
		Intent intent = new Intent(activity, NumberDetailActivity.class);
		intent.putExtra("gameId", gameId);
		activity.startActivity(intent);
	}
	private static void toRecharge(final Context activity){
		Intent intent = new Intent(activity, RechargeActivity.class);
		// The intent is built but not started here; it is handed to safetyVerification together
		// with the title 账户充值.
		intent.putExtra("flag", 5);
		intent.putExtra("KEY_INTENT_WHICH_ACTIVITY", "RECHARGE_ACTIVITY");
		MemberFastModifyUtil.getInstance().safetyVerification(activity,"账户充值",intent,null);
	}
	
	private static void toWithdraw(final Context activity){
		// Withdraw needs the account overview first. A DetailModel for the account-overview URI is
		// fetched through DetailModelUtil, and the withdraw intent is built only in onSuccess,
		// from the returned AccountTO.
		DetailModel<AccountTO> model = new DetailModel<AccountTO>(JaltenorApp.get().getRequestQueue(), UriHelper.getAccountOverviewUri(), JaltenorApp.get().getApiContext(),null);
		DetailModelUtil.getData(model, new AbstractDataCallback<AccountTO>(null,activity){
			@Override
			public void onSuccess(AccountTO t) {
				Intent intent = new Intent(activity, WithdrawActivity.class);
				// Both withdrawal flags from the fetched account are copied into the intent before
				// it goes to safetyVerification with the title 提现.
				intent.putExtra("hasTodayWithdraw", t.hasTodayWithdraw);
				intent.putExtra("hasWithdraw", t.hasWithdraw);
				MemberFastModifyUtil.getInstance().safetyVerification(activity,"提现",intent,null);
			}
		});
	}
}
