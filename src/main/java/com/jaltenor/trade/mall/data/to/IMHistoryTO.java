package com.jaltenor.trade.mall.data.to;

import java.util.List;

public class IMHistoryTO extends ResTO{
	public short resultCode;//int	结果码	区分是否成功
	public String token;
	public String presence;//String	在线状态	在线:1!!离线:0
	public String sessionKey;//String	更新响应的sessionKey	相对参数
	public List<IMChatItemTO> tweets;//Arrays ［IMChatItemTO］	消息记录	最新消息时间
	
	@Override
	public int hashCode() {  
		// The hash covers class, data type and sessionKey; the tweet list is left out.
		return this.toString().hashCode();
	}
	
	@Override
	public String toString() {   
		return this.clz.name()+
				"_"+dataType.name()+
			   "_"+sessionKey;
	}
}
