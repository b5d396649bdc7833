/*
 * Maps one shipping-address JSON object to an AddressTO marked as a single item, reading every key
 * with a default so absent keys yield "" for text and -1 for id and resultCode.
 */
package com.jaltenor.trade.mall.data.json;

import com.downjoy.android.base.data.extra.JsonParser;
import com.downjoy.android.base.exception.ParserException;
import com.jaltenor.trade.mall.data.Clz;
import com.jaltenor.trade.mall.data.DataType;
import com.jaltenor.trade.mall.data.to.AddressTO;

import org.json.JSONObject;

/**
 * 返回收货地址的实体
 * 
 */
public class AddressTOParser implements JsonParser<AddressTO> {

    @Override
    public String getDataType() {
        return Clz.AddressTO.name();
    }

    @Override
    public AddressTO parseObject(JSONObject o) throws ParserException {
        AddressTO addressTO = new AddressTO();
        addressTO.dataType = DataType.Item;
        addressTO.clz = Clz.MemberTO;
        // The short cast keeps only the low 16 bits of resultCode, and -1 stands for a missing
        // code; likewise an id of -1 means the response carried no numeric id.
        addressTO.resultCode = (short) o.optInt("resultCode", -1);
        addressTO.token = o.optString("token", "");
        addressTO.id = o.optInt("id", -1);
        addressTO.name = o.optString("name", "");
        addressTO.province = o.optString("province", "");
        addressTO.city = o.optString("city", "");
        addressTO.district = o.optString("district", "");
        addressTO.street = o.optString("street", "");
        addressTO.postcode = o.optString("postcode", "");
        addressTO.phone = o.optString("phone", "");
        addressTO.resultMsg = o.optString("resultMsg", "");
        return addressTO;
    }

}
