/*
 * One withdrawal account with its owner's details, fee notice and amount.
 */
package com.jaltenor.trade.mall.data.to;

public class WithdrawAccountInfoTO extends ResTO {
    public int id;
    /**
     * 账户类型
     */
    public String type;
    /**
     * 账户号码
     */
    public String account;
    /**
     * 银行名称
     */
    public String bankName;
    public String feeNotice;
    public String name;
    public String phoneNum;
    public int amount;
}
