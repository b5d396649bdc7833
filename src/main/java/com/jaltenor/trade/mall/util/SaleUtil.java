/*
 * Starts the flow for selling a game item: toSale stores the caller's context, and checkShellData
 * requests the game's goods category. The response then decides which screen opens. A goodsPath
 * array in the response sends the user through a safety verification toward the sell screen;
 * without one, the game's item screen opens instead. The static pair writeHistory and readHistory
 * keep a per-user list of SellGoodsTO in preferences as a Base64 string of Java-serialized bytes,
 * keyed by the current uid.
 */
package com.jaltenor.trade.mall.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.data.model.DetailModel;
import com.jaltenor.trade.mall.data.to.SellGoodsTO;
import com.jaltenor.trade.mall.net.UriHelper;
import com.jaltenor.trade.mall.ui.GameItemActvity;
import com.jaltenor.trade.mall.ui.SellGameItemActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SaleUtil {
	/**
	 * Created lazily on the first getInstance call and shared by all callers, together with its
	 * mContext.
	 */
	private static SaleUtil mInstance;
	/**
	 * Every toSale call sets this field, and the network callback reads it later, so a newer
	 * toSale call replaces the context an earlier pending request will use.
	 */
	private Context mContext;

	private SaleUtil() {}

	public static SaleUtil getInstance() {
		if (mInstance == null) {
			mInstance = new SaleUtil();
		}
		return mInstance;
	}

	/**
	 * 用户出售商品
	 * 
	 * @param finishTag
	 *            :是否结束当前页面
	 */
	public void toSale(Context context, final String gameId, final String goodsId, final String name,
			final boolean finishTag) {
		mContext = context;

		checkShellData(gameId, goodsId, name, finishTag);
	}

	/**
	 * 检查游戏是否存在外壳数据
	 */
	private void checkShellData(final String gameId, final String goodsId, final String name,
			final boolean finishTag) {
		Logger.i("testUtil", "checkShellData=0=" + gameId + "  " + goodsId);
		DetailModel<JSONObject> model = new DetailModel<JSONObject>(JaltenorApp.get().getRequestQueue(),
				UriHelper.getGoodsCategory("0", gameId, null), JaltenorApp.get().getApiContext(), null);

		DetailModelUtil.getData(model, new AbstractDataCallback<JSONObject>(null, mContext) {
			@Override
			public void onSuccess(JSONObject data) {
			}

			@Override
			public void onSucess4JSONObject(JSONObject data, int code, String msg) {
				Logger.i("testUtil", "checkShellData=1=" + data.toString());
				// Only code 200 opens a screen; any other code shows msg as a toast, or a fallback
				// text when msg is empty.
				if (code == 200) {
					Intent intent = new Intent();

					JSONArray goodsPath = data.optJSONArray("goodsPath");

					// goodsPath二级外形
					if (goodsPath != null && goodsPath.length() > 0) {
						intent.putExtra("goodsPath", goodsPath.toString());
					}

					// goodsPath!=null 二级外形
					if (goodsPath != null && goodsPath.length() > 0) {
						// A non-empty goodsPath is passed on as its JSON text, and the sell screen
						// is handed to safetyVerification rather than started directly.
						intent.setClass(mContext, SellGameItemActivity.class);
						MemberFastModifyUtil.getInstance().safetyVerification(mContext, "出售商品",
								intent, null);
					} else { // 一级外形
						// Integer.valueOf throws NumberFormatException if gameId or goodsId is not
						// a decimal integer, before any screen opens.
						intent.putExtra("gameId", Integer.valueOf(gameId));
						intent.putExtra("typesId", Integer.valueOf(goodsId));
						intent.putExtra("title", name);
						intent.setClass(mContext, GameItemActvity.class);
						SuperToast.show("该游戏暂时不能出售商品");
						mContext.startActivity(intent);
					}

					// Requires the context given to toSale to be an Activity, otherwise this cast
					// fails.
					if (finishTag) {
						((Activity) mContext).finish();
					}
				} else {
					SuperToast.show(TextUtils.isEmpty(msg) ? "网络错误" : msg);
				}
			}

		}, 20000, 0, 0.0f);
	}

	/**
	 * Serializes the whole list with ObjectOutputStream, so every SellGoodsTO in it must be
	 * Serializable; an IOException is only printed, and whatever the buffer holds is still encoded
	 * and saved.
	 */
	public static void writeHistory(List<SellGoodsTO> array, Context mContext) {
		PreferenceUtil pu = PreferenceUtil.getInstance(mContext);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oos;
		try {
			oos = new ObjectOutputStream(baos);
			oos.writeObject(array);
		} catch (IOException e) {
			e.printStackTrace();
		}
		String productBase64 = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
		// The key carries the current uid, so each user has a separate history, and readHistory
		// must run under the same uid to find it.
		pu.saveString("USER_SELL_GOODS_KEY" + JaltenorApp.get().uid, productBase64);
	}

	@SuppressWarnings("unchecked")
	public static ArrayList<SellGoodsTO> readHistory(Context mContext) {
		PreferenceUtil pu = PreferenceUtil.getInstance(mContext);
		String productBase64 = pu.getString("USER_SELL_GOODS_KEY" + JaltenorApp.get().uid, "");
		byte[] base64Key = Base64.decode(productBase64.getBytes(), Base64.DEFAULT);
		ByteArrayInputStream bais = new ByteArrayInputStream(base64Key);
		ObjectInputStream ois;
		ArrayList<SellGoodsTO> array = null;
		try {
			ois = new ObjectInputStream(bais);
			array = (ArrayList<SellGoodsTO>) ois.readObject();

		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		// When nothing is stored or the bytes can't be deserialized, the caught exception leaves
		// array null, and an empty list is returned in its place.
		if (array == null) {
			array = new ArrayList<SellGoodsTO>();
		}
		return array;
	}
}
