/*
 * Turns a JSON reply into a SchGoodsListTO whose accountList maps each key of the "items" object
 * to a list of FacePriceDetialTO entries. parseObject walks the keys and, for each key, the array
 * stored under it. Each object element goes to parseGoodsListTO, which copies "id" and "name".
 * resultCode falls back to -1 when absent.
 */
package com.jaltenor.trade.mall.data.json;

import com.downjoy.android.base.data.extra.JsonParser;
import com.downjoy.android.base.exception.ParserException;
import com.jaltenor.trade.mall.data.Clz;
import com.jaltenor.trade.mall.data.to.FacePriceDetialTO;
import com.jaltenor.trade.mall.data.to.SchGoodsListTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class SchGoodsListTOParser implements JsonParser<SchGoodsListTO>
{

    @Override
    public String getDataType()
    {
        return Clz.SchGoodsListTO.name();
    }

    @Override
    public SchGoodsListTO parseObject(JSONObject jsonObject) throws ParserException
    {
        SchGoodsListTO to = new SchGoodsListTO();
        to.clz = Clz.SchGoodsListTO;
        to.resultCode = (short) jsonObject.optInt("resultCode", -1);
        to.accountList = new HashMap<String, ArrayList<FacePriceDetialTO>>();
        JSONObject obj = jsonObject.optJSONObject("items");
        // optJSONObject returns null when "items" is absent or not an object, so the map is then
        // returned empty.
        if (obj == null)
        {
            return to;
        }
        // Every key gets a map entry, even one whose value is not an array: optJSONArray then
        // returns null and the key maps to an empty list. Key order is not kept, because
        // accountList is a HashMap.
        Iterator<String> iterator = obj.keys();
        while (iterator.hasNext())
        {
            String key = iterator.next();
            JSONArray array = obj.optJSONArray(key);
            ArrayList<FacePriceDetialTO> faceList = new ArrayList<FacePriceDetialTO>();
            if (array != null)
            {
                for (int i = 0; i < array.length(); i++)
                {
                    FacePriceDetialTO detailTo;
                    JSONObject tempObj = array.optJSONObject(i);
                    detailTo = new FacePriceDetialTO();
                    // Elements that are not objects are dropped, so a list can be shorter than its
                    // array; [{"id":"7","name":"10"}, 3] yields one entry.
                    if (tempObj != null)
                    {
                        detailTo = parseGoodsListTO(tempObj);
                        faceList.add(detailTo);
                    }
                }
            }

            to.accountList.put(key, faceList);
        }
        return to;
    }

    private FacePriceDetialTO parseGoodsListTO(JSONObject j)
    {
        FacePriceDetialTO to = new FacePriceDetialTO();
        // "name" is stored in facePrice, and a missing key in either field becomes an empty
        // string.
        to.repositoryId = j.optString("id", "");
        to.facePrice = j.optString("name", "");
        return to;
    }

}
