/*
 * One face-value option of a card, with repository id and original, face and trading prices as
 * strings.
 */
package com.jaltenor.trade.mall.data.to;

public class FacePriceDetialTO extends ResTO{

	public String  repositoryId;
	public String oriPrice; // String//原价 
	public String facePrice ;// String//卡面额
	public String realPrice; // String//交易价格
	
	
	public FacePriceDetialTO (){}
	public FacePriceDetialTO (String repositoryId,String oriPrice,String facePrice,String realPrice){
		this.repositoryId = repositoryId;
		this.oriPrice = oriPrice;
		this.facePrice = facePrice;
		this.realPrice = realPrice;
	}
	
	/**
	 * Hash key is clz, dataType and facePrice; the other prices and repositoryId are left out.
	 */
	@Override
	public int hashCode() {
		return this.toString().hashCode();
	}
	
	@Override
	public String toString() {  
		return this.clz.name()+
			   "_"+dataType.name()+
			   "_"+facePrice;
	}
}
