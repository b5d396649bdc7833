package com.jaltenor.trade.mall.data.to;

public class FavorListItemTO extends ResTO {

	public short resultCode; //请求结果  现定义成功0 失败 -10
	public String token; // 当前有效期内的 token，需要缓存；
	public long id;  // 收藏信息ID
	public String title; // 物品标题
	public String icon; // 物品图片
	public String gameName; // 游戏名称
	public String server; // 游戏服务器
	public String gameLogo; // 游戏 logo
	public String price;  // 物品价格
	public String type; //  物品类型
	public ItemInfoStatusTo favorItemInfoStatus; // 物品状态信息
	public String gameId; //  游戏 ＩＤ
	public String itemId; //  物品 ＩＤ
	
	@Override
	public boolean equals(Object o) {  
		// Equal when class, data type and id match; token, price and status do not count.
		if(o instanceof FavorListItemTO){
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
