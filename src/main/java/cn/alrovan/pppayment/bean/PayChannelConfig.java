package cn.alrovan.pppayment.bean;

/**
 * 
 *         支付渠道
 */
public class PayChannelConfig {

	/**
	 * Plain public-field holder; version defaults to "1" and status to 0.
	 */
	public String payerId; // payerId
	public String payerName; // 名字
	public String channelUrl; // url
	public String channelVersion = "1";
	public int channelStatus = 0; // 状态
	public String channelRemark; // 备注

}
