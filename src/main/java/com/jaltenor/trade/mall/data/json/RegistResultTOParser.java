/*
 * Maps a registration response into a RegistResultTO holding the result code and message, the
 * token, and the account's username, nickname, numeric id and phone number. Absent strings become
 * "".
 */
package com.jaltenor.trade.mall.data.json;

import com.downjoy.android.base.data.extra.JsonParser;
import com.downjoy.android.base.exception.ParserException;
import com.jaltenor.trade.mall.data.Clz;
import com.jaltenor.trade.mall.data.to.RegistResultTO;

import org.json.JSONObject;

/**
 * 注册结果数据解析类
 */
public class RegistResultTOParser implements JsonParser<RegistResultTO> {

    @Override
    public String getDataType() {
        return Clz.RegistResultTO.name();
    }

    @Override
    public RegistResultTO parseObject(JSONObject object)
            throws ParserException {
        RegistResultTO registResultTO = new RegistResultTO();
        registResultTO.clz = Clz.RegistResultTO;

        registResultTO.resultCode = (short) object.optInt("resultCode", -1);
        registResultTO.resultMsg = object.optString("resultMsg", "");
        registResultTO.token = object.optString("token", "");
        registResultTO.username = object.optString("username", "");
        registResultTO.nickname = object.optString("nickname", "");
        // The JSON key "id" fills userId, which is 0 when that key is missing or not numeric.
        registResultTO.userId = object.optInt("id", 0);
        // The phone number is kept as a string, so leading zeros or a plus sign are preserved.
        registResultTO.phoneNum = object.optString("phoneNum", "");

        return registResultTO;
    }
}
