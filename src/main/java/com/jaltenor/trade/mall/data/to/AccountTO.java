/*
 * Account summary reply: balances and credit points arrive as strings, the buyer and seller counts
 * as ints, and booleans cover selling and withdrawal.
 */
package com.jaltenor.trade.mall.data.to;

import java.util.List;

public class AccountTO extends ResTO {
	public short resultCode;
	public String token;
	public String availBalance;
	public String unavailBalance;
	public String salerCreditUrl;
	public String salerCreditTitle;
	public String salerCreditPoint;
	public String buyerCreditUrl;
	public String buyerCreditTitle;
	public String buyerCreditPoint;
	public String payPasswordAuthUrl;
	public String sellingTips;
	public String agreement;
	public String score;
	public int buyerReceivingCnt;
	public int buyerInspectionCnt;
	public int buyerArbitratingCnt;
	public int sellerBargainedCnt;
	public int sellerOrderCnt;
	public int remitStep;
	public boolean canSell;
	public boolean hasWithdraw;
	public boolean hasTodayWithdraw;
	public List<String> accountAuthUrl;

	@Override
	public String toString() {
		// Joins ResTO's clz and dataType with the available balance, separated by underscores.
		return clz + "_" + dataType + "_" + availBalance;
	}
}
