/*
 * Parses a card face-value response into a QQCardTO. The header carries token, resultCode and
 * notice. facePrices is built from the "facePrices" array by parseFacePriceDetialTO. Face and real
 * prices stay strings exactly as sent, with no numeric conversion here.
 */
package com.jaltenor.trade.mall.data.json;

import com.downjoy.android.base.data.extra.JsonParser;
import com.downjoy.android.base.exception.ParserException;
import com.jaltenor.trade.mall.data.Clz;
import com.jaltenor.trade.mall.data.DataType;
import com.jaltenor.trade.mall.data.to.FacePriceDetialTO;
import com.jaltenor.trade.mall.data.to.QQCardTO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * QQ面值信息解析类
 */
public class QQCardTOParser implements JsonParser<QQCardTO> {
	@Override
	public String getDataType() {
		return Clz.QQCardTO.name();
	}

	@Override
	public QQCardTO parseObject(JSONObject object) throws ParserException {
		QQCardTO qqCardTO = new QQCardTO();
		qqCardTO.clz = Clz.QQCardTO;
		qqCardTO.token = object.optString("token", "");
		qqCardTO.resultCode = (short) object.optInt("resultCode", -1);
		// The one-argument optString gives "" when notice is absent.
		qqCardTO.notice = object.optString("notice");
		qqCardTO.dataType = DataType.Dir; // 列表类型dataType用Dir

		// The list exists before the array check, so a response without "facePrices" gives an
		// empty list.
		qqCardTO.facePrices = new ArrayList<FacePriceDetialTO>();
		JSONArray jsonArray = object.optJSONArray("facePrices");
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				FacePriceDetialTO facePriceDetialTO = new FacePriceDetialTO();
				// Non-object elements are skipped, so only well-formed denominations reach the
				// list.
				JSONObject j = jsonArray.optJSONObject(i);
				if (j != null) {
					facePriceDetialTO = parseFacePriceDetialTO(j);
					qqCardTO.facePrices.add(facePriceDetialTO);
				}
			}
		}

		return qqCardTO;
	}

	/**
	 * Maps one denomination. facePrice, realPrice and repositoryId are each "" when absent.
	 */
	private FacePriceDetialTO parseFacePriceDetialTO(JSONObject j) {
		FacePriceDetialTO fpd = new FacePriceDetialTO();
		fpd.dataType = DataType.Item;
		fpd.facePrice = j.optString("facePrice", "");
		fpd.realPrice = j.optString("realPrice", "");
		fpd.repositoryId = j.optString("repositoryId", "");
		return fpd;
	}

}
