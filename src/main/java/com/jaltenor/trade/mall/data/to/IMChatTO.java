package com.jaltenor.trade.mall.data.to;

import java.util.List;

public class IMChatTO extends ResTO{

	public short resultCode;//int	结果码	1	//成功
	public String resultMsg;//String	结果描述	1	
	public String token;//String	更新响应的TOKEN
	public String sessionKey;//String	更新响应的sessionKey
	public String extInfo;//String	扩展字段	0	
	public String presence;//String	在线状态	1	在线:1!!离线:0
	public List<IMChatItemTO> tweets;//Arrays ［IMChatItemTO］	消息记录	0	最新消息时间。
	
	@Override
	public int hashCode() {  
		// The hash covers class, data type and sessionKey; tweets and presence are left out.
		return this.toString().hashCode();
	}
	
	@Override
	public String toString() {   
		return this.clz.name()+
				"_"+dataType.name()+
			   "_"+sessionKey;
	}
}
