/*
 * One card product with its icon, notice and list of face-price options.
 */
package com.jaltenor.trade.mall.data.to;

import java.util.List;

public class CardListDetailTO extends ResTO {
	public int id ; 
	public String icon;  
	public String title ;
	public String notice ;  
	public List<FacePriceDetialTO> facePrices;
	
	/**
	 * Hashes on clz, dataType and title only.
	 */
	@Override
	public int hashCode() {
		return this.toString().hashCode();
	}
	
	@Override
	public String toString() {  
		return this.clz.name()+
			   "_"+dataType.name()+
			   "_"+title;
	} 
}
