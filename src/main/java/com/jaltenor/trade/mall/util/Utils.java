/*
 * Routes site links to native screens and supplies device, network, hashing and session helpers
 * for the app. A static table maps URL regexes to handlers that build intents for the matching
 * screen, and the table is tried in registration order. The two startBrowser entry points scan
 * that table and, if nothing matches, fall back to a web view or to an action the caller supplies.
 * replaceImei produces a device identifier by reading, validating or regenerating a check-digit
 * string kept in a file under /sdcard/jaltenor. saveUpgradeInfo loads upgrade data on a background
 * thread into the shared upgrade model and copies it into preferences. Other helpers launch the
 * package installer, check connectivity, read the Wi-Fi MAC, compute MD5 hex and reset login
 * state.
 */
package com.jaltenor.trade.mall.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;

import com.downjoy.android.base.data.model.ChangedListener;
import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.api.Api;
import com.jaltenor.trade.mall.data.model.DetailModel;
import com.jaltenor.trade.mall.data.model.NewMsgSettings;
import com.jaltenor.trade.mall.data.to.ItemTO;
import com.jaltenor.trade.mall.data.to.UpgradeTO;
import com.jaltenor.trade.mall.net.UriHelper;
import com.jaltenor.trade.mall.ui.BalanceHistoryActivity;
import com.jaltenor.trade.mall.ui.GameItemActvity;
import com.jaltenor.trade.mall.ui.GameItemDetailActvity;
import com.jaltenor.trade.mall.ui.GameListActivity;
import com.jaltenor.trade.mall.ui.IAmBuyerActivity;
import com.jaltenor.trade.mall.ui.IAmSellerActivity;
import com.jaltenor.trade.mall.ui.IMActivity;
import com.jaltenor.trade.mall.ui.LoginActivity;
import com.jaltenor.trade.mall.ui.MemberCouponActvity;
import com.jaltenor.trade.mall.ui.MemberFavorActivity;
import com.jaltenor.trade.mall.ui.MemberInfoActivity;
import com.jaltenor.trade.mall.ui.MemberPayPwdModifyActivity;
import com.jaltenor.trade.mall.ui.RechargeActivity;
import com.jaltenor.trade.mall.ui.RegisterActivity;
import com.jaltenor.trade.mall.ui.SellGameItemActivity;
import com.jaltenor.trade.mall.ui.TransferActivity;
import com.jaltenor.trade.mall.ui.WebviewActivity;
import com.jaltenor.trade.mall.ui.WebviewDialogActivity;
import com.jaltenor.trade.mall.ui.WithdrawActivity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class Utils {
	/**
	 * The dots are escaped because this value is only used as the start of a regex, so the routes
	 * below match the shop host literally. It is not a usable URL string by itself.
	 */
	static String baseUri = "http://shop\\.example/";
	/**
	 * This is the regex prefix for the m. host. Each route registered under baseUri is registered
	 * again further down with this prefix.
	 */
	static String baseUri_new = "http://m\\.shop\\.example/";
	public static final int UPGRADE_ERROR = -1;
	public static final int UPGRADE_NO_FORCED = 0;
	public static final int UPGRADE_FORCED = 1;
	public static final int UPGRADE_SMALL_RELEASES = 2;
	/**
	 * Handler run for a matched route. It receives the caller's title, the matcher after a
	 * successful full match so capture groups can be read, and the context used to start the
	 * target screen.
	 */
	interface URLMatchListener {
		void handle(String title, Matcher matcher, Context mContext);
	}

	// Site URL patterns that are opened as native screens instead of a web page
	static Map<Pattern, URLMatchListener> urlRedirecterMap = new LinkedHashMap<Pattern, URLMatchListener>();
	static {
		// The map is a LinkedHashMap, so iteration in the startBrowser methods follows this
		// registration order and the first pattern whose matches() accepts the whole URL wins. A
		// narrower route must therefore come before any broader one that would also match it.
		// Every pattern ends in a wildcard so trailing query text still allows a full match, and
		// CASE_INSENSITIVE lets upper-case paths route too.
		urlRedirecterMap.put(Pattern.compile(baseUri + "goods-list-(\\d+).*", Pattern.CASE_INSENSITIVE),
				new URLMatchListener() {

					@Override
					public void handle(String title, Matcher matcher, Context mContext) {
						// The captured digits go through Long and are narrowed with intValue, so
						// goods-list-42.html after the base yields gameId 42. A value beyond the
						// long range makes the Long constructor throw NumberFormatException.
						Long gameId = new Long(matcher.group(1));
						Intent intent = new Intent();
						intent.putExtra("gameId", gameId.intValue());

						intent.putExtra("title", title);
						// formUrl is set to true only by these link routes, and title is the
						// caller's title rather than anything parsed from the URL.
						intent.putExtra("formUrl", true);
						intent.setClass(mContext, GameItemActvity.class);
						mContext.startActivity(intent);
					}
				});
		// Code-card list links take the same path as goods lists, reading the game id from the
		// captured digits into the same GameItemActvity extras.
		urlRedirecterMap.put(Pattern.compile(baseUri + "codecard/list-(\\d+).*", Pattern.CASE_INSENSITIVE),
				new URLMatchListener() {

					@Override
					public void handle(String title, Matcher matcher, Context mContext) {
						Long gameId = new Long(matcher.group(1));
						Intent intent = new Intent();
						intent.putExtra("gameId", gameId.intValue());
						intent.putExtra("title", title);
						intent.putExtra("formUrl", true);
						intent.setClass(mContext, GameItemActvity.class);
						mContext.startActivity(intent);

					}
				});
		urlRedirecterMap.put(Pattern.compile(baseUri + "item-(\\d+).*", Pattern.CASE_INSENSITIVE),
				new URLMatchListener() {

					@Override
					public void handle(String title, Matcher matcher, final Context mContext) {
						final String itemId = String.valueOf(matcher.group(1));
						// Item links are not opened directly. The item is first fetched by id
						// through DetailModelUtil, so navigation happens later in the async
						// callback rather than inside handle.
						DetailModel<ItemTO> model = new DetailModel<ItemTO>(JaltenorApp.get().getRequestQueue(),
								UriHelper.getShopGameItemInfoUri(itemId), JaltenorApp.get().getApiContext(), null);
						DetailModelUtil.getData(model, new AbstractDataCallback<ItemTO>(null, mContext) {

							@Override
							public void onSuccess(ItemTO t) {

								// Only a resultCode of 200 opens the detail screen, passing the
								// fetched ItemTO together with its gameId and title. Any other
								// code starts nothing.
								if (t.resultCode == 200) {
									Intent intent = new Intent(mContext, GameItemDetailActvity.class);
									intent.putExtra("ItemTO", t);
									intent.putExtra("gameId", t.gameId);
									intent.putExtra("title", t.title);
									mContext.startActivity(intent);
								}
							}
						});

					}
				});
		urlRedirecterMap.put(Pattern.compile(baseUri + "gamelist-(.*)", Pattern.CASE_INSENSITIVE),
				new URLMatchListener() {

					@Override
					public void handle(String title, Matcher matcher, Context mContext) {
						// The captured suffix is ignored, so every gamelist link opens the same
						// game list screen.
						Intent intent = new Intent(mContext, GameListActivity.class);
						mContext.startActivity(intent);
					}
				});
		urlRedirecterMap.put(Pattern.compile(baseUri + "x?html/chatcs\\.j[xh]\\?act=showchat&cstype=(\\d+).*",
				Pattern.CASE_INSENSITIVE), new URLMatchListener() {

			@Override
			public void handle(String title, Matcher matcher, Context mContext) {

				// The cstype digits are captured but not read, and every such chat link opens the
				// IM screen on session key 1.
				Intent intent = new Intent();
				intent.setClass(mContext, IMActivity.class);
				intent.putExtra("sessionKey", "1");
				mContext.startActivity(intent);
			}
		});
		urlRedirecterMap.put(Pattern.compile(baseUri + "x?html/mgcs\\.j[xh]\\?act=list&?.*", Pattern.CASE_INSENSITIVE),
				new URLMatchListener() {

					@Override
					public void handle(String title, Matcher matcher, Context mContext) {

						// Message-list links open IM on session key 5 with WEB_VIEW_LINK set to
						// true.
						Intent intent = new Intent();
						intent.setClass(mContext, IMActivity.class);
						intent.putExtra("sessionKey", "5");
						intent.putExtra("WEB_VIEW_LINK", true);
						mContext.startActivity(intent);
					}
				});
		urlRedirecterMap.put(Pattern.compile(baseUri + "x?html/mcs\\.j[xh]\\?act=buyer&?.*", Pattern.CASE_INSENSITIVE),
				new URLMatchListener() {

					@Override
					public void handle(String title, Matcher matcher, Context mContext) {
						// Buyer-centre links go through innerURLMatchHandle, which either opens
						// IAmBuyerActivity or redirects to login.
						innerURLMatchHandle(mContext, IAmBuyerActivity.class);
					}
				});
		urlRedirecterMap.put(Pattern.compile(baseUri
				+ "x?html/ocs\\.j[xh]\\?type=(\\d+)&?.*&act=detail&oid=(\\d+)&?.*", Pattern.CASE_INSENSITIVE),
				new URLMatchListener() {

					@Override
					public void handle(String title, Matcher matcher, Context mContext) {
						// Worked case: xhtml/ocs.jx?type=4&act=detail&oid=77 after the base gives
						// type 4, so IAmSellerActivity opens on tab 2 with order id 77. Type 3
						// opens buyer tab 1 instead.
						String type = matcher.group(1);
						String orderId = matcher.group(2);
						Intent intent = new Intent();
						if (type.equals("3")) {
							intent.setClass(mContext, IAmBuyerActivity.class);
							intent.putExtra("to_i_am_buyer_index", 1);
						} else if (type.equals("4")) {
							intent.setClass(mContext, IAmSellerActivity.class);
							intent.putExtra("to_i_am_seller_index", 2);
						} else {
							// Any other order type is not routed natively. The pattern has already
							// matched, though, so the startBrowser callers still treat the link as
							// handled and nothing opens.
							return;
						}
						intent.putExtra("KEY_ITEM_TO_ORDER_ID", orderId);
						mContext.startActivity(intent);
					}
				});

		// This must stay before the generic seller route below. That route would also match
		// act=seller&stage=1 and would send the user to tab 0 instead of tab 3.
		urlRedirecterMap.put(Pattern.compile(baseUri + "x?html/mcs\\.j[xh]\\?act=seller&stage=1.*",
				Pattern.CASE_INSENSITIVE), new URLMatchListener() {

			@Override
			public void handle(String title, Matcher matcher, Context mContext) {
				Intent i = new Intent(mContext, IAmSellerActivity.class);
				i.putExtra("to_i_am_seller_index", 3);
				mContext.startActivity(i);
			}
		});
		urlRedirecterMap.put(Pattern.compile(baseUri + "x?html/mcs\\.j[xh]\\?act=seller.*", Pattern.CASE_INSENSITIVE),
				new URLMatchListener() {

					@Override
					public void handle(String title, Matcher matcher, Context mContext) {
						Intent i = new Intent(mContext, IAmSellerActivity.class);
						i.putExtra("to_i_am_seller_index", 0);
						mContext.startActivity(i);
					}
				});
		// Unlike most routes, this one requires the xhtml prefix exactly, so an html/mcs gologin
		// link is not routed here.
		urlRedirecterMap.put(Pattern.compile(baseUri + "xhtml/mcs\\.j[xh]\\?act=gologin.*", Pattern.CASE_INSENSITIVE),
				new URLMatchListener() {

					@Override
					public void handle(String title, Matcher matcher, Context mContext) {
						Intent i = new Intent(mContext, LoginActivity.class);
						i.putExtra("WEB_VIEW_LINK", true);
						mContext.startActivity(i);
					}
				});
		urlRedirecterMap.put(Pattern.compile(baseUri + "reg\\.html.*", Pattern.CASE_INSENSITIVE),
				new URLMatchListener() {

					@Override
					public void handle(String title, Matcher matcher, Context mContext) {
						Intent i = new Intent(mContext, RegisterActivity.class);
						mContext.startActivity(i);
					}
				});
		// Both the lsgame and listcats links open SellGameItemActivity with no extras.
		urlRedirecterMap.put(Pattern.compile(baseUri + "x?html/gcs.j[xh]\\?act=lsgame&.*", Pattern.CASE_INSENSITIVE),
				new URLMatchListener() {

					@Override
					public void handle(String title, Matcher matcher, Context mContext) {
						Intent i = new Intent(mContext, SellGameItemActivity.class);
						mContext.startActivity(i);
					}
				});
		urlRedirecterMap.put(Pattern.compile(baseUri + "x?html/gcs.j[xh]\\?act=listcats&.*", Pattern.CASE_INSENSITIVE),
				new URLMatchListener() {

					@Override
					public void handle(String title, Matcher matcher, Context mContext) {
						Intent i = new Intent(mContext, SellGameItemActivity.class);
						mContext.startActivity(i);
					}
				});
		// Buyer list links open IAmBuyerActivity on tab 0 directly, without the login check that
		// innerURLMatchHandle applies.
		urlRedirecterMap.put(Pattern.compile(baseUri + "x?html/bcs.j[xh]\\?act=list.*", Pattern.CASE_INSENSITIVE),
				new URLMatchListener() {

					@Override
					public void handle(String title, Matcher matcher, Context mContext) {
						Intent i = new Intent(mContext, IAmBuyerActivity.class);
						i.putExtra("to_i_am_buyer_index", 0);
						mContext.startActivity(i);
					}
				});
		urlRedirecterMap.put(Pattern.compile(baseUri + "x?html/gcs.j[xh]\\?act=lsfav.*", Pattern.CASE_INSENSITIVE),
				new URLMatchListener() {

					@Override
					public void handle(String title, Matcher matcher, Context mContext) {
						Intent i = new Intent(mContext, MemberFavorActivity.class);
						mContext.startActivity(i);
					}
				});
		// The tail is a bare wildcard, so any act value beginning with ls is sent to seller tab 2.
		urlRedirecterMap.put(Pattern.compile(baseUri + "x?html/ocs.j[xh]\\?act=ls.*", Pattern.CASE_INSENSITIVE),
				new URLMatchListener() {

					@Override
					public void handle(String title, Matcher matcher, Context mContext) {
						Intent i = new Intent(mContext, IAmSellerActivity.class);
						i.putExtra("to_i_am_seller_index", 2);
						mContext.startActivity(i);
					}
				});
		// Check links go to seller tab 1, and the sgid value is not captured.
		urlRedirecterMap.put(Pattern.compile(baseUri + "x?html/bcs.j[xh]\\?act=check&sgid=.*", Pattern.CASE_INSENSITIVE),
				new URLMatchListener() {

					@Override
					public void handle(String title, Matcher matcher, Context mContext) {
						Intent i = new Intent(mContext, IAmSellerActivity.class);
						i.putExtra("to_i_am_seller_index", 1);
						mContext.startActivity(i);
					}
				});
		// The lsfrzn and listamounthistory links both land on BalanceHistoryActivity with
		// WEB_VIEW_LINK set.
		urlRedirecterMap.put(Pattern.compile(baseUri + "x?html/mcs.j[xh]\\?act=lsfrzn.*", Pattern.CASE_INSENSITIVE),
				new URLMatchListener() {

					@Override
					public void handle(String title, Matcher matcher, Context mContext) {
						Intent i = new Intent(mContext, BalanceHistoryActivity.class);
						i.putExtra("WEB_VIEW_LINK", true);
						mContext.startActivity(i);
					}
				});
		urlRedirecterMap.put(Pattern.compile(baseUri + "x?html/mcs.j[xh]\\?act=listamounthistory.*",
				Pattern.CASE_INSENSITIVE), new URLMatchListener() {

			@Override
			public void handle(String title, Matcher matcher, Context mContext) {
				Intent i = new Intent(mContext, BalanceHistoryActivity.class);
				i.putExtra("WEB_VIEW_LINK", true);
				mContext.startActivity(i);
			}
		});

		// The lspc link opens RechargeActivity without a types extra. The next three links
		// preselect types 0, 1 and 2.
		urlRedirecterMap.put(Pattern.compile(baseUri + "x?html/ccs.j[xh]\\?act=lspc.*", Pattern.CASE_INSENSITIVE),
				new URLMatchListener() {

					@Override
					public void handle(String title, Matcher matcher, Context mContext) {
						Intent i = new Intent(mContext, RechargeActivity.class);
						mContext.startActivity(i);
					}
				});
		urlRedirecterMap.put(
				Pattern.compile(baseUri + "x?html/ccs.j[xh]\\?act=gowapalipay.*", Pattern.CASE_INSENSITIVE),
				new URLMatchListener() {

					@Override
					public void handle(String title, Matcher matcher, Context mContext) {
						Intent i = new Intent(mContext, RechargeActivity.class);
						i.putExtra("types", 0);
						mContext.startActivity(i);
					}
				});
		urlRedirecterMap.put(Pattern.compile(baseUri + "x?html/ccs.j[xh]\\?act=goshenzhoufupay.*",
				Pattern.CASE_INSENSITIVE), new URLMatchListener() {

			@Override
			public void handle(String title, Matcher matcher, Context mContext) {
				Intent i = new Intent(mContext, RechargeActivity.class);
				i.putExtra("types", 1);
				mContext.startActivity(i);
			}
		});
		urlRedirecterMap.put(Pattern.compile(baseUri + "x?html/ccs.j[xh]\\?act=goremit.*", Pattern.CASE_INSENSITIVE),
				new URLMatchListener() {

					@Override
					public void handle(String title, Matcher matcher, Context mContext) {
						Intent i = new Intent(mContext, RechargeActivity.class);
						i.putExtra("types", 2);
						mContext.startActivity(i);
					}
				});
		urlRedirecterMap.put(Pattern.compile(baseUri + "x?html/wcs.j[xh]\\?act=godraw.*", Pattern.CASE_INSENSITIVE),
				new URLMatchListener() {

					@Override
					public void handle(String title, Matcher matcher, Context mContext) {
						Intent i = new Intent(mContext, WithdrawActivity.class);
						mContext.startActivity(i);
					}
				});
		urlRedirecterMap.put(Pattern.compile(baseUri + "x?html/mcs.j[xh]\\?act=gotransfer.*", Pattern.CASE_INSENSITIVE),
				new URLMatchListener() {

					@Override
					public void handle(String title, Matcher matcher, Context mContext) {
						Intent i = new Intent(mContext, TransferActivity.class);
						mContext.startActivity(i);
					}
				});
		urlRedirecterMap.put(Pattern.compile(baseUri + "x?html/mcs.j[xh]\\?act=basicinfo.*", Pattern.CASE_INSENSITIVE),
				new URLMatchListener() {

					@Override
					public void handle(String title, Matcher matcher, Context mContext) {
						Intent i = new Intent(mContext, MemberInfoActivity.class);
						mContext.startActivity(i);
					}
				});
		// Credit links pass their type digit to toWebView as its param. toWebView casts the
		// context to Activity, so the context handed in must be one; both startBrowser callers
		// pass getCurrentActivity().
		urlRedirecterMap.put(
				Pattern.compile(baseUri + "x?html/mcs.j[xh]\\?act=credit&mps=bm0304&type=2.*",
						Pattern.CASE_INSENSITIVE), new URLMatchListener() {

					@Override
					public void handle(String title, Matcher matcher, Context mContext) {
						toWebView(mContext, WebviewDialogActivity.class, "WebviewDialogActivity", "2");
					}
				});
		// Type 1 makes toWebView choose its other title string.
		urlRedirecterMap.put(
				Pattern.compile(baseUri + "x?html/mcs.j[xh]\\?act=credit&mps=bm0304&type=1.*",
						Pattern.CASE_INSENSITIVE), new URLMatchListener() {

					@Override
					public void handle(String title, Matcher matcher, Context mContext) {
						toWebView(mContext, WebviewDialogActivity.class, "WebviewDialogActivity", "1");
					}
				});
		urlRedirecterMap.put(Pattern.compile(baseUri + "x?html/vcs.j[xh]\\?act=list.*", Pattern.CASE_INSENSITIVE),
				new URLMatchListener() {

					@Override
					public void handle(String title, Matcher matcher, Context mContext) {
						Intent i = new Intent(mContext, MemberCouponActvity.class);
						mContext.startActivity(i);
					}
				});
		urlRedirecterMap.put(Pattern.compile(baseUri + "news/view-(\\d+).*", Pattern.CASE_INSENSITIVE),
				new URLMatchListener() {

					@Override
					public void handle(String title, Matcher matcher, Context mContext) {
						// The mContext argument is not used here. The page URL is rebuilt from the
						// captured id on the plain shop host and opened in WebviewActivity from
						// the current activity, with a fixed title.
						String uri = "http://shop.example/news/view-" + matcher.group(1);
						Intent intent = new Intent(JaltenorApp.get().getCurrentActivity(), WebviewActivity.class);
						intent.putExtra("title", "示例手游交易");
						intent.putExtra("url", uri);
						JaltenorApp.get().getCurrentActivity().startActivity(intent);

					}
				});
		// This pattern carries its own full host instead of baseUri. The article is fetched as
		// JSON through openWebView and shown as content rather than loaded by URL.
		urlRedirecterMap.put(Pattern.compile("http://app\\.shop\\.example/appserver/news/(\\d+).*",
				Pattern.CASE_INSENSITIVE), new URLMatchListener() {

			@Override
			public void handle(String title, Matcher matcher, Context mContext) {
				String uri = "http://app.shop.example/appserver/news/" + matcher.group(1);
				openWebView(mContext, uri);
			}
		});
		urlRedirecterMap.put(
				Pattern.compile(baseUri + "xhtml/mcs.jx\\?act=goedit&channel=paypwd.*", Pattern.CASE_INSENSITIVE),
				new URLMatchListener() {

					@Override
					public void handle(String title, Matcher matcher, Context mContext) {
						Intent i = new Intent(mContext, MemberPayPwdModifyActivity.class);
						i.putExtra("hasPayPwd", true);
						mContext.startActivity(i);
					}
				});

		urlRedirecterMap
				.put(Pattern.compile(baseUri + "xhtml/gcs.jx\\?act=upload&sgid=(\\d+).*", Pattern.CASE_INSENSITIVE),
						new URLMatchListener() {

							@Override
							public void handle(String title, Matcher matcher, Context mContext) {
								// The sgid digits are passed as a String under the gameId key,
								// with a fixed title and no ItemTO, unlike the item route.
								final String sgid = String.valueOf(matcher.group(1));
								Intent intent = new Intent(mContext, GameItemDetailActvity.class);
								intent.putExtra("gameId", sgid);
								intent.putExtra("title", "商品详情");
								mContext.startActivity(intent);

							}
						});

		urlRedirecterMap.put(
				Pattern.compile(baseUri + "xhtml/chatcs.jx\\?act=showcmt&cstype=(\\d+).*&sid=(\\d+).*",
						Pattern.CASE_INSENSITIVE), new URLMatchListener() {

					@Override
					public void handle(String title, Matcher matcher, Context mContext) {
						// Comment links open the IM screen on session 1, and neither the cstype
						// nor the sid capture is read.
						Intent intent = new Intent();
						intent.setClass(mContext, IMActivity.class);
						intent.putExtra("sessionKey", "1");
						mContext.startActivity(intent);
					}
				});
		urlRedirecterMap.put(
				Pattern.compile(baseUri + "xhtml/ocs.jx\\?act=detail&oid=(\\d+).*", Pattern.CASE_INSENSITIVE),
				new URLMatchListener() {

					@Override
					public void handle(String title, Matcher matcher, Context mContext) {
						// Worked case: xhtml/ocs.jx?act=detail&oid=5 skips the earlier
						// typed-detail route, which needs type= right after the question mark, and
						// also skips the act=ls route. It lands here and goes through the
						// login-checked buyer path.
						innerURLMatchHandle(mContext, IAmBuyerActivity.class);
					}
				});

	// The rest of this block repeats every route above with the baseUri_new prefix, identical
	// handlers and the same order. Because these are inserted later, all baseUri routes are tried
	// before any of them, and within this group the same narrow-before-broad ordering applies.
	urlRedirecterMap.put(Pattern.compile(baseUri_new + "goods-list-(\\d+).*", Pattern.CASE_INSENSITIVE),
			new URLMatchListener() {

				@Override
				public void handle(String title, Matcher matcher, Context mContext) {
					Long gameId = new Long(matcher.group(1));
					Intent intent = new Intent();
					intent.putExtra("gameId", gameId.intValue());
					intent.putExtra("title", title);
					intent.putExtra("formUrl", true);
					intent.setClass(mContext, GameItemActvity.class);
					mContext.startActivity(intent);
				}
			});
	urlRedirecterMap.put(Pattern.compile(baseUri_new + "codecard/list-(\\d+).*", Pattern.CASE_INSENSITIVE),
			new URLMatchListener() {

				@Override
				public void handle(String title, Matcher matcher, Context mContext) {
					Long gameId = new Long(matcher.group(1));
					Intent intent = new Intent();
					intent.putExtra("gameId", gameId.intValue());
					intent.putExtra("title", title);
					intent.putExtra("formUrl", true);
					intent.setClass(mContext, GameItemActvity.class);
					mContext.startActivity(intent);

				}
			});
	urlRedirecterMap.put(Pattern.compile(baseUri_new + "item-(\\d+).*", Pattern.CASE_INSENSITIVE),
			new URLMatchListener() {

				@Override
				public void handle(String title, Matcher matcher, final Context mContext) {
					// This is the same async lookup as the base item route: the item is fetched
					// and opened only on resultCode 200.
					final String itemId = String.valueOf(matcher.group(1));
					DetailModel<ItemTO> model = new DetailModel<ItemTO>(JaltenorApp.get().getRequestQueue(),
							UriHelper.getShopGameItemInfoUri(itemId), JaltenorApp.get().getApiContext(), null);
					DetailModelUtil.getData(model, new AbstractDataCallback<ItemTO>(null, mContext) {

						@Override
						public void onSuccess(ItemTO t) {

							if (t.resultCode == 200) {
								Intent intent = new Intent(mContext, GameItemDetailActvity.class);
								intent.putExtra("ItemTO", t);
								intent.putExtra("gameId", t.gameId);
								intent.putExtra("title", t.title);
								mContext.startActivity(intent);
							}
						}
					});

				}
			});
	urlRedirecterMap.put(Pattern.compile(baseUri_new + "gamelist-(.*)", Pattern.CASE_INSENSITIVE),
			new URLMatchListener() {

				@Override
				public void handle(String title, Matcher matcher, Context mContext) {
					Intent intent = new Intent(mContext, GameListActivity.class);
					mContext.startActivity(intent);
				}
			});
	urlRedirecterMap.put(Pattern.compile(baseUri_new + "x?html/chatcs\\.j[xh]\\?act=showchat&cstype=(\\d+).*",
			Pattern.CASE_INSENSITIVE), new URLMatchListener() {

		@Override
		public void handle(String title, Matcher matcher, Context mContext) {
			Intent intent = new Intent();
			intent.setClass(mContext, IMActivity.class);
			intent.putExtra("sessionKey", "1");
			mContext.startActivity(intent);
		}
	});
	urlRedirecterMap.put(
			Pattern.compile(baseUri_new + "x?html/mgcs\\.j[xh]\\?act=list&?.*", Pattern.CASE_INSENSITIVE),
			new URLMatchListener() {

				@Override
				public void handle(String title, Matcher matcher, Context mContext) {
					Intent intent = new Intent();
					intent.setClass(mContext, IMActivity.class);
					intent.putExtra("sessionKey", "5");
					intent.putExtra("WEB_VIEW_LINK", true);
					mContext.startActivity(intent);
				}
			});
	urlRedirecterMap.put(
			Pattern.compile(baseUri_new + "x?html/mcs\\.j[xh]\\?act=buyer&?.*", Pattern.CASE_INSENSITIVE),
			new URLMatchListener() {

				@Override
				public void handle(String title, Matcher matcher, Context mContext) {
					innerURLMatchHandle(mContext, IAmBuyerActivity.class);
				}
			});
	urlRedirecterMap.put(Pattern.compile(baseUri_new
			+ "x?html/ocs\\.j[xh]\\?type=(\\d+)&?.*&act=detail&oid=(\\d+)&?.*", Pattern.CASE_INSENSITIVE),
			new URLMatchListener() {

				@Override
				public void handle(String title, Matcher matcher, Context mContext) {
					// Order types 3 and 4 pick buyer tab 1 or seller tab 2 and pass the captured
					// order id. Any other type returns without navigating.
					String type = matcher.group(1);
					String orderId = matcher.group(2);
					Intent intent = new Intent();
					if (type.equals("3")) {
						intent.setClass(mContext, IAmBuyerActivity.class);
						intent.putExtra("to_i_am_buyer_index", 1);
					} else if (type.equals("4")) {
						intent.setClass(mContext, IAmSellerActivity.class);
						intent.putExtra("to_i_am_seller_index", 2);
					} else {
						return;
					}
					intent.putExtra("KEY_ITEM_TO_ORDER_ID", orderId);
					mContext.startActivity(intent);
				}
			});

	// This stays ahead of the generic baseUri_new seller route, giving stage=1 links the same
	// tab-3 precedence as in the base group.
	urlRedirecterMap.put(Pattern.compile(baseUri_new + "x?html/mcs\\.j[xh]\\?act=seller&stage=1.*",
			Pattern.CASE_INSENSITIVE), new URLMatchListener() {

		@Override
		public void handle(String title, Matcher matcher, Context mContext) {
			Intent i = new Intent(mContext, IAmSellerActivity.class);
			i.putExtra("to_i_am_seller_index", 3);
			mContext.startActivity(i);
		}
	});
	urlRedirecterMap.put(Pattern.compile(baseUri_new + "x?html/mcs\\.j[xh]\\?act=seller.*", Pattern.CASE_INSENSITIVE),
			new URLMatchListener() {

				@Override
				public void handle(String title, Matcher matcher, Context mContext) {
					Intent i = new Intent(mContext, IAmSellerActivity.class);
					i.putExtra("to_i_am_seller_index", 0);
					mContext.startActivity(i);
				}
			});
	urlRedirecterMap.put(Pattern.compile(baseUri_new + "xhtml/mcs\\.j[xh]\\?act=gologin.*", Pattern.CASE_INSENSITIVE),
			new URLMatchListener() {

				@Override
				public void handle(String title, Matcher matcher, Context mContext) {
					Intent intent = new Intent(mContext, LoginActivity.class);
					intent.putExtra("WEB_VIEW_LINK", true);
					mContext.startActivity(intent);
				}
			});
	urlRedirecterMap.put(Pattern.compile(baseUri_new + "reg\\.html.*", Pattern.CASE_INSENSITIVE),
			new URLMatchListener() {

				@Override
				public void handle(String title, Matcher matcher, Context mContext) {
					Intent i = new Intent(mContext, RegisterActivity.class);
					mContext.startActivity(i);
				}
			});
	urlRedirecterMap.put(Pattern.compile(baseUri_new + "x?html/gcs.j[xh]\\?act=lsgame&.*", Pattern.CASE_INSENSITIVE),
			new URLMatchListener() {

				@Override
				public void handle(String title, Matcher matcher, Context mContext) {
					Intent i = new Intent(mContext, SellGameItemActivity.class);
					mContext.startActivity(i);
				}
			});
	urlRedirecterMap.put(Pattern.compile(baseUri_new + "x?html/gcs.j[xh]\\?act=listcats&.*",
			Pattern.CASE_INSENSITIVE), new URLMatchListener() {

		@Override
		public void handle(String title, Matcher matcher, Context mContext) {
			Intent i = new Intent(mContext, SellGameItemActivity.class);
			mContext.startActivity(i);
		}
	});
	urlRedirecterMap.put(Pattern.compile(baseUri_new + "x?html/bcs.j[xh]\\?act=list.*", Pattern.CASE_INSENSITIVE),
			new URLMatchListener() {

				@Override
				public void handle(String title, Matcher matcher, Context mContext) {
					Intent i = new Intent(mContext, IAmBuyerActivity.class);
					i.putExtra("to_i_am_buyer_index", 0);
					mContext.startActivity(i);
				}
			});
	urlRedirecterMap.put(Pattern.compile(baseUri_new + "x?html/gcs.j[xh]\\?act=lsfav.*", Pattern.CASE_INSENSITIVE),
			new URLMatchListener() {

				@Override
				public void handle(String title, Matcher matcher, Context mContext) {
					Intent i = new Intent(mContext, MemberFavorActivity.class);
					mContext.startActivity(i);
				}
			});
	urlRedirecterMap.put(Pattern.compile(baseUri_new + "x?html/ocs.j[xh]\\?act=ls.*", Pattern.CASE_INSENSITIVE),
			new URLMatchListener() {

				@Override
				public void handle(String title, Matcher matcher, Context mContext) {
					Intent i = new Intent(mContext, IAmSellerActivity.class);
					i.putExtra("to_i_am_seller_index", 2);
					mContext.startActivity(i);
				}
			});
	urlRedirecterMap.put(
			Pattern.compile(baseUri_new + "x?html/bcs.j[xh]\\?act=check&sgid=.*", Pattern.CASE_INSENSITIVE),
			new URLMatchListener() {

				@Override
				public void handle(String title, Matcher matcher, Context mContext) {
					Intent i = new Intent(mContext, IAmSellerActivity.class);
					i.putExtra("to_i_am_seller_index", 1);
					mContext.startActivity(i);
				}
			});
	urlRedirecterMap.put(Pattern.compile(baseUri_new + "x?html/mcs.j[xh]\\?act=lsfrzn.*", Pattern.CASE_INSENSITIVE),
			new URLMatchListener() {

				@Override
				public void handle(String title, Matcher matcher, Context mContext) {
					Intent i = new Intent(mContext, BalanceHistoryActivity.class);
					i.putExtra("WEB_VIEW_LINK", true);
					mContext.startActivity(i);
				}
			});
	urlRedirecterMap.put(Pattern.compile(baseUri_new + "x?html/mcs.j[xh]\\?act=listamounthistory.*",
			Pattern.CASE_INSENSITIVE), new URLMatchListener() {

		@Override
		public void handle(String title, Matcher matcher, Context mContext) {
			Intent i = new Intent(mContext, BalanceHistoryActivity.class);
			i.putExtra("WEB_VIEW_LINK", true);
			mContext.startActivity(i);
		}
	});
	urlRedirecterMap.put(Pattern.compile(baseUri_new + "x?html/ccs.j[xh]\\?act=lspc.*", Pattern.CASE_INSENSITIVE),
			new URLMatchListener() {

				@Override
				public void handle(String title, Matcher matcher, Context mContext) {
					Intent i = new Intent(mContext, RechargeActivity.class);
					mContext.startActivity(i);
				}
			});
	urlRedirecterMap.put(Pattern.compile(baseUri_new + "x?html/ccs.j[xh]\\?act=gowapalipay.*",
			Pattern.CASE_INSENSITIVE), new URLMatchListener() {

		@Override
		public void handle(String title, Matcher matcher, Context mContext) {
			Intent i = new Intent(mContext, RechargeActivity.class);
			i.putExtra("types", 0);
			mContext.startActivity(i);
		}
	});
	urlRedirecterMap.put(Pattern.compile(baseUri_new + "x?html/ccs.j[xh]\\?act=goshenzhoufupay.*",
			Pattern.CASE_INSENSITIVE), new URLMatchListener() {

		@Override
		public void handle(String title, Matcher matcher, Context mContext) {
			Intent i = new Intent(mContext, RechargeActivity.class);
			i.putExtra("types", 1);
			mContext.startActivity(i);
		}
	});
	urlRedirecterMap.put(Pattern.compile(baseUri_new + "x?html/ccs.j[xh]\\?act=goremit.*", Pattern.CASE_INSENSITIVE),
			new URLMatchListener() {

				@Override
				public void handle(String title, Matcher matcher, Context mContext) {
					Intent i = new Intent(mContext, RechargeActivity.class);
					i.putExtra("types", 2);
					mContext.startActivity(i);
				}
			});
	urlRedirecterMap.put(Pattern.compile(baseUri_new + "x?html/wcs.j[xh]\\?act=godraw.*", Pattern.CASE_INSENSITIVE),
			new URLMatchListener() {

				@Override
				public void handle(String title, Matcher matcher, Context mContext) {
					Intent i = new Intent(mContext, WithdrawActivity.class);
					mContext.startActivity(i);
				}
			});
	urlRedirecterMap.put(Pattern.compile(baseUri_new + "x?html/mcs.j[xh]\\?act=gotransfer.*",
			Pattern.CASE_INSENSITIVE), new URLMatchListener() {

		@Override
		public void handle(String title, Matcher matcher, Context mContext) {
			Intent i = new Intent(mContext, TransferActivity.class);
			mContext.startActivity(i);
		}
	});
	urlRedirecterMap.put(Pattern.compile(baseUri_new + "x?html/mcs.j[xh]\\?act=basicinfo.*",
			Pattern.CASE_INSENSITIVE), new URLMatchListener() {

		@Override
		public void handle(String title, Matcher matcher, Context mContext) {
			Intent i = new Intent(mContext, MemberInfoActivity.class);
			mContext.startActivity(i);
		}
	});
	urlRedirecterMap.put(
			Pattern.compile(baseUri_new + "x?html/mcs.j[xh]\\?act=credit&mps=bm0304&type=2.*",
					Pattern.CASE_INSENSITIVE), new URLMatchListener() {

				@Override
				public void handle(String title, Matcher matcher, Context mContext) {
					// As in the base group, credit links go through toWebView, which needs an
					// Activity context.
					toWebView(mContext, WebviewDialogActivity.class, "WebviewDialogActivity", "2");
				}
			});
	urlRedirecterMap.put(
			Pattern.compile(baseUri_new + "x?html/mcs.j[xh]\\?act=credit&mps=bm0304&type=1.*",
					Pattern.CASE_INSENSITIVE), new URLMatchListener() {

				@Override
				public void handle(String title, Matcher matcher, Context mContext) {
					toWebView(mContext, WebviewDialogActivity.class, "WebviewDialogActivity", "1");
				}
			});
	urlRedirecterMap.put(Pattern.compile(baseUri_new + "x?html/vcs.j[xh]\\?act=list.*", Pattern.CASE_INSENSITIVE),
			new URLMatchListener() {

				@Override
				public void handle(String title, Matcher matcher, Context mContext) {
					Intent i = new Intent(mContext, MemberCouponActvity.class);
					mContext.startActivity(i);
				}
			});
	urlRedirecterMap.put(Pattern.compile(baseUri_new + "news/view-(\\d+).*", Pattern.CASE_INSENSITIVE),
			new URLMatchListener() {

				@Override
				public void handle(String title, Matcher matcher, Context mContext) {
					// Even when the link matched baseUri_new, the rebuilt page URL uses the plain
					// shop host.
					String uri = "http://shop.example/news/view-" + matcher.group(1);
					Intent intent = new Intent(JaltenorApp.get().getCurrentActivity(), WebviewActivity.class);
					intent.putExtra("title", "示例手游交易");
					intent.putExtra("url", uri);
					JaltenorApp.get().getCurrentActivity().startActivity(intent);
				}
			});
	urlRedirecterMap.put(Pattern.compile("http://app\\.shop\\.example/appserver/news/(\\d+).*",
			Pattern.CASE_INSENSITIVE), new URLMatchListener() {

		@Override
		public void handle(String title, Matcher matcher, Context mContext) {
			String uri = "http://app.shop.example/appserver/news/" + matcher.group(1);
			openWebView(mContext, uri);
		}
	});
	urlRedirecterMap.put(
			Pattern.compile(baseUri_new + "xhtml/mcs.jx\\?act=goedit&channel=paypwd.*", Pattern.CASE_INSENSITIVE),
			new URLMatchListener() {

				@Override
				public void handle(String title, Matcher matcher, Context mContext) {
					Intent i = new Intent(mContext, MemberPayPwdModifyActivity.class);
					i.putExtra("hasPayPwd", true);
					mContext.startActivity(i);
				}
			});

	urlRedirecterMap.put(
			Pattern.compile(baseUri_new + "xhtml/gcs.jx\\?act=upload&sgid=(\\d+).*", Pattern.CASE_INSENSITIVE),
			new URLMatchListener() {

				@Override
				public void handle(String title, Matcher matcher, Context mContext) {
					final String sgid = String.valueOf(matcher.group(1));
					Intent intent = new Intent(mContext, GameItemDetailActvity.class);
					intent.putExtra("gameId", sgid);
					intent.putExtra("title", "商品详情");
					mContext.startActivity(intent);
				}
			});

	urlRedirecterMap.put(
			Pattern.compile(baseUri_new + "xhtml/chatcs.jx\\?act=showcmt&cstype=(\\d+).*&sid=(\\d+).*",
					Pattern.CASE_INSENSITIVE), new URLMatchListener() {

				@Override
				public void handle(String title, Matcher matcher, Context mContext) {
					Intent intent = new Intent();
					intent.setClass(mContext, IMActivity.class);
					intent.putExtra("sessionKey", "1");
					mContext.startActivity(intent);
				}
			});
	// This is the last route. A URL that matches nothing in the table falls through to each
	// caller's fallback.
	urlRedirecterMap.put(
			Pattern.compile(baseUri_new + "xhtml/ocs.jx\\?act=detail&oid=(\\d+).*", Pattern.CASE_INSENSITIVE),
			new URLMatchListener() {

				@Override
				public void handle(String title, Matcher matcher, Context mContext) {
					innerURLMatchHandle(mContext, IAmBuyerActivity.class);
				}
			});
	}

	/**
	 * Asks the system to open the APK at the given URI string with the package-archive type. It
	 * then calls BroadcastHelper.sendExit and sets JaltenorApp.isDoubleExit.
	 */
	public static void startAkps(String uri) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setType("application/vnd.android.package-archive");
		intent.setData(Uri.parse(uri));
		// On Intent, setType and setData each clear the other, so only this setDataAndType call
		// decides the data and type that are sent.
		intent.setDataAndType(Uri.parse(uri), "application/vnd.android.package-archive");
		JaltenorApp.get().startActivity(intent);
		BroadcastHelper.sendExit();
		JaltenorApp.isDoubleExit = true;
	}

	/**
	 * File variant: it performs the same installer launch and exit sequence, with the URI built by
	 * Uri.fromFile.
	 */
	public static void startAkps(File file) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setType("application/vnd.android.package-archive");
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		JaltenorApp.get().startActivity(intent);
		BroadcastHelper.sendExit();
		JaltenorApp.isDoubleExit = true;
	}

	/**
	 * Reports whether the Wi-Fi radio is enabled, not whether it is connected. The enabling,
	 * disabling and unknown states all give false, as does a missing WifiManager.
	 */
	public static boolean isWifi() {
		WifiManager wifiManager = (WifiManager) JaltenorApp.get().getSystemService(Context.WIFI_SERVICE);
		if (wifiManager == null) {
			return false;
		}
		if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns true when the active network is connected, or when the mobile network is connected.
	 * Any exception from the service lookup, such as a null manager, is swallowed and gives false.
	 */
	public static boolean isNetworkConnected(Context context) {
		boolean ret = false;
		try {
			ConnectivityManager manger = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = manger.getActiveNetworkInfo();
			NetworkInfo mobNetInfo = manger.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if ((activeNetInfo != null && activeNetInfo.isConnected())
					|| (mobNetInfo != null && mobNetInfo.isConnected())) {
				ret = true;
			} else {
				ret = false;
			}
		} catch (Exception e) {

		}
		return ret;
	}

	/**
	 * Returns the device model from Build.MODEL, passed through escapeIllegaCharacter so it holds
	 * no spaces, double quotes, colons, newlines or no-break spaces.
	 */
	public static String getDev() {
		String dev = Build.MODEL;
		dev = escapeIllegaCharacter(dev);
		if (dev.length() > 500) {
			dev.subSequence(0, 499);
		}
		return dev;
	}

	/**
	 * Replaces each space, double quote, colon, newline and U+00A0 with an underscore, so Tab 10:
	 * Pro becomes Tab_10__Pro, and null comes back as null. The indexOf checks only skip replace
	 * calls that would change nothing.
	 */
	public static String escapeIllegaCharacter(String dev) {
		String escaped = dev;
		if (escaped != null) {
			if (escaped.indexOf(' ') > -1) {
				escaped = escaped.replace(' ', '_');
			}
			if (escaped.indexOf('\"') > -1) {
				escaped = escaped.replace('\"', '_');
			}
			if (escaped.indexOf(':') > -1) {
				escaped = escaped.replace(':', '_');
			}
			if (escaped.indexOf('\n') > -1) {
				escaped = escaped.replace('\n', '_');
			}
			if (escaped.indexOf('\u00A0') > -1) {
				escaped = escaped.replace('\u00A0', '_');
			}
		}
		return escaped;
	}

	/**
	 * Returns the persisted or regenerated identifier from getRandom. If that throws any Exception
	 * or Error, it returns a fresh identifier that is never saved.
	 */
	public static String replaceImei(Context context) {
		String data;
		try {
			data = getRandom(context);
		} catch (Exception | Error e) {
			data = createRandomNumber();
		}
		return data;
	}

	// Appends two check digits: last digit of the product of the non-zero digits, then of their sum
	private static String addTestNumber(StringBuffer buffer) {

		String data;
		data = buffer.toString();

		// DA starts at 1 so zero digits can be skipped without zeroing the product, and non-digit
		// characters are ignored. Example: digits 2050 give product 2*5 = 10 and sum 7, so 0 and
		// then 7 are appended.
		int DO = 0;
		int DA = 1;
		char x;
		for (int i = 0; i < data.length(); i++) {

			x = data.charAt(i);

			if (Character.isDigit(x)) {
				int digit = Integer.parseInt(String.valueOf(x));
				if (digit != 0) {
					DA = DA * digit;
				}
				DO = DO + digit;

			}
		}
		// With 13 digits the product can exceed the int range and wrap, possibly to a negative
		// value, so Math.abs keeps each appended check character a single digit. validate repeats
		// the same int arithmetic, so both sides agree.
		int blast = DA % 10;
		String newproduct = String.valueOf(Math.abs(blast));
		buffer.append(newproduct);

		int last = DO % 10;
		String newsum = String.valueOf(Math.abs((last)));

		buffer.append(newsum);

		return buffer.toString();
	}

	/**
	 * Builds sz_ followed by 13 random decimal digits and two check digits, 18 characters in all,
	 * which is exactly the length validate accepts.
	 */
	private static String createRandomNumber() {
		StringBuffer sb = new StringBuffer();
		String base = "0123456789";
		Random random = new Random();
		for (int i = 0; i < 13; i++) {
			int number = random.nextInt(base.length());
			sb.append(base.charAt(number));
		}
		// addTestNumber appends to sb in place, so its return value is not needed here. The prefix
		// is inserted after the check digits have been computed.
		addTestNumber(sb);
		sb.insert(0, "sz_");
		return sb.toString();
	}

	/**
	 * Reuses the identifier stored in jaltenor.duplication under /sdcard/jaltenor when it passes
	 * validate, and otherwise creates and saves a new one. Without usable external storage, a new
	 * identifier is returned on each call and nothing is written.
	 */
	private static String getRandom(Context context) {
		String random = null;
		if (getExternalStorageRootPath() == null) {
			random = createRandomNumber();
		} else {
			String path = "//sdcard//jaltenor";
			File file = new File(path);
			if (!file.exists()) {
				// A missing directory means there is nothing to read, so a new id is created and
				// saveRandom writes it.
				file.mkdirs();
				random = createRandomNumber();
				saveRandom(context, random);
			} else {
				try {
					File dirPath = new File(file, "jaltenor.duplication");
					if (!dirPath.exists()) {
						dirPath.createNewFile();
						random = createRandomNumber();
						saveRandom(context, random);
					} else {
						// Only the first line is read, which is all that saveRandom writes. An
						// empty file makes readLine return null, and validate then rejects it.
						FileReader fr = new FileReader(dirPath);
						BufferedReader in = new BufferedReader(fr);
						String result;
						try {
							result = in.readLine();
						} finally {
							in.close();
						}
						// validate throws NumberFormatException when a check character is not a
						// digit. The catch below then replaces the stored value.
						random = validate(result);
						if (random == null) {
							random = createRandomNumber();
							saveRandom(context, random);
						}
					}
				} catch (Exception e) {
					// Any failure while reading or validating replaces the stored id with a new
					// one.
					random = createRandomNumber();
					saveRandom(context, random);
				}
			}
		}
		return random;
	}

	// Returns the stored id if its prefix, length and check digits are valid, otherwise null
	private static String validate(String result) {
		if (result == null) {
			return null;
		} else if (!result.startsWith("sz_")) {
			return null;
		} else if (result.length() != 18) {
			return null;
		} else {

			String initNum;
			String getProduct;
			int PD;
			String getSum;
			int SUM;
			int DO = 0;
			int DA = 1;
			// For an 18-character value, positions 3 to 15 hold the 13 digits, position 16 the
			// product check digit and position 17 the sum check digit. So a value ending in 07
			// passes only if the non-zero product of its digits ends in 0 and their sum ends in 7.
			initNum = result.substring(3, result.length() - 2);

			getProduct = result.substring(result.length() - 2, result.length() - 1);
			// parseInt throws for a non-digit here, and getRandom catches the exception and
			// regenerates.
			PD = Integer.parseInt(getProduct);
			getSum = result.substring(result.length() - 1, result.length());
			SUM = Integer.parseInt(getSum);
			char x;
			for (int i = 0; i < initNum.length(); i++) {

				x = initNum.charAt(i);

				if (Character.isDigit(x)) {
					int digit = Integer.parseInt(String.valueOf(x));
					if (digit != 0) {
						DA = DA * digit;
					}
					DO = DO + digit;

				}

			}
			int blast = Math.abs(DA % 10);

			int last = Math.abs(DO % 10);

			if (PD != blast || SUM != last) {
				return null;
			} else {
				return result;
			}

		}

	}

	/**
	 * Makes the id the whole content of the file, deleting and recreating the file first if it
	 * already exists. Every Throwable is swallowed, so a failed write only means the next
	 * getRandom call creates another id.
	 */
	private static void saveRandom(Context context, String random) {
		try {
			String path = "//sdcard//jaltenor";
			File file = new File(path);
			if (!file.exists()) {
				file.mkdirs();
			}
			File dirPath = new File(file, "jaltenor.duplication");
			if (!dirPath.exists()) {
				dirPath.createNewFile();
			} else {
				dirPath.delete();
				dirPath.createNewFile();
			}
			BufferedWriter writer = new BufferedWriter(new FileWriter(dirPath));
			writer.write(random);
			writer.close();
		} catch (Throwable e) {

		}
	}

	/**
	 * Returns the external storage path only when the state is MEDIA_MOUNTED. An unmounted state
	 * or any exception during the checks gives null.
	 */
	private static String getExternalStorageRootPath() {
		try {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				String root = Environment.getExternalStorageDirectory().getPath();
				File sdcard = new File("/sdcard");
				// An existing but empty /sdcard is treated as unusable, even when the state
				// reports mounted.
				if (sdcard.exists() && (sdcard.list().length == 0)) {
					return null;
				}

				return root;
			}
		} catch (Exception e) {
			return null;
		}
		return null;
	}

	/**
	 * Opens the URI through ACTION_VIEW. When JaltenorApp.token is non-null, dmbi is appended with
	 * ? or & depending on whether the URI already has a query, so page?a=1 becomes
	 * page?a=1&dmbi=TOKEN. An empty token yields dmbi= with no value, and a null token leaves the
	 * URI unchanged.
	 */
	public static void startBrowserWithLoginInfo(String uri) {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(uri);
		String token = JaltenorApp.token;
		if (android.text.TextUtils.isEmpty(token)) {
			token = "";
		}
		if (JaltenorApp.token != null) {
			if (uri.contains("?")) {
				content_url = Uri.parse(uri + "&dmbi=" + token);
			} else {
				content_url = Uri.parse(uri + "?dmbi=" + token);
			}
		}
		intent.setData(content_url);
		// No component is set, so the system chooses which app handles the link, and it is started
		// from the current activity.
		JaltenorApp.get().getCurrentActivity().startActivity(intent);
	}

	/**
	 * Reads the current activity's class name before any navigation, then tries each route in
	 * table order. The first full match runs its handler with the current activity and returns.
	 * The title argument reaches only the handlers, because the web view fallback always uses a
	 * fixed title.
	 */
	public static void startBrowserWithLoginInfo(final String uri, String title, boolean type) {
		String currentName = JaltenorApp.get().mCurrentActivityClassName;
		Set<Pattern> set = urlRedirecterMap.keySet();
		for (Iterator<Pattern> iterator = set.iterator(); iterator.hasNext();) {
			Pattern pattern = iterator.next();
			Matcher matcher = pattern.matcher(uri);
			if (matcher.matches()) {
				URLMatchListener handler = urlRedirecterMap.get(pattern);
				handler.handle(title, matcher, JaltenorApp.get().getCurrentActivity());
				// When the call started on IMActivity, that screen is finished after navigating,
				// on both the routed path and the web view path.
				if (TextUtils.isNotEmpty(currentName) && currentName.equals(IMActivity.class.getCanonicalName())) {
					JaltenorApp.get().getCurrentActivity().finish();
				}
				return;
			}
		}
		String webTitle = "示例手游交易";
		Intent intent = new Intent(JaltenorApp.get().getCurrentActivity(), WebviewActivity.class);
		Uri content_url = Uri.parse(uri);
		String token = JaltenorApp.token;
		if (android.text.TextUtils.isEmpty(token)) {
			token = "";
		}
		// The dmbi token rule is the same as in the single-argument version, but here the page
		// opens inside WebviewActivity instead of an external handler.
		if (JaltenorApp.token != null) {
			if (uri.contains("?")) {
				content_url = Uri.parse(uri + "&dmbi=" + token);
			} else {
				content_url = Uri.parse(uri + "?dmbi=" + token);
			}
		}
		intent.putExtra("title", webTitle);
		intent.putExtra("url", content_url.toString());
		// A true type adds NEW_TASK to the web view intent, while routed handlers never see it.
		if (type) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		JaltenorApp.get().getCurrentActivity().startActivity(intent);
		if (TextUtils.isNotEmpty(currentName) && currentName.equals(IMActivity.class.getCanonicalName())) {
			JaltenorApp.get().getCurrentActivity().finish();
		}
	}

	/**
	 * Routing only, with callbacks. On the first full match the handler runs and then
	 * dismissDialog runs; with no match only runnable runs. At most one callback is invoked, and
	 * null callbacks are skipped.
	 */
	public static void startBrowserWithWebView(final String uri, String title, Runnable runnable, Runnable dismissDialog) {
		Set<Pattern> set = urlRedirecterMap.keySet();
		for (Iterator<Pattern> iterator = set.iterator(); iterator.hasNext();) {
			Pattern pattern = iterator.next();
			Matcher matcher = pattern.matcher(uri);
			if (matcher.matches()) {
				URLMatchListener handler = urlRedirecterMap.get(pattern);
				handler.handle(title, matcher, JaltenorApp.get().getCurrentActivity());
				if (dismissDialog != null) {
					dismissDialog.run();
				}
				return;
			}
		}
		if (runnable != null) {
			runnable.run();
		}
	}

	/**
	 * Returns the lower-case hex MD5 of the string's UTF-8 bytes, always 32 characters long. A
	 * null string throws NullPointerException from getBytes.
	 */
	public static String md5(String string) {
		byte[] hash;
		try {
			hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("Huh, MD5 should be supported?", e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Huh, UTF-8 should be supported?", e);
		}

		StringBuilder hex = new StringBuilder(hash.length * 2);
		for (byte b : hash) {
			// Masking with 0xFF maps negative bytes into 0 to 255. Values below 0x10 need the
			// added zero because toHexString drops it, so 0x0a gives 0a rather than a.
			if ((b & 0xFF) < 0x10)
				hex.append("0");
			hex.append(Integer.toHexString(b & 0xFF));
		}
		return hex.toString();
	}

	/**
	 * Shared model for the latest upgrade lookup. Each saveUpgradeInfo call replaces it from its
	 * worker thread, and the change listener reads it back.
	 */
	static DetailModel<UpgradeTO> upgrade;

	/**
	 * Loads upgrade info on a new thread and stores it in preferences under the UPGRADE_ keys.
	 * After onChanged, runnable is posted to the app handler 200 ms later whether saving succeeded
	 * or failed. If the load ends in onError instead, only the stack trace is printed and runnable
	 * is not posted.
	 */
	public static void saveUpgradeInfo(final Runnable runnable) {
		Thread thread = new Thread() {

			@Override
			public void run() {
				super.run();
				upgrade = new DetailModel<UpgradeTO>(JaltenorApp.get().getRequestQueue(), UriHelper.getUpgradeUri(),
						JaltenorApp.get().getApiContext(), false, false);
				// The listener is attached before startLoad, so a result that arrives quickly
				// still reaches onChanged.
				upgrade.addChangedListener(new ChangedListener() {

					@Override
					public void onError(Throwable ex) {
						ex.printStackTrace();
					}

					@Override
					public void onChanged() {
						try {
							UpgradeTO to = upgrade.getData();
							PreferenceUtil util = PreferenceUtil.getInstance(JaltenorApp.get().getContext());

							// A server version that differs from the stored UPGRADE_CODE clears
							// UPGRADE_IGNORE; the stored code defaults to the running app's
							// version code. For example, stored 12 and server 13 reset the flag,
							// while a repeat of 12 leaves it as it was.
							if (to.versionCode != util.getInt("UPGRADE_CODE", JaltenorApp.get()
									.getApiContext().getVersionCode())) {
								util.saveBoolean("UPGRADE_IGNORE", false);
							}

							util.saveInt("UPGRADE_CODE", to.versionCode);
							util.saveString("UPGRADE_NAME", to.versionName);
							util.saveString("UPGRADE_INFO", to.info);

							String tmpUrl = to.upgradeUrl;
							// The device id is appended as d, with & when a ? appears after the
							// first character and with ? when none appears. A blank URL or one
							// starting with ? is saved unchanged, and null is saved as null.
							if (tmpUrl != null && tmpUrl.trim().length() > 0 && tmpUrl.indexOf("?") > 0) {
								tmpUrl += "&d=" + JaltenorApp.get().getImei();
							} else if (tmpUrl != null && tmpUrl.trim().length() > 0 && tmpUrl.indexOf("?") == -1) {
								tmpUrl += "?d=" + JaltenorApp.get().getImei();
							}
							util.saveString("UPGRADE_URL", tmpUrl);

							util.saveInt("UPGRADE_FORCE", to.updateMode);
						} catch (Exception e) {
							// Any failure here, such as missing data, removes every upgrade key so
							// that no partial record remains.
							PreferenceUtil util = PreferenceUtil.getInstance(JaltenorApp.get().getContext());
							util.remove("UPGRADE_IGNORE");
							util.remove("UPGRADE_CODE");
							util.remove("UPGRADE_NAME");
							util.remove("UPGRADE_INFO");
							util.remove("UPGRADE_URL");
							util.remove("UPGRADE_FORCE");
							e.printStackTrace();
						} finally {

							if (runnable != null) {
								JaltenorApp.get().getHandler().postDelayed(runnable, 200);
							}
						}
					}
				});
				upgrade.startLoad();
			};
		};
		thread.start();
	}

	/**
	 * Both branches put skipActivityName under KEY_INTENT_WHICH_ACTIVITY. When logged in, it opens
	 * the given screen with a URL made from Api.BASE_URI plus the encoded scheme-specific part of
	 * the credit info URI. Otherwise it opens LoginActivity and shows a toast.
	 */
	public static void toWebView(Context mContext, Class<?> activity, String skipActivityName, String param) {
		Intent intent = new Intent();
		intent.putExtra("KEY_INTENT_WHICH_ACTIVITY", skipActivityName);
		if (JaltenorApp.isLogin) {
			intent.setClass(mContext, activity);
			// param must be non-null. The value 1 picks one title, and any other value picks the
			// second one.
			if (param.equals("1")) {
				intent.putExtra("title", "买家萌点");
			} else {
				intent.putExtra("title", "卖家信用");
			}
			intent.putExtra("url",
					Api.BASE_URI + "/" + UriHelper.getCreditInfoUri(param).getEncodedSchemeSpecificPart());
			// The transition call that follows casts mContext to Activity, so on this path a
			// context that is not an Activity throws ClassCastException.
			mContext.startActivity(intent);
			((Activity) mContext).overridePendingTransition(R.anim.activity_open, 0);
		} else {
			intent.setClass(mContext, LoginActivity.class);
			SuperToast.show("请先登录");
			mContext.startActivity(intent);
		}
	}

	/**
	 * A logged-in user goes straight to clazz with session key 1, WEB_VIEW_LINK and
	 * to_i_am_buyer_index 1, whatever clazz is. Otherwise LoginActivity receives clazz's name
	 * under KEY_INTENT_WHICH_ACTIVITY, along with a toast.
	 */
	private static void innerURLMatchHandle(Context mContext, Class clazz) {
		Intent intent = new Intent();
		if (JaltenorApp.isLogin) {
			intent.setClass(mContext, clazz);
			intent.putExtra("sessionKey", "1");
			intent.putExtra("WEB_VIEW_LINK", true);
			intent.putExtra("to_i_am_buyer_index", 1);
			mContext.startActivity(intent);
		} else {
			intent.putExtra("KEY_INTENT_WHICH_ACTIVITY", clazz.getName());
			intent.setClass(mContext, LoginActivity.class);
			SuperToast.show("请先登录");
			mContext.startActivity(intent);
		}
	}

	/**
	 * Fetches the JSON at uri and, on resultCode 200, opens WebviewActivity with its content and
	 * title. Content defaults to empty and title to the fixed app title. The handling sits in
	 * onSucess4JSONObject, while onSuccess does nothing.
	 */
	private static void openWebView(final Context mContext, String uri) {
		DetailModelUtil.getData(Uri.parse(uri), null, new AbstractDataCallback<JSONObject>(null, mContext) {

			@Override
			public void onSuccess(JSONObject t) {

			}

			@Override
			public void onSucess4JSONObject(JSONObject t, int resultCode, String resultMsg) {
				if (resultCode == 200) {
					String content = t.optString("content", "");
					String title = t.optString("title", "示例手游交易");
					Intent intent = new Intent(mContext, WebviewActivity.class);
					intent.putExtra("title", title);
					intent.putExtra("content", content);
					mContext.startActivity(intent);
				}
			}

		});
	}

	/**
	 * Ends the session. It clears the login flags and the token in memory and in preferences,
	 * setting APPUID to -1 and removing TOKEN, and clears unread IM data. It sends the
	 * switch-login broadcast and starts LoginActivity from the current activity with a toast.
	 */
	public static void reLogin() {
		JaltenorApp.isLogin = false;
		JaltenorApp.get().clearImNewMsg();
		BroadcastHelper.sendSwitchLoginStatus();
		PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(JaltenorApp.get());
		preferenceUtil.saveLong("APPUID", -1L);
		Intent intent = new Intent();
		intent.setClass(JaltenorApp.get().getCurrentActivity(), LoginActivity.class);
		JaltenorApp.get().getCurrentActivity().startActivity(intent);
		SuperToast.show("您的当前会话已失效，请重新登录");
		NewMsgSettings.getInstance(JaltenorApp.get()).clearUnreadMsgItem();
		preferenceUtil.remove("TOKEN");
		JaltenorApp.token = null;
		JaltenorApp.isLogin = false;
		JaltenorApp.showNickname = "";
		JaltenorApp.get().clearImNewMsg();
	}

	/**
	 * Prefers the MAC reported by WifiInfo. If the Wi-Fi service or its connection info is
	 * missing, it falls back to reading the wlan0 address file. Whatever WifiInfo returns is
	 * passed back as is.
	 */
	public static String getMacAddress(Context context) {
		String macAddress;
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		if (wifi == null) {
			macAddress=getMacAddress();
		} else {
			WifiInfo info = wifi.getConnectionInfo();
			if (info == null) {
				macAddress = getMacAddress();
			} else {
				macAddress=info.getMacAddress();
			}
		}
		return macAddress;
	}

	/**
	 * Runs cat on the wlan0 address file and returns its first line, trimmed. No output, or an
	 * IOException, gives null.
	 */
	private static String getMacAddress() {
		String str = "";
		String macSerial = null;
		try {
			Process pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
			InputStreamReader ir = new InputStreamReader(pp.getInputStream());
			LineNumberReader input = new LineNumberReader(ir);

			while (str != null) {
				str = input.readLine();
				if (str != null) {
					macSerial = str.trim();
					break;
				}
			}
			input.close();
			pp.destroy();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return macSerial;
	}

}
