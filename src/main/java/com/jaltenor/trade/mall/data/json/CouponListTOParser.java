/*
 * Parses a coupon list response into the list of CouponListItemTO entries from the "coupons"
 * array. parseObject fills a CouponListTO wrapper with token and result code and converts each
 * object element through parseCouponListItemTO. It returns only the list, so the caller does not
 * receive the wrapper's result code.
 */
package com.jaltenor.trade.mall.data.json;

import com.downjoy.android.base.data.extra.JsonParser;
import com.downjoy.android.base.exception.ParserException;
import com.jaltenor.trade.mall.data.Clz;
import com.jaltenor.trade.mall.data.DataType;
import com.jaltenor.trade.mall.data.to.CouponListItemTO;
import com.jaltenor.trade.mall.data.to.CouponListTO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CouponListTOParser implements JsonParser<List<CouponListItemTO>> {

	@Override
	public String getDataType() {
		return Clz.CouponListTO.name();
	}

	@Override
	public List<CouponListItemTO> parseObject(JSONObject o)
			throws ParserException {
		CouponListTO to = new CouponListTO();
		to.clz = Clz.CouponListTO;
		to.token = o.optString("token", "");
		to.resultCode = (short) o.optInt("resultCode", -1);

		to.dataType = DataType.Dir;
		to.couponItemList = new ArrayList<CouponListItemTO>();

		JSONArray jsonArray = o.optJSONArray("coupons");
		if (null != jsonArray) {
			for (int i = 0; i < jsonArray.length(); i++) {
				CouponListItemTO couponItemTO = new CouponListItemTO();
				JSONObject item = jsonArray.optJSONObject(i);
				if (null != item) {
					couponItemTO = parseCouponListItemTO(item);
					to.couponItemList.add(couponItemTO);
				}
			}
		}

		return to.couponItemList;
	}

	private CouponListItemTO parseCouponListItemTO(JSONObject o) {
		CouponListItemTO t = new CouponListItemTO();
		t.dataType = DataType.Item;
		t.clz = Clz.CouponListTO;
		// A missing id gives 0; absent strings such as validDate, validCnt and remainCnt stay
		// null, and the counts are kept as strings.
		t.id = o.optLong("id", 0);
		t.title = o.optString("title", null);
		t.validDate = o.optString("validDate", null);
		t.validCnt = o.optString("validCnt", null);
		t.remainCnt = o.optString("remainCnt", null);
		t.notice = o.optString("notice", null);
		t.price = o.optString("price", null);
		t.token = o.optString("token", null);
		// The per-item code comes from the item's lowercase "resultcode" key and is -1 when
		// absent.
		t.resultCode = (short) o.optInt("resultcode", -1);
		return t;
	}

}
