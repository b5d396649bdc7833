/*
 * Holds the title, game id, sub-category id and selected index of goods being listed for sale. It
 * supports both Parcelable and Serializable. equals and hashCode use toString, which joins title,
 * gId and cId and leaves out selectIndex and the ResTO fields.
 */
package com.jaltenor.trade.mall.data.to;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class SellGoodsTO extends ResTO implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * <br>标题
	 */
	public String title;
	/**
	 * <br>游戏id
	 */
	public String gId;
	
	/**
	 * <br>游戏子分类id
	 */
	public String cId;
	
	/**
	 * 选中的index
	 */
	public String selectIndex;
	
	
	
	/**
	 * Two objects with the same title, gId and cId are equal even if selectIndex differs.
	 */
	@Override
	public boolean equals(Object o) {

		if (o instanceof SellGoodsTO) {
			return o.toString().equals(this.toString());
		}

		return false;
	}

	@Override
	public int hashCode() {

		return this.toString().hashCode();
	}

	@Override
	public String toString() {
		// A null field appears as "null". For example, title "A" with gId and cId both null gives
		// "A_null_null".
		return  this.title + "_" + this.gId + "_" + this.cId;
	}

	/**
	 * The fields are read in the order writeToParcel writes them: title, gId, cId, selectIndex.
	 */
	public SellGoodsTO(Parcel in) {
		title = in.readString();
		gId = in.readString();
		cId = in.readString();
		selectIndex = in.readString();
	}
	
	public SellGoodsTO(){
		
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(gId);
		dest.writeString(cId);
		dest.writeString(selectIndex);

	}

	/**
	 * Android uses CREATOR to rebuild a SellGoodsTO through the Parcel constructor.
	 */
	public static final Parcelable.Creator<SellGoodsTO> CREATOR = new Parcelable.Creator<SellGoodsTO>() {
		@Override
		public SellGoodsTO createFromParcel(Parcel source) {
			return new SellGoodsTO(source);
		}

		@Override
		public SellGoodsTO[] newArray(int size) {
			return new SellGoodsTO[size];
		}
	};


}
