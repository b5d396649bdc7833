/*
 * Splits a home-page advertisement response into four lists held by one AdvTO: image ads, text
 * ads, hot-game ads and hot-game tab ads, each read from its own uppercase key. The four loops are
 * identical apart from key and target list, and all feed parseAdvItemTO, which reads uppercase
 * item keys and trims title and description.
 */
package com.jaltenor.trade.mall.data.json;

import com.downjoy.android.base.data.extra.JsonParser;
import com.downjoy.android.base.exception.ParserException;
import com.jaltenor.trade.mall.data.Clz;
import com.jaltenor.trade.mall.data.DataType;
import com.jaltenor.trade.mall.data.to.AdvItemTO;
import com.jaltenor.trade.mall.data.to.AdvTO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdvTOParser implements JsonParser<AdvTO> {

    @Override
    public String getDataType() {
        return Clz.AdvTO.name();
    }

    @Override
    public AdvTO parseObject(JSONObject o) throws ParserException {
        AdvTO advItemTOs = new AdvTO();
        advItemTOs.clz = Clz.AdvTO;
        advItemTOs.dataType = DataType.Dir;

        // All four lists are created up front, so a response missing any of the keys still returns
        // empty, non-null lists.
        advItemTOs.imageAdvList = new ArrayList<AdvItemTO>();
        advItemTOs.textAdvList = new ArrayList<AdvItemTO>();
        advItemTOs.hotgameAdvList = new ArrayList<AdvItemTO>();
        advItemTOs.indexHotgameAdvList = new ArrayList<AdvItemTO>();

        // parse image adv array
        JSONArray imageAdvs = o.optJSONArray("INDEX_PIC_ADV");
        if (imageAdvs != null) {
            int size = imageAdvs.length();
            for (int i = 0; i < size; i++) {
                // A blank AdvItemTO is added when an entry is not a JSON object, keeping list
                // positions aligned with the array; two objects and one string give three entries.
                AdvItemTO advItemTO = new AdvItemTO();
                JSONObject advJson = imageAdvs.optJSONObject(i);
                if (advJson != null) {
                    advItemTO = parseAdvItemTO(advJson);
                }
                advItemTOs.imageAdvList.add(advItemTO);
            }
        }
        // parse text adv array
        JSONArray textAdvs = o.optJSONArray("INDEX_WORD_ADV");
        if (textAdvs != null) {
            int size = textAdvs.length();
            for (int i = 0; i < size; i++) {
                AdvItemTO advItemTO = new AdvItemTO();
                JSONObject advJson = textAdvs.optJSONObject(i);
                if (advJson != null) {
                    advItemTO = parseAdvItemTO(advJson);
                }
                advItemTOs.textAdvList.add(advItemTO);
            }
        }
        // parse hotgame adv array
        JSONArray hotgameAdvs = o.optJSONArray("INDEX_HOTGAME_ADV");
        if (hotgameAdvs != null) {
            int size = hotgameAdvs.length();
            for (int i = 0; i < size; i++) {
                AdvItemTO advItemTO = new AdvItemTO();
                JSONObject advJson = hotgameAdvs.optJSONObject(i);
                if (advJson != null) {
                    advItemTO = parseAdvItemTO(advJson);
                }
                advItemTOs.hotgameAdvList.add(advItemTO);
            }
        }

        // parse indexHotgame adv array
        JSONArray indexHotgameAdvs = o.optJSONArray("INDEX_HOTGAME_TAB_ADV");
        if (indexHotgameAdvs != null) {
            int size = indexHotgameAdvs.length();
            for (int i = 0; i < size; i++) {
                AdvItemTO advItemTO = new AdvItemTO();
                JSONObject advJson = indexHotgameAdvs.optJSONObject(i);
                if (advJson != null) {
                    advItemTO = parseAdvItemTO(advJson);
                }
                advItemTOs.indexHotgameAdvList.add(advItemTO);
            }
        }

        return advItemTOs;
    }

    /**
     * Unlike AdvItemTOParser this reads uppercase keys and never sets showDate or channl, so those
     * fields keep whatever a new AdvItemTO holds.
     */
    private AdvItemTO parseAdvItemTO(JSONObject o) {
        AdvItemTO to = new AdvItemTO();
        to.clz = Clz.AdvItemTO;
        to.dataType = DataType.Item;
        // id defaults to -1 when ID is absent or not numeric.
        to.id = o.optLong("ID", -1);
        to.icon = o.optString("ICON", "");
        to.url = o.optString("URL", "");
        // Title and description are trimmed, so " Sale " becomes "Sale"; a missing key gives "".
        to.title = o.optString("TITLE", "").trim();
        to.discription = o.optString("DISCRIPTION", "").trim();
        return to;
    }

}
