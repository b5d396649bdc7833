/*
 * Parses a game-list reply into a GameListTO whose games list holds one GameListDetialTO per
 * object in the "games" array. Each entry keeps only id, title, capital and the logo URL. Unlike
 * the server-list parser, it does not read "items", so this code never sets hasChild or
 * serverGroups. A missing id becomes -1, missing strings become empty, and elements that are not
 * objects are dropped.
 */
package com.jaltenor.trade.mall.data.json;

import com.downjoy.android.base.data.extra.JsonParser;
import com.downjoy.android.base.exception.ParserException;
import com.jaltenor.trade.mall.data.Clz;
import com.jaltenor.trade.mall.data.DataType;
import com.jaltenor.trade.mall.data.to.GameListDetialTO;
import com.jaltenor.trade.mall.data.to.GameListTO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class StartNoGameListTOParser  implements JsonParser<GameListTO>
{

	@Override
	public String getDataType()
	{
		return Clz.StartNoGameListTO.name();
	}

	@Override
	public GameListTO parseObject(JSONObject jsonObject) throws ParserException
	{
		GameListTO to =new GameListTO();
		to.clz = Clz.StartNoGameListTO;
		to.resultCode = (short) jsonObject.optInt("resultCode", -1);
		to.games = new ArrayList<GameListDetialTO>();
		JSONArray jsonArray = jsonObject.optJSONArray("games");
		if (jsonArray != null)
		{
			for (int i = 0; i < jsonArray.length(); i++)
			{
				GameListDetialTO sdl = new GameListDetialTO();
				JSONObject j = jsonArray.optJSONObject(i);
				if (j != null)
				{
					sdl = parseGameListDetialTO(j);
					to.games.add(sdl);
				}
			}
		}
		return to;
	}

	private GameListDetialTO parseGameListDetialTO(JSONObject j){
		GameListDetialTO gld = new GameListDetialTO();
		gld.dataType = DataType.Item;
		gld.id = j.optInt("id", -1);
		gld.title = j.optString("title", "");
		gld.capital = j.optString("capital", "");
		// The logo comes from the "gameLogo" key and is stored as iconUrl.
		gld.iconUrl=j.optString("gameLogo","");
		return gld;
	}
}
