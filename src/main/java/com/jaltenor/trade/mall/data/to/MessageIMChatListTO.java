/*
 * Holds one chat message, which is either parsed from a response or built locally before it is
 * sent.
 */
package com.jaltenor.trade.mall.data.to;

import android.text.format.DateFormat;

import com.jaltenor.trade.mall.data.Clz;

public class MessageIMChatListTO extends ResTO {

	public static final int SEND_PENDING = 1;
	public static final  int SEND_FAILD = 2;


	/**消息id*/
	public long id;
	/**发信人用户名*/
	public String from;
	/**内容*/
	public String content;

	/**客户端用来区分消息所属的对话的key*/
	public long KeyOrId;

	/**发信时间*/
	public String creatdDate;

	/**消息状态，见SEND_PENDING、SEND_FAILD*/
	public int status;

	/**
	 * The no-argument constructor tags the message with Clz.MessageIMChatTO.
	 */
	public MessageIMChatListTO() {
		clz = Clz.MessageIMChatTO;
	}

	public MessageIMChatListTO(String from, String content, long KeyOrId,
			long creatdDate) {
		// The local id is a negative random value from -999999 to 0. For example, Math.random() of
		// 0.25 gives -250000.
		this.id = (long) (Math.random() * 1000000 * -1);
		this.from = from;
		this.content = content;
		this.KeyOrId = KeyOrId;
		// The creation time in milliseconds is turned into text with the pattern "yyyy-MM-dd
		// kk:mm".
		this.creatdDate = DateFormat.format("yyyy-MM-dd kk:mm", creatdDate)
				.toString();
		// A message built locally always starts as SEND_PENDING.
		this.status = SEND_PENDING;
	}

	@Override
	public int hashCode() {

		return this.toString().hashCode();
	}

	@Override
	public String toString() {
		return this.clz.name() + "_" + this.dataType.name() + "_" + this.id;
	}
}
