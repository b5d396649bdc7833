/*
 * Copies a member-info response into one MemberInfoTO, covering balance, names, phone number,
 * verification flags and id, with -1, false or "" for absent keys.
 */
package com.jaltenor.trade.mall.data.json;

import com.downjoy.android.base.data.extra.JsonParser;
import com.downjoy.android.base.exception.ParserException;
import com.jaltenor.trade.mall.data.Clz;
import com.jaltenor.trade.mall.data.DataType;
import com.jaltenor.trade.mall.data.to.MemberInfoTO;

import org.json.JSONObject;

public class MemberInfoTOParser  implements JsonParser<MemberInfoTO> {

	@Override
	public String getDataType() {
		return Clz.MemberInfoTO.name();
	}

	@Override
	public MemberInfoTO parseObject(JSONObject o) throws ParserException {
		MemberInfoTO t=new MemberInfoTO();
		t.dataType=DataType.Item;
		t.clz=Clz.MemberInfoTO;
		t.resultCode=(short)o.optInt("resultCode", -1);
		t.token=o.optString("token", "");
		t.availBalance=o.optString("availBalance", "");
		
		t.username=o.optString("username", "");
		t.realname=o.optString("realname", "");
		t.phoneNum=o.optString("phoneNum", "");
		
		t.hasIdCardNo=o.optBoolean("hasIdCardNo", false);
		t.hasPayPwd=o.optBoolean("hasPayPwd", false);
		t.autoRegisteredUser=o.optBoolean("autoRegisteredUser", false);
		
		t.idCardPicStatus=o.optInt("idCardPicStatus", -1);
		t.id=o.optLong("id", -1);
		// These two reads have no explicit default: a missing nickname becomes an empty string and
		// a missing gender becomes 0.
		t.nickname = o.optString("nickname");
		t.gender = o.optInt("gender");
		return t;
	}

}
