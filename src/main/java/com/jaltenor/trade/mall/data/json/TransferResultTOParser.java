/*
 * Builds a TransferResultTO from a JSON object, and getDataType reports the same Clz name that
 * parseObject stamps on the result.
 */
package com.jaltenor.trade.mall.data.json;

import com.downjoy.android.base.data.extra.JsonParser;
import com.downjoy.android.base.exception.ParserException;
import com.jaltenor.trade.mall.data.Clz;
import com.jaltenor.trade.mall.data.to.TransferResultTO;

import org.json.JSONObject;

public class TransferResultTOParser implements JsonParser<TransferResultTO> {

    @Override
    public String getDataType() {
        return Clz.TransferResultTO.name();
    }

    @Override
    public TransferResultTO parseObject(JSONObject jsonObject) throws ParserException {
        TransferResultTO transferResultTO = new TransferResultTO();
        transferResultTO.clz = Clz.TransferResultTO;
        // A missing resultCode becomes -1, and the int is narrowed to short, so values outside the
        // short range wrap.
        transferResultTO.resultCode = (short) jsonObject.optInt("resultCode", -1);
        transferResultTO.token = jsonObject.optString("token", "");
        transferResultTO.resultMsg = jsonObject.optString("resultMsg", "");
        return transferResultTO;
    }


}
