/*
 * Response listing recipients with their new-message counts.
 */
package com.jaltenor.trade.mall.data.to;

import java.util.List;

public class IMNewCntTO extends ResTO{

	public short resultCode;
	public String token;//String	更新响应的TOKEN
	public List<IMNewItemTO> recipients;//Array ［IMNewItemTO］	收件人列表及更新消息条数	
	@Override
	public int hashCode() {  
		return this.toString().hashCode();
	}
	
	/**
	 * The key embeds the recipients list's text, so the hash changes with each element's toString.
	 */
	@Override
	public String toString() {   
		return this.clz.name()+
				"_"+dataType.name()+
			   "_"+recipients;
	}
}
