/*
 * One advertisement entry, with a hash taken from a text key.
 */
package com.jaltenor.trade.mall.data.to;

import java.io.Serializable;

public class AdvItemTO extends ResTO implements Serializable {

	private static final long serialVersionUID = 1L;
	public long id; 
	public String icon; 
	public String url; 
	public String title; 
	public String showDate; 
	public String discription; 
	public String channl;
	
	/**
	 * The hash comes from toString, so only clz, dataType, id, icon, url and title affect it;
	 * showDate, discription and channl do not.
	 */
	@Override
	public int hashCode() { 
		return toString().hashCode();
	}
	
	@Override
	public String toString() {  
		return this.clz.name()+"_"+
			   "dataType:"+this.dataType.name()+"_"+
			   "id:"+this.id+"_"+
			   "icon:"+this.icon+"_"+
			   "url:"+this.url+"_"+
			   "title:"+this.title; 
	}
}
