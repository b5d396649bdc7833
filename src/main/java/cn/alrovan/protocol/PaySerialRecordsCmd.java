package cn.alrovan.protocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取支付交易流水记录命令照口
 * 
 */
public class PaySerialRecordsCmd extends Cmd {
	
	// 支付方式名称(payname)
	private String payName = "";

	//支付方式编号(paytypeid)
	private String payTypeId = "";

	/**
	 * 构造
	 * 
	 */
	public PaySerialRecordsCmd() {
		// The command name is fixed rather than passed in as in the other commands.
		this.cmdName = "paySerialRecords";
	}

	/**
	 * @return the payName
	 */
	public String getPayName() {
		return payName;
	}

	/**
	 * @param payName
	 *            the payName to set
	 */
	public void setPayName(String payName) {
		this.payName = payName;
	}

	/**
	 * Sends payname and paytypeid, which default to empty strings.
	 */
	public void fillRequest(JSONObject data) throws JSONException {
		if (data != null) {
			data.put("payname", payName);
            data.put("paytypeid", payTypeId);
		}
	}

	/**
	 * @return the payTypeId
	 */
	public String getPayTypeId() {
		return payTypeId;
	}

	/**
	 * @param payTypeId
	 *            the payTypeId to set
	 */
	public void setPayTypeId(String payTypeId) {
		this.payTypeId = payTypeId;
	}

	@Override
	public void parseResult(JSONObject responseData) {

	}

}
