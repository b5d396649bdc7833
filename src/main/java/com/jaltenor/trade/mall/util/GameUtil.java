/*
 * Keeps the game lists that the home screen and browse history use. Two static lists act as a
 * process-wide cache: getLocalGames and getUserBuyGames fetch once through DetailModelUtil, store
 * a result even on failure, and then answer from memory through GamesCallBack. Browse history is
 * one comma-joined string of @-separated records in PreferenceUtil, written newest-first by
 * saveBrowseGame and read back by getBrowseGame. writeHistory and readHistory round-trip a list
 * through Java serialization and Base64 under a preference key, keeping the previous value under a
 * second key.
 */
package com.jaltenor.trade.mall.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Base64;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.data.model.DetailModel;
import com.jaltenor.trade.mall.data.to.GameListDetialTO;
import com.jaltenor.trade.mall.data.to.GameListTO;
import com.jaltenor.trade.mall.net.UriHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class GameUtil {

	/**
	 * Null until the first getLocalGames response or error; nothing here resets it afterwards, so
	 * later calls reuse it.
	 */
	public static List<GameListDetialTO> localGames;// 用户本地安装、并且My游戏平台推荐的游戏列表
	public static List<GameListDetialTO> userBuyGames;// 用户购买过的游戏列表

	public static void requestGameNameByGameId(Context context,
			String purchasedGames,
			AbstractDataCallback<GameListTO> callback) {
		// The context argument is not passed on; the model takes the request queue and API context
		// from the application singleton, and DetailModelUtil hands the parsed GameListTO to
		// callback.
		DetailModel<GameListTO> gameModel = new DetailModel<GameListTO>(
				JaltenorApp.get().getRequestQueue(),
				UriHelper.getCustomGamesInfo(purchasedGames),
				JaltenorApp.get().getApiContext());
		DetailModelUtil.getData(gameModel, callback);
	}

	public static void getLocalGames(final Context context,
			final GamesCallBack callBack) {
		// Only a call made while localGames is null hits the network; once it is set, even to an
		// empty list after an error, the cached list is returned synchronously.
		if (localGames == null) {
			DetailModelUtil.getData(UriHelper.getGameRecommendUri(), null,
					new AbstractDataCallback<GameListTO>(null, context) {
						// Keeps only recommended games whose packageName is among the installed
						// packages; for example, recommendations for packages a and b with only b
						// installed leave one entry. A non-200 resultCode caches an empty list and
						// still calls back.
						@Override
						public void onSuccess(GameListTO t) {
							// 初始化
							localGames = new ArrayList<GameListDetialTO>();
							// 判断请求数据是否成功
							if (t.resultCode == 200) {
								// 获取用户手机上所有的应用程序list
								List<String> appPackageNames = loadApps(context);
								// 遍历 请求返回集合
								for (GameListDetialTO itme : t.games) {
									// 判断返回的集合中的packageName 是否在 用户所装应用中，如果在新建 套装存储
									if (appPackageNames
											.contains(itme.packageName)) {
										localGames.add(itme);
									}
								}
							}
							// 收集完成，回传
							callBack.dealGamesList(localGames);
						}

						@Override
						public void onStartLoading() {

						}

						@Override
						public void onLoaded() {

						}

						@Override
						public void onError(Throwable throwable) {
							throwable.printStackTrace();
							// Errors also cache an empty list, so the request is not repeated
							// while the class stays loaded.
							localGames = new ArrayList<GameListDetialTO>();
							// 收集完成，回传
							callBack.dealGamesList(localGames);
						}

					});
		} else {
			callBack.dealGamesList(localGames);
		}
	}

	/** 获取手机应用 */
	public static List<String> loadApps(Context context) {
		// 初始化集合
		List<String> appPackageNames = new ArrayList<String>();
		// Flag 0 asks the package manager for basic info only, and just each package name is kept.
		List<PackageInfo> paklist = context.getPackageManager()
				.getInstalledPackages(0);
		int j = paklist.size();
		for (int i = 0; i < j; i++) {
			PackageInfo pak = paklist.get(i);
			appPackageNames.add(pak.packageName);
		}
		// 返回配置后的集合
		return appPackageNames;
	}

	/** 获取用户购买的游戏 */
	public static void getUserBuyGames(final Context context,
			final GamesCallBack callBack) {
		// Same cache-once pattern as getLocalGames: a null field triggers one request, and a later
		// call gets the stored list.
		if (userBuyGames == null) {
			DetailModelUtil.getData(UriHelper.getLastGamesPurchasedUri(), null,
					new AbstractDataCallback<GameListTO>(null, context) {
						@Override
						public void onSuccess(GameListTO t) {
							// Replaced on every response, and the games are copied whole without
							// filtering.
							userBuyGames = new ArrayList<GameListDetialTO>();
							if (t.resultCode == 200) {
								userBuyGames.addAll(t.games);// 当成功的时候 收集这次请求到集合
							}
							callBack.dealGamesList(userBuyGames);
						}

						@Override
						public void onStartLoading() {

						}

						@Override
						public void onLoaded() {

						}

						@Override
						public void onError(Throwable throwable) {
							throwable.printStackTrace();
							userBuyGames = new ArrayList<GameListDetialTO>();
							callBack.dealGamesList(userBuyGames);// 请求失败，回传空集合
						}

					});
		} else {
			callBack.dealGamesList(userBuyGames);// 使用之前请求到的数据
		}
	}

	/**
	 * Stores one record per game as id@title@iconUrl@num, most recent first, and drops an earlier
	 * identical record.
	 */
	public static void saveBrowseGame(Context context, int id, String title,
			String iconUrl, String num) {
		StringBuilder sb = new StringBuilder();
		sb.append(id);
		sb.append("@");
		// Half-width commas and @ in the title become full-width so they cannot split the record;
		// String.valueOf turns a null title into the text null.
		sb.append(String.valueOf(title).replace(",", "，").replace("@", "＠"));
		sb.append("@");
		sb.append(iconUrl);
		sb.append("@");
		sb.append(num);
		PreferenceUtil pu = PreferenceUtil.getInstance(context);
		String sgame = pu.getString("BROWSE_GAME", "");
		String[] array = sgame.split(",");// 浏览记录 例： ",54@4@http:///5652@45,54@6@2165@65,"
		// Copied into a LinkedList because the list from Arrays.asList is fixed-size and does not
		// support remove or addFirst.
		LinkedList<String> where = new LinkedList<String>(Arrays.asList(array));
		// Only an exact match of all four fields is removed, and only the first one; a record with
		// the same id but a new num stays.
		for (Iterator<String> it = where.iterator(); it.hasNext();) {
			String p = it.next();
			if (sb.toString().equals(p)) {
				it.remove();
				break;
			}
		}
		where.addFirst(sb.toString());
		// Each record gets a trailing comma: new 7@B@v@2 over stored 5@A@u@1, gives
		// 7@B@v@2,5@A@u@1, while over an empty preference it gives 7@B@v@2,, whose trailing empty
		// part split drops on reading. No cap is applied here; getBrowseGame reads at most five.
		sb = new StringBuilder();
		for (String var : where) {
			sb.append(var + ",");
		}
		pu.saveString("BROWSE_GAME", sb.toString());
	}

	public static List<GameListDetialTO> getBrowseGame(Context context) {
		PreferenceUtil pu = PreferenceUtil.getInstance(context);
		String sgame = pu.getString("BROWSE_GAME", "");
		String[] hisArrays = sgame.split(",");// 浏览记录 例： ",54@4@http:///2165@45,54@4@2165@65,"
		List<GameListDetialTO> array = new ArrayList<GameListDetialTO>();
		// An empty preference splits into one empty element, which means no history and yields an
		// empty list.
		if (!(hisArrays.length == 1 && TextUtils.isEmpty(hisArrays[0]
				.split("@")[0]))) {
			// The first five are the newest, since saveBrowseGame prepends.
			if (hisArrays.length > 5) {// 最大5个
				String[] newArrays = new String[5];
				System.arraycopy(hisArrays, 0, newArrays, 0, 5);
				hisArrays = newArrays;
			}
			for (String key : hisArrays) {
				String[] values = key.split("@");
				GameListDetialTO games = new GameListDetialTO();
				// 存储都是有序的
				games.id = Integer.parseInt(values[0]);
				games.title = values[1];
				// Icon URL and num sit in a try so a record with fewer than four fields keeps its
				// id and title and leaves these unset.
				try {
					games.iconUrl = values[2];
					games.num = values[3];
				} catch (Exception e) {
					e.printStackTrace();
				}
				array.add(games);
			}
		}
		return array;
	}

	public static void loadBrowseGames(final Context context,
			final GamesCallBack callBack) {

		// Reads synchronously and calls back on the caller's thread with a new list.
		List<GameListDetialTO> array = new ArrayList<GameListDetialTO>();
		array.addAll(getBrowseGame(context));
		callBack.dealGamesList(array);
	}

	/**
	 * 存储第一次进入的默认展示数据 和 本地安装的游戏列表
	 * 
	 * @param array
	 *            存储数据
	 * @param context
	 *            App 实例
	 * @param userChange
	 *            用户是否操作过
	 */
	public static void writeHistory(List<GameListDetialTO> array,
			Context context, boolean userChange) {
		PreferenceUtil pu = PreferenceUtil.getInstance(context);
		// The flag only moves from false to true here, and only for a user change with a non-empty
		// list.
		boolean isChanged = pu.getBoolean(
				"KEY_HOME_GAME_CHANGE_KEY", false);
		// 用户操作过且列表非空时，记录已更改标记
		if (userChange && !isChanged) {
			if (array != null && array.size() > 0) {
				pu.saveBoolean("KEY_HOME_GAME_CHANGE_KEY", true);
			}
		}
		// 保存上次存储的记录
		String oldProductBase64 = pu
				.getString("KEY_HOME_GAME_ADV_KEY", "");
		// The previous serialized value is copied to the OLD key before being overwritten, so one
		// earlier version stays available.
		pu.saveString("KEY_HOME_GAME_ADV_OLD_KEY", oldProductBase64);
		// 存储最新的
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oos;
		try {
			// Java serialization requires the list and its elements to be Serializable for the
			// write to succeed.
			oos = new ObjectOutputStream(baos);
			oos.writeObject(array);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// readHistory decodes with the same Base64.DEFAULT flag.
		String productBase64 = new String(Base64.encode(baos.toByteArray(),
				Base64.DEFAULT));
		pu.saveString("KEY_HOME_GAME_ADV_KEY", productBase64);
	}

	/**
	 * 取出默认展示数据和本地安装游戏数据
	 * 
	 * @param context
	 *            App 实例
	 */
	@SuppressWarnings("unchecked")
	public static ArrayList<GameListDetialTO> readHistory(Context context) {
		ArrayList<GameListDetialTO> array = null;
		PreferenceUtil pu = PreferenceUtil.getInstance(context);
		String productBase64 = pu
				.getString("KEY_HOME_GAME_ADV_KEY", "");
		byte[] base64Bytes = Base64.decode(productBase64.getBytes(),
				Base64.DEFAULT);
		ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);

		try {
			ObjectInputStream ois = new ObjectInputStream(bais);
			// The unchecked cast assumes the bytes came from writeHistory.
			array = (ArrayList<GameListDetialTO>) ois.readObject();
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		// Any caught failure, or a stored null, yields an empty list, so callers never get null.
		if (array == null) {
			array = new ArrayList<GameListDetialTO>();
		}
		return array;
	}

	/**
	 * 获取几款默认游戏
	 */
	public static List<GameListDetialTO> getDefaultGame() {
		// Four fixed games, ids 118, 93, 170 and 206 with empty package names, built fresh on each
		// call.
		List<GameListDetialTO> games = new ArrayList<GameListDetialTO>();
		GameListDetialTO game = null;
		game = new GameListDetialTO();
		game.id = 118;
		game.packageName = "";
		game.title = "时空猎人";
		games.add(game);

		game = new GameListDetialTO();
		game.id = 93;
		game.packageName = "";
		game.title = "忘仙";
		games.add(game);

		game = new GameListDetialTO();
		game.id = 170;
		game.packageName = "";
		game.title = "仙变";
		games.add(game);

		game = new GameListDetialTO();
		game.id = 206;
		game.packageName = "";
		game.title = "神雕侠侣";
		games.add(game);
		return games;
	}

	/**
	 * Receives each list result; getLocalGames and getUserBuyGames may call it from a network
	 * callback, and loadBrowseGames calls it directly.
	 */
	public static interface GamesCallBack {
		public void dealGamesList(List<GameListDetialTO> games);
	}

	public static boolean isSameGameList(
			List<GameListDetialTO> oldArray, List<GameListDetialTO> newArray) {
		if (oldArray == null) {
			oldArray = new ArrayList<GameListDetialTO>();
		}
		if (newArray == null) {
			newArray = new ArrayList<GameListDetialTO>();
		}
		// Null is treated as empty, and comparison is by mutual containsAll using element equals,
		// so order and repeat counts are ignored: [A, A, B] and [B, A] count as the same.
		return oldArray.containsAll(newArray)
				&& newArray.containsAll(oldArray);
	}

	/**
	 * Uses KEY_USE_CHANGE_HOME_GAME, a different key from the one writeHistory sets;
	 * getChangeDataFlag defaults to false when unset.
	 */
	public static void saveChangeDataFlag(Context context, boolean flag) {
		PreferenceUtil pu = PreferenceUtil.getInstance(context);
		pu.saveBoolean("KEY_USE_CHANGE_HOME_GAME", flag);
	}

	public static boolean getChangeDataFlag(Context context) {
		PreferenceUtil pu = PreferenceUtil.getInstance(context);
		return pu.getBoolean("KEY_USE_CHANGE_HOME_GAME", false);
	}

}
