/*
 * Maps an offline bank-transfer result into a single RemitTO item holding the status, the amount,
 * the bank name and the remit bank, deposit branch, account number and account name. Every text
 * field defaults to "" and the result code to -1.
 */
package com.jaltenor.trade.mall.data.json;

import com.downjoy.android.base.data.extra.JsonParser;
import com.downjoy.android.base.exception.ParserException;
import com.jaltenor.trade.mall.data.Clz;
import com.jaltenor.trade.mall.data.DataType;
import com.jaltenor.trade.mall.data.to.RemitTO;

import org.json.JSONObject;

/**
 * 线下转款结果反馈数据解析类
 */
public class RemitTOParser implements JsonParser<RemitTO> {
    @Override
    public String getDataType() {
        return Clz.RemitTO.name();
    }

    @Override
    public RemitTO parseObject(JSONObject object) throws ParserException {
        RemitTO remitTO = new RemitTO();
        remitTO.dataType = DataType.Item;
        // clz is set to RemitTO, so anything that routes results by clz sees a remit
        // result.
        remitTO.clz = Clz.RemitTO;
        remitTO.resultCode = (short) object.optInt("resultCode", -1);
        remitTO.token = object.optString("token", "");
        remitTO.bankName = object.optString("bankName", "");
        // The amount is stored as the raw string sent, with no numeric parsing or rounding here.
        remitTO.money = object.optString("money", "");
        // status is kept as a raw string and is not interpreted by this parser.
        remitTO.status = object.optString("status", "");
        remitTO.remitBank = object.optString("remitBank", "");
        remitTO.remitBankOfDeposit = object.optString("remitBankOfDeposit", "");
        remitTO.remitAccountNo = object.optString("remitAccountNo", "");
        remitTO.remitAccountName = object.optString("remitAccountName", "");

        return remitTO;
    }
}
