/*
 * Chat session response with a session key, the list of messages and presence text; hashCode comes
 * from toString, which joins clz, dataType and sessionKey.
 */
package com.jaltenor.trade.mall.data.to;

import java.util.List;

public class MessageIMChatTO extends ResTO {

	public String token;
	/**对话的唯一标识*/
	public String sessionKey;
	/**内容详情列表*/
	public List<MessageIMChatListTO> tweets;
	/**当前状态*/
	public String presence;
	/**扩展信息*/
	public String extInfo;


	public short resultCode;
	public String resultMsg;


	public MessageIMChatTO() {
		super();
	}



	@Override
	public int hashCode() {

		return this.toString().hashCode();
	}

	@Override
	public String toString() {
		return this.clz.name() + "_" + this.dataType.name() + "_" + this.sessionKey;
	}
}
