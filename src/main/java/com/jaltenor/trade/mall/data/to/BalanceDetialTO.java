/*
 * One balance change record, with balance, frozen and modified amounts all kept as strings.
 */
package com.jaltenor.trade.mall.data.to;

public class BalanceDetialTO extends ResTO{

    public long id;
    public String createdDate;
    public String memo;
    public String balanceAmount;
    public String frozenAmount;
    public String modifiedBalanceAmount;
    public String modifiedFrozenAmount;
	
	/**
	 * Hash key is clz, dataType and createdDate, so records with the same creation text share a
	 * hash.
	 */
	@Override
	public int hashCode() {
		return this.toString().hashCode();
	}
	
	@Override
	public String toString() {  
		return this.clz.name()+
			   "_"+dataType.name()+
			   "_"+createdDate;  
	}
    
}
