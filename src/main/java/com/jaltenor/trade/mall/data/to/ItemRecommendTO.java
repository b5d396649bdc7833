/*
 * One recommended item, equal to another by a text key of clz, dataType and id.
 */
package com.jaltenor.trade.mall.data.to;

public class ItemRecommendTO  extends ResTO{
	  
	public short resultCode; //请求结果  
	public String token; // 当前有效期内的 token，需要缓存；
	public long id;  // 相关物品 ID
	public String title; // 物品标题
	public String icon; // 物品图片
	public String server; // 游戏服务器
	public String name ; // 游戏名称
	public String price; // 游戏物品实际金额
	public String type; //游戏类型

	/**
	 * instanceof gives false for null and other types; title, price and token do not count toward
	 * equality.
	 */
	@Override
	public boolean equals(Object o) {  
		if(o instanceof ItemRecommendTO){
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
				   "_"+id;
	}
}
