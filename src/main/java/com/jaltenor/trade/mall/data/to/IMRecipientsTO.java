package com.jaltenor.trade.mall.data.to;

import com.jaltenor.trade.mall.data.Clz;

import java.util.List;

public class IMRecipientsTO extends ResTO{
	

	public short resultCode;
	public String token;//String	更新响应的TOKEN
	public String content;//String	会话内容	组装信息内容	0	
	public String uploadUrl;//String	上传截图url	截图时请求	0	
	public String nickname;//String	收/发件方名称	收件:user=$1&TO=$2 其 中$1为系统分配名称，$2 为收件人昵称,
	  //收件人不得为空，且收件人 nn/ssid 需存在;发件: user=$1&FROM=$2 其中$1 为系统分配名称，$2 为发件人昵 称，收件人不必填写;收/发件 方送交易ID交易，不能有收 件方。	6	
	public List<IMSessionKeyTO> recipients;
   
	public IMRecipientsTO(){
		super();
		// Sets clz so that toString's clz.name() has a value.
		this.clz = Clz.IMRecipientsTO;
	}
	@Override
	public int hashCode() {  
		return this.toString().hashCode();
	}
	
	@Override
	public String toString() {   
		return this.clz.name()+
				"_"+dataType.name()+
			   "_"+recipients;
	}
	
	public int getUnreadTotalCnt() {
		// Sums unreadCnt over all sessions and gives 0 when recipients is null. For example,
		// sessions with 2 and 3 unread give 5.
		int unreadTotalCnt = 0;
		if(recipients!=null){
			for (IMSessionKeyTO imSessionKeyTO : recipients) {
				unreadTotalCnt += imSessionKeyTO.unreadCnt;
			}
		}
		return unreadTotalCnt;
	}
}
