package com.jaltenor.trade.mall.data.to;

import com.jaltenor.trade.mall.data.Clz;

import java.util.List;

public class IMSessionKeyTO extends ResTO{
	public String sessionKey;//String	会话id	相对参数
	public String tabname;//String	相对表名	相对参数
	public String server;//String	收/发件方会话(nn,原有通过ssid获取)	发 件 : user = $1FROM = $2。其中$1  为ssid(卖方，需要root) $2 为发件人昵称 （买方）;收  件 : user = $1TO=$2。其中 $1 为 ssid ( 买 方 ) ， $ 2 为 * ( 卖 方 卖 任 意 东西) 或者具体ssid(卖方出 售特殊)   。	来自接口文档
	public String presence;//String	在线状态	在线1 离线0	0	等于1则需要主动刷 新
	public String itemIntro;//String	交易描述	交易内容，部分特殊	0	
	public String itemName;//String	交易名称	显示给卖方	0	
	public String serverName;//String	游戏区服标识	定位到具体区服	0	
	public String iconUri;//String	图片(icon)地址	用于收/发件方标识	0	
	public String itemPrice;//String	交易价格
	public String itemTitle;//String	交易标题
	public List<String> goodsIcons;
	public boolean manualReefresh;
	public int unreadCnt;//未读条数
	/**
	 * Sets clz for this type when the object is created.
	 */
	public IMSessionKeyTO(){super();this.clz = Clz.IMSessionKeyTO;}
	
	@Override
	public int hashCode() {  
		return this.toString().hashCode();
	}
	
	@Override
	public String toString() {   
		// Builds the hash key from session fields, without class or data type. unreadCnt,
		// goodsIcons and manualReefresh are left out, so a change in the unread count keeps the
		// same hash.
		return 	tabname+
				"_"+server+
				"_"+sessionKey+
				"_"+presence+
				"_"+itemIntro+
				"_"+itemName+
				"_"+serverName+
				"_"+iconUri+
				"_"+itemPrice+
				"_"+itemTitle
				;
	}
}
