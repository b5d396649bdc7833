/*
 * Copies a login response into a LoginTO: result code, token, account names, phone number,
 * password, result message and the isInitPhoneMember flag. Each field gets -1, 0, false or "" when
 * its key is absent.
 */
package com.jaltenor.trade.mall.data.json;

import com.downjoy.android.base.data.extra.JsonParser;
import com.downjoy.android.base.exception.ParserException;
import com.jaltenor.trade.mall.data.Clz;
import com.jaltenor.trade.mall.data.to.LoginTO;
import com.jaltenor.trade.mall.util.Logger;

import org.json.JSONObject;

public class LoginTOParser implements JsonParser<LoginTO> {

	@Override
	public String getDataType() {
		return Clz.LoginTO.name();
	}

	@Override
	public LoginTO parseObject(JSONObject o) throws ParserException {
		// the response carries token and password, so only the result code is logged
		Logger.i("parser", "登录===>"+o.optInt("resultCode", -1));
		LoginTO t=new LoginTO();
		t.clz=Clz.LoginTO;
		t.resultCode=(short)o.optInt("resultCode", -1);
        t.token=o.optString("token", "");
		t.username=o.optString("username", "");
		t.nickname=o.optString("nickname", "");
		// The user id comes from the response key "id" and is 0 when missing.
		t.userId=o.optInt("id", 0);
		
		t.phoneNum=o.optString("phoneNum", "");
		t.password=o.optString("password", "");
		t.resultMsg=o.optString("resultMsg", "");
		t.isInitPhoneMember=o.optBoolean("isInitPhoneMember", false);
		
		return t;
	}

}
