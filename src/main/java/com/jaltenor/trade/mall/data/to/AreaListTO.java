/*
 * Holds a game's area data; equality and hash both use a text key of clz, dataType and the module
 * list.
 */
package com.jaltenor.trade.mall.data.to;

import java.io.Serializable;
import java.util.ArrayList;

public class AreaListTO extends ResTO implements Serializable{
	/**
	 * 区域列表
	 */
	private static final long serialVersionUID = 1L;
	public short resultCode; 
	public String token; 
	public String id; 
	public String gameName; 
	public String gameLogo; 
	public String num;//主界面是否显示合区提示：1表示显示、0表示不显示
	public String picUrl;
	/**
	 * 是否只支持一个客户端
	 * */
	public boolean isOnlyClient;
	// [{GameModulesItem 数组}]
	public ArrayList<GameModulesItemTo> gameModulesList;
	
	/**
	 * Equal keys need module lists that render alike, element by element through
	 * GameModulesItemTo.toString, so id, token and gameName play no part; non-AreaListTO objects
	 * and null give false.
	 */
	@Override
	public boolean equals(Object o) {
		if(o instanceof AreaListTO){
			return o.toString().equals( this.toString());
		}
		return false;
	}
	
	@Override
	public int hashCode() {  
		return this.toString().hashCode();
	}
	
	@Override
	public String toString() {  
		return this.clz.name()+
			   "_"+dataType.name()+
			   "_"+gameModulesList;
	}
}
