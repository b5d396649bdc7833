/*
 * Builds an AreaListTO for one game's area page: scalar fields read with defaults, plus a list of
 * module entries built by parseGameModulesInfo from the "gameModules" array.
 */
package com.jaltenor.trade.mall.data.json;

import com.downjoy.android.base.data.extra.JsonParser;
import com.downjoy.android.base.exception.ParserException;
import com.jaltenor.trade.mall.data.Clz;
import com.jaltenor.trade.mall.data.DataType;
import com.jaltenor.trade.mall.data.to.AreaListTO;
import com.jaltenor.trade.mall.data.to.GameModulesItemTo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AreaListTOParser implements JsonParser<AreaListTO> {

    @Override
    public String getDataType() {
        return Clz.AreaListTO.name();
    }

    @Override
    public AreaListTO parseObject(JSONObject o) throws ParserException {
        AreaListTO result = new AreaListTO();
        result.dataType = DataType.Dir;
        result.resultCode = (short) o.optInt("resultCode", -1);
        result.token = o.optString("token", "");
        // id is read as a string, so a numeric id in the JSON arrives in its text form.
        result.id = o.optString("id", "");
        result.picUrl = o.optString("picUrl", "");
        result.gameName = o.optString("gameName", "");
        result.gameLogo = o.optString("gameLogo", "");
        result.num = o.optString("num", "");
        result.isOnlyClient = o.optBoolean("isOnlyClient", false);
        result.gameModulesList = new ArrayList<GameModulesItemTo>();
        JSONArray jsonArray = o.optJSONArray("gameModules");
        // Entries that are not JSON objects are skipped, so the list can be shorter than the
        // array: [{"name":"a"}, "x"] yields one module.
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                GameModulesItemTo gameModulesItemTo = new GameModulesItemTo();
                JSONObject or = jsonArray.optJSONObject(i);
                if (or != null) {
                    gameModulesItemTo = parseGameModulesInfo(or);
                    result.gameModulesList.add(gameModulesItemTo);
                }
            }
        }
        return result;
    }

    private GameModulesItemTo parseGameModulesInfo(JSONObject o) {
        GameModulesItemTo t = new GameModulesItemTo();
        t.dataType = DataType.Item;
        // A missing name or url stays null rather than "", so callers must check these two fields
        // for null.
        t.name = o.optString("name", null);
        t.url = o.optString("url", null);
        return t;
    }

}
