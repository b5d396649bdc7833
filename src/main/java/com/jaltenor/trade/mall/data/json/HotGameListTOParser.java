/*
 * Parses a hot-games response. parseObject logs the result code, fills a HotGameTO with a token
 * and result code, and maps each object in "games" to a HotGameListTO through parseHotGameItemTo.
 * Only the list is returned, so the token and result code read here do not reach the caller.
 */
package com.jaltenor.trade.mall.data.json;

import com.downjoy.android.base.data.extra.JsonParser;
import com.downjoy.android.base.exception.ParserException;
import com.jaltenor.trade.mall.data.Clz;
import com.jaltenor.trade.mall.data.DataType;
import com.jaltenor.trade.mall.data.to.HotGameListTO;
import com.jaltenor.trade.mall.data.to.HotGameTO;
import com.jaltenor.trade.mall.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotGameListTOParser implements JsonParser<List<HotGameListTO>> {

	/*
	 * 获取数据类型
	 */
	@Override
	public String getDataType() {
		return Clz.HotGameTO.name();
	}

	@Override
	public List<HotGameListTO> parseObject(JSONObject o) throws ParserException {
	    // the response carries a token, so only the result code is logged
	    Logger.i("ttt", "HotGameListTOParser==>resultCode=" + o.optInt("resultCode", -1));
		HotGameTO to = new HotGameTO();
		to.clz = Clz.HotGameTO;
		to.token = o.optString("token", "");
		to.resultCode = (short) o.optInt("resultCode", -1);
		to.dataType = DataType.Dir;
		to.hotGameList = new ArrayList<HotGameListTO>();
		JSONArray jsonArray = o.optJSONArray("games");
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				HotGameListTO itemTO = new HotGameListTO();
				JSONObject gameJson = jsonArray.optJSONObject(i);
				// Non-object entries are dropped, so the list order follows the array but can be
				// shorter than it.
				if (gameJson != null) {
					itemTO = parseHotGameItemTo(gameJson);
					to.hotGameList.add(itemTO);
				}
			}
		}
		return to.hotGameList;
	}
	
	private HotGameListTO parseHotGameItemTo(JSONObject o) {
		HotGameListTO t = new HotGameListTO();
		t.dataType = DataType.Item;
		t.clz = Clz.FavorListTO;
		t.id = o.optLong("id", 0);
		// Text fields default to "" and id defaults to 0, so callers get non-null strings even for
		// sparse entries.
		t.name = o.optString("name", "");
		t.rank = o.optString("rank", "");
		t.num = o.optString("num", "");
		t.gameLogo = o.optString("gameLogo", "");
		t.position = o.optString("position", "");
		t.token = o.optString("token", "");
		t.resultCode = (short) o.optInt("resultcode", -1);
		return t;
	}
	
	
}
