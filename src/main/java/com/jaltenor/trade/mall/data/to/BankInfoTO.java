/*
 * Pairs a bank's numeric id with its name, plus ResTO's shared fields.
 */
package com.jaltenor.trade.mall.data.to;

public class BankInfoTO extends ResTO{
	public int id;
	public String name;
}
