/*
 * One chat message, built either blank with clz set, or locally from sender, text and time,
 * starting as pending.
 */
package com.jaltenor.trade.mall.data.to;

import android.text.format.DateFormat;

import com.jaltenor.trade.mall.data.Clz;

public class IMChatItemTO extends ResTO{
	
	public long   id	;//(long)	消息id
	public String   from	;//(String)	消息发送人号码（对方消息，传对方账号名）
	public String   content	;//(String)	消息内容
	public String   creatdDate	;//(String)	消息发送时间
	
	/**
	 * 不返回 状态1 队列 2 失败 	
	 * */
	public int status;
	public static final int SEND_PENDING = 1;
	public static final int SEND_FAILD = 2;
	
	/**
	 * 接口需要
	 * */
	public long KeyOrId;
     
	public IMChatItemTO(){
		super();
		this.clz = Clz.IMChatItemTO;
	}
	
	public IMChatItemTO(String from, String content,long keyOrId,long createDate) {
		super();
		// Truncation toward zero gives ids from 0 down to -999999; a random value of 0.25 becomes
		// -250000.
		this.id = (long)(Math.random()*-1e6);
		this.from = from;
		this.content = content;
		this.KeyOrId = keyOrId;
		// createDate is epoch milliseconds, rendered down to the minute.
		this.creatdDate =DateFormat.format("yyyy-MM-dd kk:mm", createDate).toString();
		this.status = SEND_PENDING;
	}

	@Override
	public int hashCode() {  
		return this.toString().hashCode();
	}
	
	/**
	 * Key is clz, dataType and id, so hashing follows the message id.
	 */
	@Override
	public String toString() {   
		return this.clz.name()+
				"_"+dataType.name()+
			   "_"+id;
	}
}
