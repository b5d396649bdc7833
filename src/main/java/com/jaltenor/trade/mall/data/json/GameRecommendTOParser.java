/*
 * Parses a recommended-games response. parseObject collects each object in the "games" array into
 * GameRecommendTO.games through parseGameRecommendItemTO and skips non-object entries. An absent
 * array leaves games empty rather than null, and the result code defaults to -1.
 */
package com.jaltenor.trade.mall.data.json;

import com.downjoy.android.base.data.extra.JsonParser;
import com.downjoy.android.base.exception.ParserException;
import com.jaltenor.trade.mall.data.Clz;
import com.jaltenor.trade.mall.data.DataType;
import com.jaltenor.trade.mall.data.to.GameRecommendItemTO;
import com.jaltenor.trade.mall.data.to.GameRecommendTO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameRecommendTOParser implements JsonParser<GameRecommendTO> {

	@Override
	public String getDataType() {
		return Clz.GameRecommendTO.name();
	}

	@Override
	public GameRecommendTO parseObject(JSONObject o) throws ParserException {
		GameRecommendTO to = new GameRecommendTO();
		to.clz = Clz.GameRecommendTO;
		to.resultCode = (short) o.optInt("resultCode", -1);
		to.dataType = DataType.Dir;
		to.games = new ArrayList<GameRecommendItemTO>();
		JSONArray jsonArray = o.optJSONArray("games");
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				GameRecommendItemTO itemTO = new GameRecommendItemTO();
				JSONObject gameJson = jsonArray.optJSONObject(i);
				if (gameJson != null) {
					itemTO = parseGameRecommendItemTO(gameJson);
					to.games.add(itemTO);
				}
			}
		}
		return to;
	}

	private GameRecommendItemTO parseGameRecommendItemTO(JSONObject o) {
		GameRecommendItemTO t = new GameRecommendItemTO();
		t.dataType = DataType.Item;
		t.clz = Clz.BargainListTO;
		t.title = o.optString("title", null);
		// gameId falls back to -1 and title and packageName fall back to null when their keys are
		// missing.
		t.gameId = o.optInt("gameId", -1);
		t.packageName = o.optString("package",null);
		return t;
	}

}
