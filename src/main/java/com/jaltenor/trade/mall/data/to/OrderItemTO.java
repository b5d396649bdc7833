/*
 * Holds one trade order and carries it as a Parcel. Equality and hashing use toString, which joins
 * clz, dataType and orderId. The Parcel constructor and writeToParcel handle the same fields in
 * the same order, from resultCode through leftHours.
 */
package com.jaltenor.trade.mall.data.to;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class OrderItemTO extends ResTO {
	public int id;
	public String gameTitle;
	public String type;
	public List<String> goodsIcons;
	public String itemFee;
	public String qqChannelNoice;
	public String gameName;
	public String gameId;
	public String itemIcon;
	/**
	 * <br>卖家等级
	 */
	public int sellerGrade;
	public long currServerTime;
	/**
	 * <br>是否QQ频道提货
	 */
	public boolean isAccountQQChannel;
	public boolean isSch;
	public boolean isHistory;
	public boolean isSeller;

	public int orderId;
	public short resultCode;
	public String token;
	public int itemPrice;
	public String directChargePrice; // 充值面值
	public int couponPrice;
	public String orderNo;
	public String orderType; // 订单类型
	public String itemId;
	public String itemTitle;
	public String gameIcon;
	public String createdDate;
	/**
	 * <br>差评理由 是订单异议描述
	 */
	public String differenceDesc;
	/**
	 * <br>声明 是仲裁描述
	 */
	public String arbitrateDesc;
	/**
	 * <br>仲裁结果 是处理结果
	 */
	public String arbitrateResult;
	/**
	 * <br>留言
	 */
	public String notice;
	/**
	 * OrderState is written as a nested Parcelable, so it needs its own Parcelable support.
	 */
	public OrderState orderStatus;
	/**
	 * <br>剩余时间
	 */
	public int leftHours;
	
	public boolean isDownjoyAccount;
	/**
	 * <br>是否属于可仲裁的时间范围
	 */
	public boolean canArbitrate;
	/**
	 * <br>是否有交易员接待
	 */
	public boolean hasCsAdmin;
	/**
	 * <br>完成日期
	 */
	public String completeDate;

	@Override
	public int hashCode() {

		return this.toString().hashCode();
	}

	/**
	 * Orders are equal when clz, dataType and orderId match. For example, two objects with orderId
	 * 15 are equal even if their leftHours differ.
	 */
	@Override
	public boolean equals(Object o) {

		if (o instanceof OrderItemTO) {
			return o.toString().equals(this.toString());
		}

		return false;
	}

	@Override
	public String toString() {
		return this.clz.name() + "_" + this.dataType.name() + "_"
				+ this.orderId;
	}

	public OrderItemTO() {

	}

	/**
	 * Fields outside the resultCode-to-leftHours range, such as id, gameTitle and the boolean
	 * flags, keep their default values in a rebuilt copy.
	 */
	public OrderItemTO(Parcel in) {
		super();
		resultCode = (short) in.readInt();
		token = in.readString();
		orderId = in.readInt();
		itemPrice = in.readInt();
		directChargePrice = in.readString();
		couponPrice = in.readInt();
		orderNo = in.readString();
		orderType = in.readString();
		itemId = in.readString();
		itemTitle = in.readString();
		gameIcon = in.readString();
		createdDate = in.readString();
		differenceDesc = in.readString();
		arbitrateDesc = in.readString();
		arbitrateResult = in.readString();
		notice = in.readString();
		// The OrderState class loader lets the Parcel rebuild the status object, and a status
		// written as null reads back as null.
		orderStatus = in.readParcelable(OrderState.class.getClassLoader());
		leftHours = in.readInt();

	}

	/**
	 * The write order must match the Parcel constructor field for field. Any new field must go at
	 * the same position in both methods.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(resultCode);
		dest.writeString(token);
		dest.writeInt(orderId);
		dest.writeInt(itemPrice);
		dest.writeString(directChargePrice);
		dest.writeInt(couponPrice);
		dest.writeString(orderNo);
		dest.writeString(orderType);
		dest.writeString(itemId);
		dest.writeString(itemTitle);
		dest.writeString(gameIcon);
		dest.writeString(createdDate);
		dest.writeString(differenceDesc);
		dest.writeString(arbitrateDesc);
		dest.writeString(arbitrateResult);
		dest.writeString(notice);
		dest.writeParcelable(orderStatus, flags);
		dest.writeInt(leftHours);
	}

	/**
	 * Android uses CREATOR to rebuild an OrderItemTO through the Parcel constructor.
	 */
	public static final Parcelable.Creator<OrderItemTO> CREATOR = new Parcelable.Creator<OrderItemTO>() {
		@Override
		public OrderItemTO createFromParcel(Parcel source) {
			return new OrderItemTO(source);
		}

		@Override
		public OrderItemTO[] newArray(int size) {
			return new OrderItemTO[size];
		}
	};

}
