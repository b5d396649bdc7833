/*
 * Carries one goods listing in a list, with price, stock, status and display fields. Equality and
 * hashing both go through toString, which is keyed on the inherited clz and dataType names and the
 * numeric id.
 */
package com.jaltenor.trade.mall.data.to;

public class SellingInfoListTO extends ResTO {

	public long id;
	public short resultCode;
	public String token;
	
	public String gameId;
	public int goodsId;
	public String goodsName;
	public String title;
	public String server;
	public String type;
	
	public int price;
	public String statusTitle;
	public String gameName;
	public String gameLogo;
	public String createdDate;
	
	public int imageNum;
	public String icon;
	public String expireDate;
	public int stockCnt;
	public int status;
	public int sellStatus;
	public boolean isFavor;
	public boolean isStock;
	public boolean isOnlineTrade;
	public boolean canBargain;
	
	@Override
	public int hashCode() {
		return toString().hashCode();
	}
	
	@Override
	public String toString() {
		// For example, id 42 gives a key ending in "_42", so fields other than these three never
		// affect equality.
		return clz.name() + "_" + dataType.name() + "_" + id;
	}
	
	@Override
	public boolean equals(Object object) {
		return (object instanceof SellingInfoListTO) ? object.toString().equals(toString()) : false;
	}

}
