/*
 * Turns an account JSON object from the server into an AccountTO, reading each key with org.json
 * opt accessors so a missing or mistyped key falls back to a default instead of throwing: empty
 * string for text, -1 for counts and codes, false for flags.
 */
package com.jaltenor.trade.mall.data.json;

import com.downjoy.android.base.data.extra.JsonParser;
import com.downjoy.android.base.exception.ParserException;
import com.jaltenor.trade.mall.data.Clz;
import com.jaltenor.trade.mall.data.to.AccountTO;
import com.jaltenor.trade.mall.util.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountTOParser implements JsonParser<AccountTO> {

    @Override
    public String getDataType() {
        return Clz.AccountTO.name();
    }

    @Override
    public AccountTO parseObject(JSONObject o) throws ParserException {
        // Logs the whole raw object under the tag "json" before any field is read.
        Logger.i("json", "AccountTOParser===>>" + o.toString());
        AccountTO result = new AccountTO();
        result.clz = Clz.BindResultTO;
        result.token = o.optString("token", "");
        // optInt gives -1 when the key is absent or not numeric; the cast to short keeps only the
        // low 16 bits, so values outside -32768..32767 wrap.
        result.resultCode = (short) o.optInt("resultCode", -1);
        result.availBalance = o.optString("availBalance", "");
        result.unavailBalance = o.optString("unavailBalance", "");
        result.salerCreditUrl = o.optString("salerCreditUrl", "");
        result.buyerCreditUrl = o.optString("buyerCreditUrl", "");
        result.salerCreditTitle = o.optString("salerCreditTitle", "");
        result.salerCreditPoint = o.optString("salerCreditPoint", "");
        result.buyerCreditTitle = o.optString("buyerCreditTitle", "");
        result.buyerCreditPoint = o.optString("buyerCreditPoint", "");
        result.payPasswordAuthUrl = o.optString("payPasswordAuthUrl", "");
        // Order counters default to -1, which lets callers tell a missing count apart from a real
        // zero.
        result.buyerReceivingCnt = o.optInt("buyerReceivingCnt", -1);
        result.buyerInspectionCnt = o.optInt("buyerInspectionCnt", -1);
        result.buyerArbitratingCnt = o.optInt("buyerArbitratingCnt", -1);
        result.sellerBargainedCnt = o.optInt("sellerBargainedCnt", -1);
        result.sellerOrderCnt = o.optInt("sellerOrderCnt", -1);
        result.sellingTips = o.optString("sellingTips", "");
        result.agreement = o.optString("agreement", "");
        result.canSell = o.optBoolean("canSell", false);
        result.score = o.optString("score", "");
        result.remitStep = o.optInt("remitStep", -1);
        result.hasWithdraw = o.optBoolean("hasWithdraw", false);
        result.hasTodayWithdraw = o.optBoolean("hasTodayWithdraw", false);
        // The list is always allocated, so it is empty rather than null when accountAuthUrl is
        // missing or not an array; every array element is added, so the list length equals the
        // array length.
        result.accountAuthUrl = new ArrayList<String>();
        JSONArray jsonArray = o.optJSONArray("accountAuthUrl");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                result.accountAuthUrl.add(jsonArray.optString(i, ""));
            }
        }
        return result;
    }

}
