/*
 * Reads the "advs" array of an advertisement response into a flat list of AdvItemTO entries using
 * lowercase item keys. An AdvTO is built only as a holder for that list and is not returned, so
 * its clz and dataType settings never reach the caller.
 */
package com.jaltenor.trade.mall.data.json;

import com.downjoy.android.base.data.extra.JsonParser;
import com.downjoy.android.base.exception.ParserException;
import com.jaltenor.trade.mall.data.Clz;
import com.jaltenor.trade.mall.data.DataType;
import com.jaltenor.trade.mall.data.to.AdvItemTO;
import com.jaltenor.trade.mall.data.to.AdvTO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdvItemTOParser implements JsonParser<List<AdvItemTO>> {

    @Override
    public String getDataType() {
        return Clz.AdvTO.name();
    }

    @Override
    public List<AdvItemTO> parseObject(JSONObject o) throws ParserException {
        AdvTO advItemTOs = new AdvTO();
        advItemTOs.clz = Clz.AdvTO;
        advItemTOs.dataType = DataType.Dir;

        advItemTOs.imageAdvList = new ArrayList<AdvItemTO>();

        // parse adv array
        JSONArray imageAdvs = o.optJSONArray("advs");
        // A missing "advs" key yields an empty list, not null.
        if (imageAdvs != null) {
            int size = imageAdvs.length();
            for (int i = 0; i < size; i++) {
                // Non-object entries still add a blank AdvItemTO, so positions match the JSON
                // array: [{...}, 5, {...}] gives three items with the middle one unfilled.
                AdvItemTO advItemTO = new AdvItemTO();
                JSONObject advJson = imageAdvs.optJSONObject(i);
                if (advJson != null) {
                    advItemTO = parseAdvItemTO(advJson);
                }
                advItemTOs.imageAdvList.add(advItemTO);
            }
        }

        return advItemTOs.imageAdvList;
    }

    private AdvItemTO parseAdvItemTO(JSONObject o) {
        AdvItemTO to = new AdvItemTO();
        to.clz = Clz.AdvItemTO;
        to.dataType = DataType.Item;
        to.id = o.optLong("id", -1);
        to.icon = o.optString("icon", "");
        to.url = o.optString("url", "");
        to.title = o.optString("title", "");
        to.discription = o.optString("discription", "");
        to.showDate = o.optString("showDate", "");
        // The JSON key is "channel" while the field is channl; id defaults to -1 and each text
        // field to "".
        to.channl = o.optString("channel", "");
        return to;
    }

}
