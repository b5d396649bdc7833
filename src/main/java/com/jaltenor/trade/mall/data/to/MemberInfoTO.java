/*
 * Member profile response with the balance, identity-verification flags and profile data. hashCode
 * comes from toString, which joins clz, dataType and realname, so two profiles with the same real
 * name hash alike.
 */
package com.jaltenor.trade.mall.data.to;

public class MemberInfoTO extends ResTO {
	public boolean autoRegisteredUser;
	public String availBalance; //账户余额
	public boolean hasIdCardNo; //是否添加身份证号码
	public boolean hasIdCardPic; //是否添加身份证照片
	public boolean hasPayPwd; //是否有支付密码
	public long id; //用户ID
	public int idCardPicStatus; //身份证照片状态
	public String nickname;
	public String phoneNum;
	public String realname;
	public short resultCode;
	public String showIconUrl;
	public String token;
	public String username;
	public int gender = -1; //用户性别，默认-1

	@Override
	public int hashCode() {
		return this.toString().hashCode();
	}

	@Override
	public String toString() {
		return this.clz.name() + "_" + this.dataType.name() + "_" + this.realname;
	}
}
