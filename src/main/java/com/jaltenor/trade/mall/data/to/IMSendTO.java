package com.jaltenor.trade.mall.data.to;

/**
 * Send response. Its field comment marks resultCode as unused.
 */
public class IMSendTO extends ResTO{
	public short resultCode;//发送结果码	8	未使用
	public String token;//String	更新响应的TOKEN
	
	
}
