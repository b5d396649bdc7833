/*
 * Parses an order list response. parseObject fills an OrderTO header with token and resultCode,
 * but returns only its orderList, so callers receive a bare List<OrderItemTO>. Each object in
 * "items" goes through parseOrderItemTO, which copies price, game, arbitration and seller fields
 * and calls parseStatusTO for the nested "orderStatus". Clz.OrderListTO serves both as the
 * reported data type and as the clz stamped on every item.
 */
package com.jaltenor.trade.mall.data.json;

import com.downjoy.android.base.data.extra.JsonParser;
import com.downjoy.android.base.exception.ParserException;
import com.jaltenor.trade.mall.data.Clz;
import com.jaltenor.trade.mall.data.DataType;
import com.jaltenor.trade.mall.data.to.OrderItemTO;
import com.jaltenor.trade.mall.data.to.OrderState;
import com.jaltenor.trade.mall.data.to.OrderTO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订单数据解析类 
 */
public class OrderTOParser implements JsonParser<List<OrderItemTO>> {
	@Override
	public String getDataType() {
		return Clz.OrderListTO.name();
	}

	@Override
	public List<OrderItemTO> parseObject(JSONObject object) throws ParserException {
		OrderTO orderTO = new OrderTO();
		orderTO.clz = Clz.OrderListTO;
		orderTO.token = object.optString("token", "");
		orderTO.resultCode = (short) object.optInt("resultCode", -1);
		orderTO.dataType = DataType.Dir; // 列表类型的用Dir

		orderTO.orderList = new ArrayList<OrderItemTO>();
		// A missing or non-array "items" value leaves orderList empty, and the empty list is
		// returned.
		JSONArray jsonArray = object.optJSONArray("items");
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				OrderItemTO itemTO = new OrderItemTO();
				// Elements that are not JSON objects are skipped, so the returned list can be
				// shorter than the array.
				JSONObject j = jsonArray.optJSONObject(i);
				if (j != null) {
					itemTO = parseOrderItemTO(j);
					orderTO.orderList.add(itemTO);
				}
			}
		}

		return orderTO.orderList;
	}

	/**
	 * Builds one order entry. Numeric ids and prices fall back to -1, but sellerGrade falls back
	 * to 1 and leftHours to 0. directChargePrice and itemFee use the one-argument optString and
	 * become "" when absent. optInt truncates decimals, so an itemPrice of 12.5 is stored as 12.
	 */
	private OrderItemTO parseOrderItemTO(JSONObject j) {
		OrderItemTO itemTO = new OrderItemTO();
		itemTO.clz = Clz.OrderListTO;
		itemTO.id = j.optInt("id", -1);
		itemTO.resultCode = (short) j.optInt("resultCode", -1);
		itemTO.token = j.optString("token", "");
		/*订单Id */
		itemTO.orderId = j.optInt("orderId", -1);
		/*交易价格*/
		itemTO.itemPrice = j.optInt("itemPrice", -1);
		/*直充价格*/
		itemTO.directChargePrice = j.optString("directChargePrice");
		/*手续费*/
		itemTO.itemFee = j.optString("itemFee");
		/*账号价格*/
		itemTO.couponPrice = j.optInt("couponPrice", -1);
		/*订单号码*/
		itemTO.orderNo = j.optString("orderNo", "");
		/*订单类型*/
		itemTO.orderType = j.optString("orderType", "");
		/*商品Id*/
		itemTO.itemId = j.optString("itemId", "");
		/*商品的标题*/
		itemTO.itemTitle = j.optString("itemTitle", "");
		/*图标*/
		itemTO.gameIcon = j.optString("gameIcon", "");
		/*游戏名称*/
		itemTO.gameName = j.optString("gameName", "");
		/*游戏Id*/
		itemTO.gameId = j.optString("gameId", "");
		/*创建时间*/
		itemTO.createdDate = j.optString("createdDate", "");
		/*有差异时的描述*/
		itemTO.differenceDesc = j.optString("differenceDesc", "");
		/*仲裁原因*/
		itemTO.arbitrateDesc = j.optString("arbitrateDesc", "");
		/*仲裁结果*/
		itemTO.arbitrateResult = j.optString("arbitrateResult", "");
		/*提示描述*/
		itemTO.notice = j.optString("notice", "");
		/*是否可以仲裁*/
		itemTO.canArbitrate = j.optBoolean("canArbitrate", false);
		/*是否是卖家*/
		itemTO.isSeller = j.optBoolean("isSeller", false);
		/*卖家等级*/
		itemTO.sellerGrade = j.optInt("sellerGrade", 1);
		/*是否有客服*/
		itemTO.hasCsAdmin = j.optBoolean("hasCsAdmin", false);
		/*完成的时间*/
		itemTO.completeDate = j.optString("completeDate", "");
		/*类型*/
		itemTO.type = j.optString("type", "");
		itemTO.isDownjoyAccount = j.optBoolean("isDownjoyAccount", false);
		/*是否是寄售订单*/
		itemTO.isSch = j.optBoolean("isSch", false);
		/*剩余的小时*/
		itemTO.leftHours = j.optInt("leftHours");
		/*是否是历史订单*/
		itemTO.isHistory = j.optBoolean("isHistory", false);

		// When "orderStatus" is missing or not an object, orderStatus is left as OrderItemTO
		// initialises it.
		JSONObject object = j.optJSONObject("orderStatus");
		if (object != null) {
			itemTO.orderStatus = parseStatusTO(object);
		}

		// goodsIcons is allocated only when the array exists. Absence therefore leaves the field
		// at OrderItemTO's default, not at an empty list.
		JSONArray js = j.optJSONArray("goodsIcons");
		if (js != null) {
			itemTO.goodsIcons = new ArrayList<String>();
			int k = js.length();
			for (int i = 0; i < k; ++i) {
				// The loop stays within the array's length, so each element adds one entry, and
				// non-string values such as numbers are coerced to text.
				itemTO.goodsIcons.add(js.optString(i, ""));
			}
		}

		return itemTO;
	}

	/**
	 * The status id is kept as a string rather than a number, and description is "" when absent.
	 */
	private OrderState parseStatusTO(JSONObject j) {
		OrderState orderState = new OrderState();
		orderState.dataType = DataType.Item;
		orderState.description = j.optString("description", "");
		orderState.id = j.optString("id", "");
		return orderState;
	}
}
