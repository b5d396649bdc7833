/*
 * A named game module with its url.
 */
package com.jaltenor.trade.mall.data.to;

import java.io.Serializable;

public class GameModulesItemTo extends ResTO implements Serializable{
	/**
	 * 游戏模块
	 */
	private static final long serialVersionUID = 1L;
	public String name;
	public String url; 
	   
	@Override
	public int hashCode() {  
		return this.toString().hashCode();
	}
	
	/**
	 * The name ends this key, and AreaListTO's key embeds it through its module list.
	 */
	@Override
	public String toString() {
		return this.clz.name()+
			   "_"+dataType.name()+
			   "_"+name;    
	}
}
