/*
 * Copies a member-profile response into one MemberTO; every text field defaults to "", and the
 * result code and id default to -1, when absent.
 */
package com.jaltenor.trade.mall.data.json;

import com.downjoy.android.base.data.extra.JsonParser;
import com.downjoy.android.base.exception.ParserException;
import com.jaltenor.trade.mall.data.Clz;
import com.jaltenor.trade.mall.data.DataType;
import com.jaltenor.trade.mall.data.to.MemberTO;

import org.json.JSONObject;

public class MemberTOParser  implements JsonParser<MemberTO> {

	@Override
	public String getDataType() {
		return Clz.MemberTO.name();
	}

	@Override
	public MemberTO parseObject(JSONObject o) throws ParserException {
		MemberTO t=new MemberTO();
		t.dataType=DataType.Item;
		t.clz=Clz.MemberTO;
		t.resultCode=(short)o.optInt("resultCode", -1);
		t.token=o.optString("token", "");
		t.realname=o.optString("realname", "");
		t.qq=o.optString("qq", "");
		t.phoneNum=o.optString("phoneNum", "");
		t.email=o.optString("email", "");
		
		// authIDCardStatus is kept as a string, not a number.
		t.authIDCardStatus=o.optString("authIDCardStatus", "");
		t.question=o.optString("question", "");
		t.address=o.optString("address", "");
		
		t.id=o.optInt("id", -1);
		t.nickname=o.optString("nickname", "");
		
		return t;
	}

}
