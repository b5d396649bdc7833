/*
 * Parses a balance history response into a list of BalanceDetialTO entries. parseObject fills a
 * BalanceHistoryTO wrapper with the result code and token and walks the "list" array through
 * parseSBalanceDetialTO. It then returns only the wrapper's list, so the code and token never
 * reach the caller.
 */
package com.jaltenor.trade.mall.data.json;

import com.downjoy.android.base.data.extra.JsonParser;
import com.downjoy.android.base.exception.ParserException;
import com.jaltenor.trade.mall.data.Clz;
import com.jaltenor.trade.mall.data.DataType;
import com.jaltenor.trade.mall.data.to.BalanceDetialTO;
import com.jaltenor.trade.mall.data.to.BalanceHistoryTO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BalanceHistoryTOParser implements JsonParser<List<BalanceDetialTO>> {

	@Override
	public String getDataType() {

		return Clz.BalanceHistoryTO.name();
	}

	@Override
	public List<BalanceDetialTO> parseObject(JSONObject o)
			throws ParserException {
		BalanceHistoryTO to = new BalanceHistoryTO();
		to.clz = Clz.BalanceHistoryTO;
		to.dataType = DataType.Dir;
		to.resultCode = (short) o.optInt("resultCode", -1);
		to.token = o.optString("token", "");
		to.balanceDetialList = new ArrayList<BalanceDetialTO>();

		JSONArray jsonArray = o.optJSONArray("list");
		if (null != jsonArray) {
			for (int i = 0; i < jsonArray.length(); i++) {
				BalanceDetialTO detail = new BalanceDetialTO();
				// Elements that are not objects give null here and are skipped.
				JSONObject j = jsonArray.optJSONObject(i);
				if (null != j) {
					detail = parseSBalanceDetialTO(j);
					// balanceAmount and frozenAmount are read from the top-level object, not the
					// entry, so every detail carries the same two values; they are set here
					// because the helper does not fill them.
					detail.balanceAmount = o.optString("balanceAmount");
					detail.frozenAmount = o.optString("frozenAmount");
					to.balanceDetialList.add(detail);
				}
			}
		}

		return to.balanceDetialList;
	}

	private BalanceDetialTO parseSBalanceDetialTO(JSONObject j) {

		BalanceDetialTO detail = new BalanceDetialTO();
		detail.createdDate = j.optString("createdDate", "");
		detail.modifiedBalanceAmount = j
				.optString("modifiedBalanceAmount", "");
		detail.modifiedFrozenAmount = j.optString("modifiedFrozenAmount", "");
		detail.dataType = DataType.Item;
		detail.memo = j.optString("memo", "");
		// A missing id becomes -1.
		detail.id = j.optLong("id", -1);
		return detail;
	}

}
