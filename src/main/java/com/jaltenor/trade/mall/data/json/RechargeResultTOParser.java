/*
 * Copies a recharge response's result code, token and result message into a RechargeResultTO, with
 * -1 and "" as the fallbacks.
 */
package com.jaltenor.trade.mall.data.json;

import com.downjoy.android.base.data.extra.JsonParser;
import com.downjoy.android.base.exception.ParserException;
import com.jaltenor.trade.mall.data.Clz;
import com.jaltenor.trade.mall.data.to.RechargeResultTO;

import org.json.JSONObject;

/**
 * 充值返回的结果数据解析类
 */
public class RechargeResultTOParser implements
        JsonParser<RechargeResultTO> {

    @Override
    public String getDataType() {
        return Clz.RechargeResultTO.name();
    }

    @Override
    public RechargeResultTO parseObject(JSONObject object)
            throws ParserException {
        RechargeResultTO rechargeResultTO = new RechargeResultTO();
        rechargeResultTO.clz = Clz.RechargeResultTO;
        // A missing or non-numeric resultCode becomes -1 before the narrowing to short.
        rechargeResultTO.resultCode = (short) object.optInt("resultCode", -1);
        rechargeResultTO.token = object.optString("token", "");
        rechargeResultTO.resultMsg = object.optString("resultMsg", "");
        return rechargeResultTO;
    }
}
