/*
 * Turns a JSON response into a list of layout areas, each with a title, description, image URL and
 * a list of clickable subregions. parser walks the "areas" array. For each entry in an area's
 * "locations", parserSubregionTO reads the rectangle from "coordinate" through parserPercent and
 * the action fields through parserOperationInfoTO. The methods are static and share no state.
 */
package com.jaltenor.trade.mall.data.json;

import com.jaltenor.trade.mall.data.to.SubregionLayoutTO;
import com.jaltenor.trade.mall.data.to.SubregionOperationInfoTO;
import com.jaltenor.trade.mall.data.to.SubregionTO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubregionTOParser{


    /**
     * Returns an empty list, not null, when "areas" is missing, and areas keep their JSON order.
     * An area without "locations" gets no subList set at all, rather than an empty one.
     */
    public static List<SubregionLayoutTO> parser(JSONObject obj) {
        List<SubregionLayoutTO> list = new ArrayList<SubregionLayoutTO>();
        JSONArray array = obj.optJSONArray("areas");
        if (array != null) {
            for (int i = 0, size = array.length(); i < size; i++) {
                SubregionLayoutTO to = new SubregionLayoutTO();
                JSONObject o = array.optJSONObject(i);

                to.setContent(o.optString("title"));
                to.setDes(o.optString("desc"));
                to.setUrl(o.optString("imageUrl"));

                JSONArray locationsArr = o.optJSONArray("locations");
                if (locationsArr != null) {
                    ArrayList<SubregionTO> subList = new  ArrayList<SubregionTO>();
                    for (int j = 0, size1 = locationsArr.length(); j < size1; j++) {
                        SubregionTO subTo = parserSubregionTO(locationsArr.optJSONObject(j));
                        subList.add(subTo);
                    }
                    to.setSubList(subList);
                }
                list.add(to);
            }
        }
        return list;
    }

    private static SubregionTO parserSubregionTO(JSONObject obj) {
        SubregionTO to = new SubregionTO();
        String coordinate = obj.optString("coordinate");
        float[] percent = parserPercent(coordinate);
        JSONObject oprInfoObj = obj.optJSONObject("operationInfo");
        // A missing "operationInfo" is replaced by an empty object, so every operation field still
        // comes back as an empty string instead of null.
        to.jumpInfo = parserOperationInfoTO(oprInfoObj != null ? oprInfoObj : new JSONObject());
        to.setPercentXY(percent[0], percent[1], percent[2], percent[3]);
        return to;
    }

    /**
     * Expects the form "x1,y1;x2,y2" and returns [x1, y1, x2, y2]; for example "0.1,0.2;0.5,0.6"
     * gives {0.1, 0.2, 0.5, 0.6}. Fewer parts or non-numeric text throws at runtime, and anything
     * after the second point is ignored.
     */
    private static float[] parserPercent(String coordinate) {
        float[] result = new float[4];
        String[] point = coordinate.split(";");
        String[] point0 = point[0].split(",");
        result[0] = Float.valueOf(point0[0]);
        result[1] = Float.valueOf(point0[1]);

        String[] point1 = point[1].split(",");
        result[2] = Float.valueOf(point1[0]);
        result[3] = Float.valueOf(point1[1]);
        return result;
    }


    private static SubregionOperationInfoTO parserOperationInfoTO(JSONObject obj) {
        SubregionOperationInfoTO to = new SubregionOperationInfoTO();
        to.operation_name = obj.optString("operation_name");
        to.gameIds = obj.optString("gameIds");
        to.gameId = obj.optString("gameId");
        to.gameName = obj.optString("gameName");
        to.order = obj.optString("order");
        to.typeId = obj.optString("typeId");

        to.serverId = obj.optString("serverId");
        to.minPrice = obj.optString("minPrice");
        to.maxPrice = obj.optString("maxPrice");
        to.key = obj.optString("key");
        to.isRepay = obj.optString("isRepay");

        to.isIDCard = obj.optString("isIDCard");
        to.isUploadPic = obj.optString("isUploadPic");

        // These two fields name an explicit empty default, while the fields above rely on
        // optString's empty default for missing keys. goodsId is read from the "sellingGoodsId"
        // key.
        to.url = obj.optString("url", "");
        to.goodsId = obj.optString("sellingGoodsId", "");
        return to;
    }

}
