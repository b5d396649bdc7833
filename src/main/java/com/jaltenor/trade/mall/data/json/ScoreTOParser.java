/*
 * Parses a points reply into a list of ScoreDetialTO entries and, as a side effect, writes the
 * reply's point total into the app-wide JaltenorApp store. The ScoreTO built along the way serves
 * only as a holder for that list. Its token and resultCode are read but not returned. resultCode
 * is not checked before the list is built.
 */
package com.jaltenor.trade.mall.data.json;

import com.downjoy.android.base.data.extra.JsonParser;
import com.downjoy.android.base.exception.ParserException;
import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.data.Clz;
import com.jaltenor.trade.mall.data.DataType;
import com.jaltenor.trade.mall.data.to.ScoreDetialTO;
import com.jaltenor.trade.mall.data.to.ScoreTO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScoreTOParser implements JsonParser<List<ScoreDetialTO>>
{

	@Override
	public String getDataType()
	{
		return Clz.ScoreTO.name();
	}

	@Override
	public List<ScoreDetialTO> parseObject(JSONObject o) throws ParserException
	{
		ScoreTO to = new ScoreTO();
		to.clz = Clz.ScoreTO;
		to.dataType = DataType.Dir;
		// A reply without "point" keeps the stored user point.
		to.point = o.optLong("point", JaltenorApp.get().getMyPoint()); 

		to.token = o.optString("token", "");
		to.resultCode = (short) o.optInt("resultCode", -1);
		to.scoreDetialList = new ArrayList<ScoreDetialTO>();
		JSONArray jsonArray = o.optJSONArray("list");
		//更新用户积分
		JaltenorApp.get().setMyPoint(to.point);
		if (jsonArray != null)
		{
			for (int i = 0; i < jsonArray.length(); i++)
			{
				ScoreDetialTO sdl = new ScoreDetialTO();
				JSONObject j = jsonArray.optJSONObject(i);
				if (j != null)
				{
					sdl = parseScoreDetialTO(j);
					to.scoreDetialList.add(sdl);
				}
			}
		}
		return to.scoreDetialList;
	}

	private ScoreDetialTO parseScoreDetialTO(JSONObject j){
		ScoreDetialTO sdl = new ScoreDetialTO();
		sdl.dataType = DataType.Item;
		sdl.id = j.optLong("id", -1);
		sdl.content = j.optString("content", "");
		// With no default given, a missing "point" reads as 0 here, while a missing "id" falls
		// back to -1.
		sdl.point = j.optLong("point");

		sdl.createdDate= j.optString("createdDate", "");
		return sdl;
	}

}
