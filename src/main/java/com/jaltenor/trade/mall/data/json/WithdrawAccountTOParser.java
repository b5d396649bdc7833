/*
 * Parses the list of withdrawal methods. parseObject fills the result code and token, then turns
 * each object in "list" into a WithdrawAccountInfoTO through parseWithdrawAccountInfoTO. The outer
 * result is marked Dir and each account is marked Item.
 */
package com.jaltenor.trade.mall.data.json;

import com.downjoy.android.base.data.extra.JsonParser;
import com.downjoy.android.base.exception.ParserException;
import com.jaltenor.trade.mall.data.Clz;
import com.jaltenor.trade.mall.data.DataType;
import com.jaltenor.trade.mall.data.to.WithdrawAccountInfoTO;
import com.jaltenor.trade.mall.data.to.WithdrawAccountTO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * @desc 提现方式信息
 *
 */
public class WithdrawAccountTOParser implements JsonParser<WithdrawAccountTO> {

    @Override
    public String getDataType() {
        return Clz.WithdrawAccountTO.name();
    }

    @Override
    public WithdrawAccountTO parseObject(JSONObject jsonObject) throws ParserException {
        WithdrawAccountTO withdrawAccountTO = new WithdrawAccountTO();
        withdrawAccountTO.clz = Clz.WithdrawAccountTO;
        withdrawAccountTO.dataType = DataType.Dir;
        withdrawAccountTO.resultCode = (short)jsonObject.optInt("resultCode", -1);
        withdrawAccountTO.token = jsonObject.optString("token", "");



        // accounts is always a fresh non-null list, left empty when "list" is absent, so callers
        // can iterate it without a null check.
        withdrawAccountTO.accounts = new ArrayList<WithdrawAccountInfoTO>();
        JSONArray jsonArray = jsonObject.optJSONArray("list");
        if(jsonArray != null){
            for(int i = 0; i < jsonArray.length(); i++){
                JSONObject j = jsonArray.optJSONObject(i);
                // Entries that are not JSON objects are skipped, so the account list can be
                // shorter than the JSON array.
                if(j != null){
                    withdrawAccountTO.accounts.add(parseWithdrawAccountInfoTO(j));
                }
            }
        }
        return withdrawAccountTO;
    }

    private WithdrawAccountInfoTO parseWithdrawAccountInfoTO(JSONObject j) {
        WithdrawAccountInfoTO t = new WithdrawAccountInfoTO();
        t.dataType = DataType.Item;
        t.type = j.optString("type", "");
        t.bankName = j.optString("bankName", "");
        t.account = j.optString("account", "");
        t.feeNotice = j.optString("feeNotice", "");
        // -1 marks an account with no id, and the text fields default to an empty string.
        t.id = j.optInt("id", -1);
        return t;
    }

}
