/*
 * A goods category node with a name, initial letter and child list, written to and read from a
 * Parcel field by field. Equality uses cId and name; ordering uses the first char of capital.
 */
package com.jaltenor.trade.mall.data.to;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class GoodsCategoryItemTO extends ResTO implements Serializable,
		Comparable {
	public int gameId;
	public int goodsId;//坚果币id==1
	/** 分类名字 */
	public String name;
	public int  cId;//分类id
	public String  capital;		//分类首字母
	/** 二级分类列表 */
	public ArrayList<GoodsCategoryItemTO> items = new ArrayList<GoodsCategoryItemTO>();
	/**
	 * 是否首字母
	 * */
	public boolean isFirst;

	public GoodsCategoryItemTO() {
	}

	/**
	 * Reads fields in the same order writeToParcel writes them; changing one side alone shifts
	 * every later read.
	 */
	public GoodsCategoryItemTO(Parcel in) {
		this.gameId = in.readInt();
		this.goodsId = in.readInt();
		this.name = in.readString();
		this.cId = in.readInt();
		this.capital = in.readString();
		this.items = in.readArrayList(GoodsCategoryItemTO.class.getClassLoader());
		// isFirst travels as a one-element boolean array, matching the one written below.
		boolean[] val = new boolean[1];
		in.readBooleanArray(val);
		this.isFirst = val[0];
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.gameId);
		dest.writeInt(this.goodsId);
		dest.writeString(this.name);
		dest.writeInt(this.cId);
		dest.writeString(this.capital);
		dest.writeList(this.items);
		dest.writeBooleanArray(new boolean[]{this.isFirst});
	}

	/**
	 * Casts without a type check, so any other type throws ClassCastException; a null name throws
	 * NullPointerException.
	 */
	@Override
	public boolean equals(Object o) {
		GoodsCategoryItemTO m = (GoodsCategoryItemTO) o;
		return this.cId== m.cId && this.name.equals(m.name) ;
		}
	
	/**
	 * toString is just the class name, so every instance gets the same hash, which stays
	 * consistent with equals.
	 */
	@Override
	public int hashCode() {
		return this.toString().hashCode() ;
	}
	
	@Override
	public String toString() {
		return GoodsCategoryItemTO.class.getSimpleName();
	}
	/**
	 * Subtracts first chars: 'A' against 'C' gives -2. An empty capital throws
	 * ArrayIndexOutOfBoundsException.
	 */
	@Override
	public int compareTo(Object another) {
		char[] thisCArr = this.capital.toCharArray();
		char[] anotherCArr = ((GoodsCategoryItemTO)another).capital.toCharArray();
		return thisCArr[0] - anotherCArr[0];
	}
	
	public static final Parcelable.Creator<GoodsCategoryItemTO> CREATOR = new Parcelable.Creator<GoodsCategoryItemTO>() { 
		 public GoodsCategoryItemTO createFromParcel(Parcel source) { 
			 return new GoodsCategoryItemTO(source);  
	    } 
		 
		 public GoodsCategoryItemTO[] newArray(int size) {  
			 return new GoodsCategoryItemTO[size];  
		 } 
	};
}
