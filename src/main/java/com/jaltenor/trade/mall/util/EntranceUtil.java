/*
 * Maps fixed home-entrance URLs to app screens. toPage tests a URL against the constant prefixes
 * in a fixed order using substring matching, then starts a native activity, a web view or a
 * purchase flow. URLs opened in a web view on the site's own domain get the login token appended
 * by appendTokenUri, which relies on isOwnSiteUrl. The recharge path first fetches the account
 * balance. If the balance covers the price, it opens a password dialog held in a static field,
 * whose OK listener submits the purchase through GoodsUtil. Other helpers build JSON for the home
 * page and launch an installed app by package name.
 */
package com.jaltenor.trade.mall.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.api.Api;
import com.jaltenor.trade.mall.data.model.DetailModel;
import com.jaltenor.trade.mall.data.to.AccountTO;
import com.jaltenor.trade.mall.data.to.GameListDetialTO;
import com.jaltenor.trade.mall.data.to.ShopGameOrder;
import com.jaltenor.trade.mall.net.UriHelper;
import com.jaltenor.trade.mall.ui.AreaNewsActivity;
import com.jaltenor.trade.mall.ui.CardSellActivity;
import com.jaltenor.trade.mall.ui.CardSellRechargeActivity;
import com.jaltenor.trade.mall.ui.GameItemActvity;
import com.jaltenor.trade.mall.ui.GameItemDetailActvity;
import com.jaltenor.trade.mall.ui.GameListActivity;
import com.jaltenor.trade.mall.ui.HomeNewActivity;
import com.jaltenor.trade.mall.ui.LoginActivity;
import com.jaltenor.trade.mall.ui.NumberListActivity;
import com.jaltenor.trade.mall.ui.SellGameItemActivity;
import com.jaltenor.trade.mall.ui.WebviewActivity;
import com.jaltenor.trade.mall.ui.widget.BaseDialog;
import com.jaltenor.trade.mall.ui.widget.BaseDialog.INPUT;
import com.jaltenor.trade.mall.ui.widget.BaseDialog.OnVerifyListener;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 首页入口url跳转（目前为硬编码定死,不支持url的变化） */
public class EntranceUtil {
	// 快购
	public static final String toQuickStartUp = "http://m.mall.example/gamezone/goods/list.html?";

	// 热门游戏
	public static final String toSaleGoods = "http://m.mall.example/xhtml/gcs.jx?act=lsgame";

	// 充话费
	public static final String toPhoneRecharge = "http://m.mall.example/teldeposit";
	public static final String toPhoneRecharge_new = "http://m.mall.example/nm/chongzhi-2";//手机充值url

	// 变卡
	public static final String toConvenienceCenter = "http://m.mall.example/bianminzhongxin"; //变卡

	// 视频演示
	public static final String toDemo = "http://zt.mall.example/gamerent";

	// 攻略秘籍
	public static final String toTips = "http://m.mall.example/tips";

	// 最新公告
	public static final String toNews = "http://m.mall.example/news";

	// 首充号
	public static final String toFirstChargeNumber  = "http://m.mall.example/schao?type=1";
	public static final String toFirstChargeNumber_new  = "http://m.mall.example/nm/schao";

	// 开服号
	public static final String toStartNumber  = "http://m.mall.example/schao?type=2";

	// 视频会
	public static final String toVedio  = "http://v.mall.example";

	// apple insourcing
	public static final String toIOS  = "http://m.mall.example/iosgame";

	// apple daichong
	public static final String toIOS2  = "http://m.mall.example/iosdeposit";

	// 点卡礼包
	public static final String toGift = "http://m.mall.example/codecard/list-3-1";
	public static final String toGift_new = "http://m.mall.example/nm/gift";//点卡礼包
	
	// 游戏列表
	public static final String toGoodsList1 = "http://m.mall.example/gamelist";
	public static final String toGoodsList1_new = "http://m.mall.example/nm/gamelist";
	public static final String toGoodsList2 = "http://m.mall.example/gamelist";
	/**
	 * Prefix for game-zone URLs. The remainder after it is gameid-platformid, optionally followed
	 * by -goodsid and -sid, split on hyphens and read by position in extractUriParams.
	 */
	public static final String toGoodsList_new = "http://m.mall.example/nm/game-2-";//游戏专区基础url
	
	/**
	 * Prefix for goods-detail URLs. toPage passes everything after it as the gameId extra, so a
	 * URL ending in /nm/item-778 yields the string 778.
	 */
	public static final String toGoodsDetail_new = "http://m.mall.example/nm/item-";//游戏商品详情url
	
	// 充值(余额)
	public static final String toRecharge = "http://m.mall.example/xhtml/pcs.jx?";
	public static final String toRecharge_new = "http://m.mall.example/nm/chongzhi-1";//余额充值url

	/**
	 * Holds the latest card-sell dialog. The OK listener built in dealCardSellBuy reads this field
	 * at click time and hands it to GoodsUtil.dealBuy.
	 */
	static BaseDialog mCardSellBaseDialog; // 点卡卖卡,点卡直冲
	/**
	 * Holds the latest phone-fee dialog; each call to dealMobileFeeSellBuy replaces it.
	 */
	static BaseDialog mMobileFeeSellBaseDialog; // 余额->点卡直冲->我的充值->充话费

	/**
	 * 某个按钮的点击事件处理类
	 *
	 * @return 点击事件是否已经被拦截
	 */
	public static boolean toPage(Activity activity, String url) {
		// Branches that do not return early fall through to the final return, so for them the
		// result is whatever this flag holds at the end.
		boolean hasIntercepted = false; // 事件拦截情况,默认false-没拦截

		Logger.i("frg", "toPage==>" + url);

		// Branches are tested top to bottom with contains, so the first constant found anywhere in
		// the URL wins. A URL with a query string or suffix after the constant still matches.
		if ( url.contains(toGoodsList1)
				||
				url.contains(toGoodsList1_new)
				) {
			hasIntercepted = true;

			// 游戏列表
			Intent intent = new Intent(activity, GameListActivity.class);
			activity.startActivity(intent);
			return true;
		} else if (url.contains(toSaleGoods)) {
			hasIntercepted = true;

			// 热门游戏
			if (JaltenorApp.isLogin) { // 已登录
				Intent intent = new Intent(activity, SellGameItemActivity.class);
				activity.startActivity(intent);
			} else { // 未登录
				Intent intent = new Intent(activity, LoginActivity.class);
				Bundle bundle = new Bundle();
				// Without a login, the target page is named by its simple class name under
				// entrance_to, inside the bundle stored as the KEY_SWITCH_LOGIN_BUNDLE extra.
				bundle.putString("entrance_to", SellGameItemActivity.class.getSimpleName());
				intent.putExtra("KEY_SWITCH_LOGIN_BUNDLE", bundle);
				activity.startActivity(intent);
			}
			return true;

		} else if (url.contains(toFirstChargeNumber)
			    ||url.contains(toFirstChargeNumber_new)
				) {
			hasIntercepted = true;
			//主页面->首充号
			MobclickAgent.onEvent(activity, "umeng_first_charge_number");
			Intent intent = new Intent(activity, NumberListActivity.class);
			intent.putExtra("title", activity.getString(R.string.home_main_first_charge_number));
			// The title and flag 1 select the first-charge list; the start-number branch below
			// opens the same activity with flag 2.
			intent.putExtra("flag", 1);
			activity.startActivity(intent);
			return true;

		} else if (url.contains(toStartNumber)) {
			hasIntercepted = true;
			//主页面->开服号
			MobclickAgent.onEvent(activity, "umeng_start_number");
			Intent intent = new Intent(activity, NumberListActivity.class);
			intent.putExtra("title", activity.getString(R.string.home_main_start_number));
			intent.putExtra("flag", 2);
			activity.startActivity(intent);
			return true;

		} else if (url.contains(toVedio)) {
			hasIntercepted = true;

			// 视频会
			MobclickAgent.onEvent(activity, "umeng_vedio");
			// appendTokenUri adds the token only when the host belongs to the site's domain. The
			// last argument is false here and for the demo, and true for the Apple entries.
			toWebView(activity, JaltenorApp.get().getResources().getString(R.string.home_main_vedio), appendTokenUri(url), false);
			return true;

		} else if (url.contains(toIOS)) {
			hasIntercepted = true;

			// insourcing
			MobclickAgent.onEvent(activity, "umeng_apple_insourcing");
			toWebView(activity, JaltenorApp.get().getResources().getString(R.string.home_main_apple_insourcing), appendTokenUri(url), true);
			return true;

		} else if (url.contains(toIOS2)) {
			hasIntercepted = true;

			// 代充
			MobclickAgent.onEvent(activity, "umeng_apple_insourcing");
			toWebView(activity, JaltenorApp.get().getResources().getString(R.string.home_main_apple_daichong), appendTokenUri(url), true);
			return true;

		} else if (url.contains(toPhoneRecharge)
				||
				url.contains(toPhoneRecharge_new)
				) {
			hasIntercepted = true;

			// 充话费
			MobclickAgent.onEvent(activity, "umeng_buy_phone_recharge");
			//触发购买，跳转购买页面
			toCardSell(activity, 0);

			return true;

		} else if (url.contains(toGoodsList2)) {
			hasIntercepted = true;

			// 游戏列表
			Intent intent = new Intent(activity, GameListActivity.class);
			activity.startActivity(intent);
			return true;

		} else if (url.contains(toConvenienceCenter)) {
			hasIntercepted = true;

			//点卡
			MobclickAgent.onEvent(activity, "umeng_convenience_center");
			//触发购买，跳转购买页面
			toCardSell(activity,1);

		} else if (url.contains(toDemo)) {
			hasIntercepted = true;

			// 视频演示
			MobclickAgent.onEvent(activity, "umeng_demo");

			toWebView(activity, JaltenorApp.get().getResources().getString(R.string.home_main_demo), appendTokenUri(url), false);
			return true;

		} else if (url.contains(toTips)) {
			hasIntercepted = true;

			// 攻略秘籍
			toNews(activity,"2");

			return true;

		} else if ( url.contains(toNews)) {
			hasIntercepted = true;

			// 最新资讯
			toNews(activity,"1");

			return true;

		}else if (url.contains(toQuickStartUp )) {
			//打开原生某个平台某个游戏的某个商品
		    HashMap<String,String> map = extractParams(url);
			// Query values are used as they stand, without URL decoding. platformid 1 opens the
			// native goods list and 3 opens a web view with the token. Any other value opens
			// nothing and toPage returns false.
			if ("1".equals(map.get("platformid"))) {
				hasIntercepted = true;
				// 第三方游戏
				toGoodsList(activity, map);

			}else if ("3".equals(map.get("platformid"))) {
				hasIntercepted = true;
				// appstore
				MobclickAgent.onEvent(activity, "umeng_apple_insourcing");
				toWebView(activity, JaltenorApp.get().getResources().getString(R.string.home_main_apple_daichong),
						appendTokenUri(url), true);
			}
		} else if (url.contains(toGoodsList_new)) {
			hasIntercepted = true;

			// 游戏专区
			HashMap<String,String> map = extractUriParams(url);
			// Example: a URL ending in /nm/game-2-15-1-3-7 leaves 15-1-3-7 after the prefix,
			// giving gameid 15, platformid 1, goodsid 3 and sid 7.
			toGoodsList(activity, map);
		}else if (url.contains(toGift)
				||
				url.contains(toGift_new)
				) {
			hasIntercepted = true;

			// 点卡礼包
			toCardSell(activity, 3);
			
		} else if (url.contains(toRecharge)) {
			hasIntercepted = true;

			// 充值
			HashMap<String,String> map = extractParams(url);
			Logger.i("util","===>"+url+"    "+map.get("rId"));
			// A non-empty repositoryId marks a card purchase; otherwise the parameters describe a
			// phone-fee charge. Both paths check the balance asynchronously, so toPage returns
			// true before any dialog appears.
			if (!TextUtils.isEmpty(map.get("repositoryId"))) {// 点卡直冲--->卖卡
				requestAvaliableBalance(activity,map,true);
			}else{// 余额购点卡直冲
				requestAvaliableBalance(activity,map,false);
			}
			return true;
		}else if (url.contains(toRecharge_new)) {
			//跳转充值界面
			toCardSell(activity, 1);
			
		}else if (url.contains(toGoodsDetail_new)) {
			hasIntercepted = true;
			// Everything after the prefix becomes the id, including any query string.
			String gameId = url.substring(toGoodsDetail_new.length());
			Intent intent = new Intent(activity,GameItemDetailActvity.class);
			intent.putExtra("gameId", gameId);
			activity.startActivity(intent);
			return true;
		}
		else if (PatternUrlUtil.matches(url, "http://app.mall.example/appserver/show/html/detail")) {
			PatternUrlUtil.toShowDetailPage(activity, url);
			hasIntercepted = true;

		} else {
			// Any URL not matched above opens in the generic web view titled with the app name.
			// The flag stays false even though a page is started.
			Intent intent = new Intent(activity, WebviewActivity.class);
			intent.putExtra("title", JaltenorApp.get().getString(R.string.app_name));
			intent.putExtra("url", appendTokenUri(url)); 
			activity.startActivity(intent);
		}
		return hasIntercepted;
	}

	/** 将url后面的参数取出来 */
	private static HashMap<String,String> extractParams(String url) {
		HashMap<String,String> map =new HashMap<String,String>();

		// With no '?', indexOf gives -1 and the whole URL is parsed as the query. A key without
		// '=' maps to an empty string, and a repeated key keeps its last value.
		int index = url.indexOf("?");

		String[] keySet = url.substring(index + 1).split("&");

		for (int i = 0; i < keySet.length; i++) {
			// Only the first two pieces of the split are used, so a=b=c stores b. split drops
			// trailing empty pieces, so k= gives one piece and an empty value.
			String[] tempArr = keySet[i].split("=");
			if (tempArr.length > 1) {
				map.put(tempArr[0], tempArr[1]);
			} else {
				map.put(tempArr[0], "");
			}
		}
		return map;
	}
	
	/** 从游戏专区url的路径中取出 gameid-platformid-goodsid-sid */
	private static HashMap<String,String> extractUriParams(String url) {
		HashMap<String,String> map =new HashMap<String,String>();
		// Fewer than two segments after the prefix throw ArrayIndexOutOfBoundsException at the
		// platformid read. goodsid and sid default to empty strings when absent.
		String[] paramsArr = url.substring(toGoodsList_new.length()).split("-");
		int index = 0;
		map.put("gameid", paramsArr[index++]);	
		map.put("platformid", paramsArr[index++]);	
		map.put("goodsid", index < paramsArr.length ? paramsArr[index++] : "");	
		map.put("sid", index < paramsArr.length ? paramsArr[index++] : "");		
		return map;
	}

	/** 本站的所有外部连接都拼token, 免得跳到的页面没有登陆 */
	static String appendTokenUri(String url) {
		// URLs on other hosts are returned unchanged.
		if (!isOwnSiteUrl(url)) {
			return url;
		}
		StringBuffer buf = new StringBuffer();
		String base = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
		return buf.append(base).append(base.contains("?") ? "&dmbi=" : "?dmbi=").append(JaltenorApp.token).toString();
	}

	/** url的主机是否属于本站的域名 */
	private static boolean isOwnSiteUrl(String url) {
		// A null URL, or one without a host such as a relative path, counts as not belonging to
		// the site.
		String host = url == null ? null : Uri.parse(url).getHost();
		if (host == null) {
			return false;
		}
		host = host.toLowerCase(Locale.US);
		String[] siteUrls = {toQuickStartUp, Api.BASE_URI.toString()};
		for (String siteUrl : siteUrls) {
			String siteHost = Uri.parse(siteUrl).getHost();
			if (siteHost == null) {
				continue;
			}
			siteHost = siteHost.toLowerCase(Locale.US);
			int dot = siteHost.indexOf('.');
			// A host with at least two dots loses its first label, so m.mall.example reduces to
			// mall.example. A one-dot host is kept whole and is not cut down to a bare top-level
			// domain.
			String domain = (dot >= 0 && siteHost.indexOf('.', dot + 1) >= 0) ? siteHost.substring(dot + 1) : siteHost;
			// Matching the domain itself, or a subdomain with a leading dot, lets zt.mall.example
			// and v.mall.example pass while a host such as xmall.example does not.
			if (host.equals(domain) || host.endsWith("." + domain)) {
				return true;
			}
		}
		return false;
	}

	/** 游戏列表 */
	private static void toGoodsList(Context activity, HashMap<String,String> map) {
		Intent intent = new Intent(activity, GameItemActvity.class);

		// Integer.parseInt throws NumberFormatException when gameid or platformid is missing or
		// not numeric, and nothing on the way up from toPage catches it.
		intent.putExtra("gameId", Integer.parseInt(map.get("gameid")));
		intent.putExtra("platformId", Integer.parseInt(map.get("platformid")));

		Bundle bundle = new Bundle();
		bundle.putSerializable("filterConditions", initFilterConditions(map));
		intent.putExtra("bundle", bundle);

		activity.startActivity(intent);
	}

	private static ShopGameOrder initFilterConditions(HashMap<String,String> map) {
		ShopGameOrder order = new ShopGameOrder();

		// sid is set even when empty or absent; goodsid is applied only when non-empty.
		order.setServerId(map.get("sid"));
		if (!TextUtils.isEmpty(map.get("goodsid"))) {
			order.setTypeId(map.get("goodsid"));
		}
		return order;
	}

	/** webview */
	private static void toWebView(Activity activity, String title, String url, boolean iosgame_flag) {
		Logger.i("frg", "url===>" + url);

		Intent intent = new Intent();
		intent.setClass(activity, WebviewActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		// True only for the Apple insourcing entry, the Apple top-up entry and the platform 3
		// quick-buy entry.
		intent.putExtra("iosgame_flag", iosgame_flag);
		activity.startActivity(intent);
	}

	/** 点卡卖卡页面 */
	private static void toCardSell(Activity activity, int flag) {//需要根据标志跳转到不同的界面
		Intent intent = new Intent();
		intent.setClass(activity, CardSellActivity.class);
		intent.putExtra("flag",flag);
		activity.startActivity(intent);
	}

	/** 最新消息和攻略秘籍 */
	private static void toNews(Activity activity,String type){
		Intent intent = new Intent(activity,AreaNewsActivity.class);
		// The id extra is a comma-joined list of the user's custom game ids.
		intent.putExtra("id", getCustomIds(activity));
		intent.putExtra("type",type);
		activity.startActivity(intent);
	}

	/**从常用游戏中获得id*/
	private  static  String getCustomIds(Activity activity){
		// The cast throws ClassCastException unless the caller is the home activity.
		List<GameListDetialTO> customList = ((HomeNewActivity)activity).getFillData();
		StringBuffer buf = new StringBuffer();
		String url = "";
        if (customList != null) {
			// At most the first six games are used; a shorter list contributes all its entries.
			// Example: ids 5 and 8 build 5,8, and the trailing comma is cut off below.
			for(int i=0;i<6;i++){
				Logger.i("util","=getCustomIds=>"+i+"  "+customList.size());
				if (i < customList.size()) {
					buf.append(customList.get(i).id).append(",");
				}
			}
		}

		// A null or empty list leaves the buffer empty, and the result is an empty string.
		if (!TextUtils.isEmpty(buf.toString())) {
			url = buf.toString().substring( 0, buf.toString().length() - 1 );
		}

		Logger.i("util","=getCustomIds=url>"+url);

		return url;
	}

	/** 获取首页init method中的json串 */
	public static String getInitDataJson(Activity activity, List<GameListDetialTO> list) {
		String token = JaltenorApp.token;
		// A missing token is sent as an empty string. Only whether the token is set is logged,
		// never its value.
		if (token == null) {
			token = "";
		}
		Logger.i("tttt", "token===>" + (token.length() > 0 ? "set" : "empty"));
		
		JSONObject obj = new JSONObject();

		try {
			obj.put("token", token);
			obj.put("client_version", JaltenorApp.versionCode); // 原生客户端版本
			obj.put("channelId", JaltenorApp.get().getChannelId());
			obj.put("base_uri", Api.BASE_URI.toString());
			// The int cast applies to getDimension before the multiplication, so a 56.7px
			// dimension becomes 56 and then 67.2, stored as a double.
			obj.put("nav_bar_height", (int) activity.getResources().getDimension(R.dimen.space_size_bottom_navigation) * 1.2);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return obj.toString();
	}

	/** 快购游戏列表json */
	public static JSONArray getQuickStartupGameListJson(List<GameListDetialTO> list) {
		JSONArray picList = new JSONArray();

		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				GameListDetialTO to = list.get(i);
				JSONObject obj = new JSONObject();
				try {
					obj.put("id", to.id);
					obj.put("name", to.title);
					obj.put("package", to.packageName);
					// An entry whose put fails is skipped, and the rest of the array is still
					// built.
					picList.put(obj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		return picList;
	}

	/** 启动已安装app */
	public static void startApp(Activity activity, String gamePackage) {
		MobclickAgent.onEvent(activity, "quick_start_game");

		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		final PackageManager packageManager = activity.getPackageManager();
		// Only launcher activities are considered, sorted by display label. The first one in that
		// order belonging to the package is started. If none matches, nothing opens and only the
		// first analytics event is recorded.
		List<ResolveInfo> allApps = packageManager.queryIntentActivities(mainIntent, 0);
		Collections.sort(allApps, new ResolveInfo.DisplayNameComparator(packageManager));
		for (ResolveInfo res : allApps) {
			final String pkg = res.activityInfo.packageName; // String
			final String cls = res.activityInfo.name; // String

			if (pkg.equals(gamePackage)) {
				MobclickAgent.onEvent(activity, "quick_start_game_success");

				ComponentName componet = new ComponentName(pkg, cls);
				Intent intent = new Intent();
				intent.setComponent(componet);
				// NEW_TASK starts the game in its own task rather than on this app's back stack.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(intent);
				break;
			}
		}
	}

	/**点卡直冲->充值->弹出支付框*/
	private static void dealCardSellBuy(final Activity activity, final HashMap<String,String> map) {		
		// The listener is created before the dialog, but it reads mCardSellBaseDialog only when
		// clicked, by which time the assignment below has run.
		final OnClickListener okOnClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				//支付接口调用
				Map<String, String> params = new HashMap<String, String>();
				params.put("token", JaltenorApp.token);
                params.put("repositoryId", map.get("repositoryId"));
                // The clicked view is cast to EditText, and its text is sent as the payment
                // password.
                params.put("pwd",  ((EditText) v).getText().toString());
                GoodsUtil.dealBuy(activity, UriHelper.getBuyCardUri(), params, null, mCardSellBaseDialog,false);
			}
		};
		
		String title = "";
		try {
			// The provider name arrives URL-encoded in the query. If decoding throws
			// UnsupportedEncodingException, the title falls back to empty.
			title = URLDecoder.decode(map.get("providerName"),"UTF-8");
		} catch (UnsupportedEncodingException e1) {
			title = "";
			e1.printStackTrace();
		}
		
		mCardSellBaseDialog = new BaseDialog(activity, activity.getString(R.string.dialog_buy_phone_cards, title,map.get("realPrice")),
				activity.getString(R.string.dialog_actual_sale_price, map.get("realPrice")),
				activity.getString(R.string.dialog_input_pay_pwd), INPUT.PWD, null, okOnClickListener, new OnVerifyListener() {
					@Override
					public boolean onVerifyCorrect(EditText et) {
						// An empty password shows a toast and returns false; any non-empty text
						// passes.
						if (TextUtils.isEmpty(et.getText().toString())) {
	                          SuperToast.show(activity.getString(R.string.toast_input_pay_pwd));
	                          return false;
	                      }
	                      return true;
					}
				},true);

		mCardSellBaseDialog.show();
		
	}
	
	/** 余额->点卡直冲->我的充值->充话费->弹出支付框*/
	private static void dealMobileFeeSellBuy(final Activity activity,final HashMap<String, String> map) {
		
		
		final OnClickListener okOnClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				Logger.i("util", "花费直充==>"+map.get("chargeNum")+" <> "+map.get("realPrice"));
				//支付接口调用
				Map<String, String> params = new HashMap<String, String>();
				params.put("token", JaltenorApp.token);
				// The phone number comes from chargeNum and the amount sent is facePrice, while
				// the dialog also shows realPrice. dealBuy gets no dialog here, unlike the card
				// path.
				params.put("phoneNum", map.get("chargeNum"));
				params.put("money", map.get("facePrice"));
				params.put("pwd", ((EditText) v).getText().toString());
				GoodsUtil.dealBuy(activity, UriHelper.getMobileFeeSellSumbitUri(), params, null, null,true);
                
			}
		};

		mMobileFeeSellBaseDialog = new BaseDialog(activity,
				activity.getString(R.string.dialog_buy_phone_recharge, map.get("facePrice")),
				activity.getString(R.string.dialog_actual_sale_price, map.get("realPrice")),
				activity.getString(R.string.dialog_input_pay_pwd), INPUT.PWD, null, okOnClickListener,new OnVerifyListener() {
					@Override
					public boolean onVerifyCorrect(EditText et) {
						if (TextUtils.isEmpty(et.getText().toString())) {
	                          SuperToast.show(activity.getString(R.string.toast_input_pay_pwd));
	                          return false;
	                      }
	                      return true;
					}
				},true);

		mMobileFeeSellBaseDialog.show();
	}

	/** 请求可用余额 */
	private  static void requestAvaliableBalance(final Activity activity, final HashMap<String, String> map,
												 final boolean isCardSell) { 
		// Requests the account overview; the callback decides which screen to open once the
		// balance arrives.
		DetailModel<AccountTO> model = new DetailModel<AccountTO>(JaltenorApp.get().getRequestQueue(), UriHelper.getAccountOverviewUri(),
				JaltenorApp.get().getApiContext(), null);

		DetailModelUtil.getData(model, new AbstractDataCallback<AccountTO>(null,activity) {

			@Override
			public void onSuccess(final AccountTO to) {
				Logger.i("util", "onSuccess");
				// A null result opens nothing.
				if (to != null) {
					Logger.i("util", "onSuccess1");
					String availBalanceStr =  to.availBalance;
					// Both values are parsed as doubles; a missing or non-numeric value throws
					// from parseDouble inside the callback.
					double balance = Double.parseDouble(availBalanceStr);
					double goodsPrice = Double.parseDouble(map.get("realPrice"));
					// Example: a balance of 30.5 against a price of 50 opens the recharge page
					// with both numbers. An equal balance counts as enough and shows the dialog.
					if (balance < goodsPrice ) { // 余额不足,跳充值界面
						Intent intent =new Intent(activity,CardSellRechargeActivity.class);
						intent.putExtra("availBalance", balance);
						intent.putExtra("goodsPrice", goodsPrice);
						activity.startActivity(intent);
					}else{ // 余额足够,弹框
						Logger.i("util", "onSuccess2");
						if (isCardSell) {
							dealCardSellBuy(activity,map);
						}else{
							dealMobileFeeSellBuy(activity,map);
						}
					}
				}
			}

			@Override
			public void onError(Throwable throwable) {
				// The parent handles the error first, then the stack trace is logged.
				super.onError(throwable);
				Logger.printStackTrace("util", throwable);
			}
		});

	}
}
