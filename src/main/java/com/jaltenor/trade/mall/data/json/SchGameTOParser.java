/*
 * Parses the consignment game category list into a GameListTO tagged Clz.SchGameListTO. Its games
 * list is filled from the "games" array, and parseGameListDetialTO maps each entry. Of the header
 * fields only resultCode is read.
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

/**
 * 获取寄售游戏分类的json解析类。
 */
public class SchGameTOParser implements JsonParser<GameListTO> {
    @Override
    public String getDataType() {
        return Clz.SchGameListTO.name();
    }

    @Override
    public GameListTO parseObject(JSONObject jsonObject) throws ParserException {
        GameListTO to = new GameListTO();
        to.clz = Clz.SchGameListTO;
        to.resultCode = (short) jsonObject.optInt("resultCode", -1);

        // games is created before the array check, so it is empty rather than null when "games" is
        // missing.
        to.games = new ArrayList<GameListDetialTO>();
        JSONArray jsonArray = jsonObject.optJSONArray("games");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                GameListDetialTO gameListDetialTO = new GameListDetialTO();
                // Elements that are not JSON objects are skipped.
                JSONObject j = jsonArray.optJSONObject(i);
                if (j != null) {
                    gameListDetialTO = parseGameListDetialTO(j);
                    to.games.add(gameListDetialTO);
                }
            }
        }

        return to;
    }

    private GameListDetialTO parseGameListDetialTO(JSONObject j) {
        GameListDetialTO gld = new GameListDetialTO();
        gld.dataType = DataType.Item;
        // The game id falls back to -1 when absent or not numeric, while its text fields fall back
        // to "".
        gld.id = j.optInt("id", -1);
        gld.title = j.optString("title", "");
        gld.capital = j.optString("capital", "");
        // The JSON key "gameLogo" fills iconUrl.
        gld.iconUrl = j.optString("gameLogo", "");
        gld.isHot = j.optBoolean("isHot", false);

        return gld;
    }
}
