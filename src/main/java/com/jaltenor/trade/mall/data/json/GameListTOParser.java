/*
 * Parses a game directory response into a GameListTO whose games list holds one entry per game and
 * initial letter. Each game's "capital" string decides how many entries it produces: a
 * comma-separated value is split, and parseGameListDetialTO runs once per segment. Non-object
 * entries in "games" are skipped, and the whole response is logged on entry.
 */
package com.jaltenor.trade.mall.data.json;

import android.text.TextUtils;

import com.downjoy.android.base.data.extra.JsonParser;
import com.downjoy.android.base.exception.ParserException;
import com.jaltenor.trade.mall.data.Clz;
import com.jaltenor.trade.mall.data.DataType;
import com.jaltenor.trade.mall.data.to.GameListDetialTO;
import com.jaltenor.trade.mall.data.to.GameListTO;
import com.jaltenor.trade.mall.util.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 游戏列表json解析器
 * 
 */
public class GameListTOParser implements JsonParser<GameListTO> {

	@Override
	public String getDataType() {
		return Clz.GameListTO.name();
	}

	@Override
	public GameListTO parseObject(JSONObject o) throws ParserException {
		Logger.i("json","GameListTOParser=>" + o.toString());
		GameListTO to = new GameListTO();
		to.clz = Clz.CardListTO;
		to.resultCode = (short) o.optInt("resultCode", -1);
		to.dataType = DataType.Dir;
		to.games = new ArrayList<GameListDetialTO>();
		JSONArray jsonArray = o.optJSONArray("games");
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				GameListDetialTO detail = new GameListDetialTO();
				JSONObject game = jsonArray.optJSONObject(i);
				if (game != null) {
					String tempCapital = game.optString("capital", "");
					// Example: "A,B" gives two entries with capitals A and B, and ",B" gives "#"
					// and B. "A," gives only A, because String.split drops trailing empty strings.
					// "A" gives one entry, and a missing capital gives one entry with "".
					if (tempCapital.contains(",")) {
						// a game listed under several initials gets one entry per initial
						String[] tempCapitalArr = tempCapital.split(",");
						for (String s : tempCapitalArr) {
							// The object is parsed again for each segment, so each entry is its
							// own object and setting capital on one leaves the others untouched.
							detail = parseGameListDetialTO(game);
							// An empty segment, e.g. from a leading comma, falls back to the "#"
							// initial.
							if (TextUtils.isEmpty(s)) {
								detail.capital = "#";
							} else {
								detail.capital = s;
							}
							to.games.add(detail);
						}
					} else {
						detail = parseGameListDetialTO(game);
						detail.capital = tempCapital;
						to.games.add(detail);
					}
				}
			}
		}
		return to;
	}

	private GameListDetialTO parseGameListDetialTO(JSONObject j) {
		GameListDetialTO gld = new GameListDetialTO();
		gld.dataType = DataType.Item;
		gld.id = j.optInt("id", -1);
		// Full-width parentheses become ASCII ones padded with spaces, e.g. "X（Y）" turns into "X (
		// Y ) ".
		gld.title = j.optString("title", "").replaceAll("（", " ( ").replaceAll("）", " ) ");
		gld.packageName = j.optString("package", "");
		gld.iconUrl = j.optString("gameLogo", "");
		gld.num = j.optString("num", "");
		gld.sellingGoodsCnt = j.optInt("sellingGoodsCnt", 0);
		gld.quanping = j.optString("spelling", "");
		gld.jianpin = j.optString("firstSpelling", "");
		return gld;
	}

}
