/*
 * Member profile with an int id, a token, and contact and status fields, all as strings; toString
 * joins the inherited clz and dataType with the id.
 */
package com.jaltenor.trade.mall.data.to;

public class MemberTO extends ResTO {
	public int id;
	public short resultCode;
	public String token;
	public String nickname;
	public String realname;
	public String qq;
	public String phoneNum;
	public String email;
	public String authIDCardStatus;
	public String question;
	public String address;

	@Override
	public String toString() {
		return clz + "_" + dataType + "_" + id;
	}
}
