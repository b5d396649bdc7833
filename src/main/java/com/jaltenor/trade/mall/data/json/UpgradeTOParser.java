/*
 * Reads client upgrade information from a JSON object into an UpgradeTO marked as a single Item,
 * and reports the Clz.UpgradeTO name as its data type.
 */
package com.jaltenor.trade.mall.data.json;

import com.downjoy.android.base.data.extra.JsonParser;
import com.downjoy.android.base.exception.ParserException;
import com.jaltenor.trade.mall.data.Clz;
import com.jaltenor.trade.mall.data.DataType;
import com.jaltenor.trade.mall.data.to.UpgradeTO;

import org.json.JSONObject;

/**
 * 
 * @desc 客户端升级信息
 *
 */
public class UpgradeTOParser implements JsonParser<UpgradeTO> {

    @Override
    public String getDataType() {
        return Clz.UpgradeTO.name();
    }

    @Override
    public UpgradeTO parseObject(JSONObject jsonObject) throws ParserException {
        UpgradeTO upgradeTO = new UpgradeTO();
        upgradeTO.clz = Clz.UpgradeTO;
        upgradeTO.dataType = DataType.Item;
        upgradeTO.info = jsonObject.optString("info", "");
        // The JSON key is "isForceUpdate" while the field is isForceUpgrade. A missing key gives
        // -1, and the int is narrowed to short.
        upgradeTO.isForceUpgrade = (short) jsonObject.optInt("isForceUpdate", -1);
        upgradeTO.upgradeUrl = jsonObject.optString("upgradeUrl", "");
        upgradeTO.versionName = jsonObject.optString("versionName", "");
        // -1 marks a missing versionCode or updateMode.
        upgradeTO.versionCode = jsonObject.optInt("versionCode", -1);
        upgradeTO.updateMode = jsonObject.optInt("updateMode", -1);
        return upgradeTO;
    }

}
