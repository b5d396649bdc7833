/*
 * Login response with user identity, token and phone state, plus a password kept on the object;
 * hashCode comes from toString, which joins clz, dataType and username.
 */
package com.jaltenor.trade.mall.data.to;

public class LoginTO extends ResTO {

    public String nickname;
    public short resultCode;
    public String token;
    public String resultMsg;
    public int userId;
    public String username;

    public boolean isInitPhoneMember;
    public String phoneNum;

    //用来保存密码
    public String password;


    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {

        return clz.name() + "_" + dataType.name() + "_" + username;
    }
}
