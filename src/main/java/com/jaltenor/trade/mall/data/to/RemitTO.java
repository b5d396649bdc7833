/*
 * Remittance response with bank, account, amount and status details, hashed by clz, dataType and
 * bankName.
 */
package com.jaltenor.trade.mall.data.to;

public class RemitTO extends ResTO{
	public String bankName;
	public String remitAccountName;
	public String remitAccountNo;
	public String money;
	public String remitBank;//汇款银行
	public String remitBankOfDeposit;//汇款账号的开户行
	public short resultCode;
	public String status;
	public String token;
	
	@Override
	public int hashCode() {
		return this.toString().hashCode();
	}

	@Override
	public String toString() {
		return this.clz.name() + "_" + this.dataType.name() + "_" + this.bankName;
	}
}
