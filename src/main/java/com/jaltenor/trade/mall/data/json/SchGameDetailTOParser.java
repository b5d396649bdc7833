/*
 * Reads one consignment game detail, with item id, price, HTML content and result code, into a
 * SchGameDetailTO.
 */
package com.jaltenor.trade.mall.data.json;

import com.downjoy.android.base.data.extra.JsonParser;
import com.downjoy.android.base.exception.ParserException;
import com.jaltenor.trade.mall.data.Clz;
import com.jaltenor.trade.mall.data.to.SchGameDetailTO;

import org.json.JSONObject;

public class SchGameDetailTOParser implements JsonParser<SchGameDetailTO> {
    @Override
    public String getDataType() {
        return Clz.SchGameDetailTO.name();
    }

    @Override
    public SchGameDetailTO parseObject(JSONObject jsonObject) throws ParserException {
        SchGameDetailTO to = new SchGameDetailTO();
        // A missing itemId or price gives 0, whereas resultCode falls back to -1.
        to.itemId = jsonObject.optLong("itemId");
        to.price = jsonObject.optInt("price");
        // The HTML text is read from the all-lowercase key "htmlcontent".
        to.htmlContent = jsonObject.optString("htmlcontent", "");
        to.resultCode = (short) jsonObject.optInt("resultCode", -1);
        return to;
    }
}
