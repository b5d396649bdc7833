/*
 * Parses a bank list response into a BankTO carrying the result code, token and a list of
 * BankInfoTO entries, one per object in the "list" array. parseObject builds the wrapper and calls
 * parseBankInfoTO for each entry, which copies the name and the numeric id.
 */
package com.jaltenor.trade.mall.data.json;

import com.downjoy.android.base.data.extra.JsonParser;
import com.downjoy.android.base.exception.ParserException;
import com.jaltenor.trade.mall.data.Clz;
import com.jaltenor.trade.mall.data.DataType;
import com.jaltenor.trade.mall.data.to.BankInfoTO;
import com.jaltenor.trade.mall.data.to.BankTO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BankTOParser implements JsonParser<BankTO> {

	@Override
	public String getDataType() {
		return Clz.BankTO.name();
	}

	@Override
	public BankTO parseObject(JSONObject o) throws ParserException {
		BankTO to = new BankTO();
		// clz is set to Clz.BankTO here, which is what getDataType reports.
		to.clz = Clz.BankTO;
		to.dataType = DataType.Dir;
		to.resultCode = (short) o.optInt("resultCode", -1);
		to.token = o.optString("token", "");
		// Created up front, so an absent or empty "list" array leaves an empty list.
		to.banks = new ArrayList<BankInfoTO>();

		JSONArray jsonArray = o.optJSONArray("list");
		if (null != jsonArray) {
			for (int i = 0; i < jsonArray.length(); i++) {
				BankInfoTO bank = new BankInfoTO();
				JSONObject j = jsonArray.optJSONObject(i);
				if (null != j) {
					bank = parseBankInfoTO(j);
					to.banks.add(bank);
				}
			}
		}

		return to;
	}

	private BankInfoTO parseBankInfoTO(JSONObject j) {
		BankInfoTO bank = new BankInfoTO();
		bank.dataType = DataType.Item;
		bank.name = j.optString("name", "");
		// A missing or non-numeric id gives -1.
		bank.id = j.optInt("id", -1);
		return bank;
	}

}
