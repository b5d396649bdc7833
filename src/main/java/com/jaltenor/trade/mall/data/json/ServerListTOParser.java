/*
 * Parses a server-list reply into a ServerListTO holding two lists: one built from the "server"
 * array and one from "serverGroup". Both arrays go through the same parseGameListDetialTO. That
 * method recurses into each entry's "items" array, so groups nest as deep as the JSON does. The
 * whole reply is logged under the "ttt" tag before parsing starts.
 */
package com.jaltenor.trade.mall.data.json;

import com.downjoy.android.base.data.extra.JsonParser;
import com.downjoy.android.base.exception.ParserException;
import com.jaltenor.trade.mall.data.Clz;
import com.jaltenor.trade.mall.data.DataType;
import com.jaltenor.trade.mall.data.to.GameListDetialTO;
import com.jaltenor.trade.mall.data.to.ServerListTO;
import com.jaltenor.trade.mall.util.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerListTOParser implements JsonParser<ServerListTO>
{

	@Override
	public String getDataType()
	{
		return Clz.ServerListTO.name();
	}

	@Override
	public ServerListTO parseObject(JSONObject o) throws ParserException
	{
		Logger.i("ttt", "ServerListTOParser==>"+o.toString());
		ServerListTO to = new ServerListTO();
		to.clz = Clz.ServerListTO;
		to.resultCode = (short) o.optInt("resultCode", -1);
		to.dataType = DataType.Dir;
		to.server = new ArrayList<GameListDetialTO>();
		to.serverGroup = new ArrayList<GameListDetialTO>();
		JSONArray jsonArray = o.optJSONArray("server");
		if (jsonArray != null)
		{
			for (int i = 0; i < jsonArray.length(); i++)
			{
				GameListDetialTO sdl = new GameListDetialTO();
				JSONObject j = jsonArray.optJSONObject(i);
				if (j != null)
				{
					sdl = parseGameListDetialTO(j);
					to.server.add(sdl);
				}
			}
		}
		
		
		JSONArray jsonArray2 = o.optJSONArray("serverGroup");
		if (jsonArray2 != null)
		{
			for (int i = 0; i < jsonArray2.length(); i++)
			{
				GameListDetialTO sdl = new GameListDetialTO();
				JSONObject j = jsonArray2.optJSONObject(i);
				if (j != null)
				{
					sdl = parseGameListDetialTO(j);
					to.serverGroup.add(sdl);
				}
			}
		}
		return to;
	}

	/**
	 * hasChild means an "items" array was present, not that it has entries. {"id":3,"items":[]}
	 * gives hasChild true and an empty serverGroups, while a missing "items" gives hasChild false.
	 * A missing id becomes -1 and missing strings become empty.
	 */
	private GameListDetialTO parseGameListDetialTO(JSONObject j){
		GameListDetialTO gld = new GameListDetialTO();
		gld.dataType = DataType.Item;
		gld.id = j.optInt("id", -1);
		gld.title = j.optString("title", "");
		gld.capital = j.optString("capital", "");
		gld.num=j.optString("num","");
		gld.hasChild=false;
		JSONArray jsonArray = j.optJSONArray("items");
		gld.serverGroups = new ArrayList<GameListDetialTO>();
		if(jsonArray!=null){
			gld.hasChild=true;
			for (int i = 0; i < jsonArray.length(); i++)
			{
				GameListDetialTO sdl = new GameListDetialTO();
				JSONObject o = jsonArray.optJSONObject(i);
				// Children that are not objects are skipped, the same way as at the top level.
				if (o != null)
				{
					sdl = parseGameListDetialTO(o);
					gld.serverGroups.add(sdl);
				}
			}
		}
		return gld;
	}
	
}
