/*
 * Builds a form layout description in three levels. ModelViewTO holds goods and group ids, an
 * agreement and two paths, plus field definitions from the "ModelView" array. Each field
 * definition comes from parseModelViewListTO, which in turn fills its option list through
 * parseValuesTO. At every level only JSON-object elements are appended, absent string keys become
 * "" and absent flags become false.
 */
package com.jaltenor.trade.mall.data.json;

import com.downjoy.android.base.data.extra.JsonParser;
import com.downjoy.android.base.exception.ParserException;
import com.jaltenor.trade.mall.data.Clz;
import com.jaltenor.trade.mall.data.DataType;
import com.jaltenor.trade.mall.data.to.ModelViewItemTo;
import com.jaltenor.trade.mall.data.to.ModelViewTO;
import com.jaltenor.trade.mall.data.to.ModelViewValues;
import com.jaltenor.trade.mall.util.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 表单视图配置的json解析类
 */
public class ModelViewTOParser implements JsonParser<ModelViewTO> {
    @Override
    public String getDataType() {
        return Clz.ModelViewTO.name();
    }

    @Override
    public ModelViewTO parseObject(JSONObject object) throws ParserException {
        // 不记录token
        Logger.i("json", "ModelViewTOParser====>>" + object.optJSONArray("ModelView"));
        // Only this top-level object gets a clz. The nested field and option objects get just a
        // dataType.
        ModelViewTO modelViewTO = new ModelViewTO();
        modelViewTO.clz = Clz.ModelViewTO;
        modelViewTO.token = object.optString("token", "");
        modelViewTO.goodsId = object.optString("goodsId", "");
        modelViewTO.sgId = object.optString("sgId", "");
        modelViewTO.groupType = object.optString("groupType", "");
        modelViewTO.agreement = object.optString("agreement", "");
        modelViewTO.path = object.optString("path", "");
        modelViewTO.goodsPath = object.optString("goodsPath", "");
        modelViewTO.resultCode = (short) object.optInt("resultCode", -1);
        modelViewTO.dataType = DataType.Dir; // 列表类型的用Dir

        // The list is created before the array check, so modelViewListTo is empty rather than null
        // when "ModelView" is missing.
        modelViewTO.modelViewListTo = new ArrayList<ModelViewItemTo>();
        JSONArray jsonArray = object.optJSONArray("ModelView");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                ModelViewItemTo modelViewItemTO = new ModelViewItemTo();
                JSONObject j = jsonArray.optJSONObject(i);
                // This logs every element, including ones that are not objects, before the null
                // check skips them.
                Logger.i("json", "=0====>>>length=" + jsonArray.length() + "  "+j);
                if (j != null) {
                	modelViewItemTO = parseModelViewListTO(j);
                    modelViewTO.modelViewListTo.add(modelViewItemTO);
                }
            }
        }

        return modelViewTO;
    }

    /**
     * Builds one field definition. maxLength, regex and the other attributes are kept as the raw
     * strings sent, with no parsing here. required and checked are false when absent.
     */
    private ModelViewItemTo parseModelViewListTO(JSONObject j) {
    	Logger.i("json", "=1==>>" + j.toString());
    	ModelViewItemTo modelViewItemTo = new ModelViewItemTo();
    	modelViewItemTo.dataType = DataType.Item;
    	modelViewItemTo.view=j.optString("view", "");
    	modelViewItemTo.name=j.optString("name", "");
    	modelViewItemTo.title=j.optString("title", "");
    	modelViewItemTo.maxLength=j.optString("maxLength", "");
    	modelViewItemTo.value=j.optString("value", "");
    	modelViewItemTo.regex=j.optString("regex", "");
    	modelViewItemTo.regexError=j.optString("regexError", "");
    	modelViewItemTo.notice=j.optString("notice", "");
    	// optBoolean also accepts the strings "true" and "false"; any other value gives the
    	// fallback false.
    	modelViewItemTo.required=j.optBoolean("required", false);
    	modelViewItemTo.innerValue=j.optString("innerValue", "");
    	modelViewItemTo.url=j.optString("url", "");
    	modelViewItemTo.typeLimit=j.optString("typeLimit", "");
    	modelViewItemTo.showType=j.optString("showType", "");
    	modelViewItemTo.styleType=j.optString("styleType", ""); 
    	modelViewItemTo.content=j.optString("content", "");
    	modelViewItemTo.htmlText=j.optString("htmlText", "");
    	modelViewItemTo.checked=j.optBoolean("checked", false);
    	Logger.i("json", "=2==>>" + modelViewItemTo.view + "_" + modelViewItemTo.name + "_" + modelViewItemTo.title + "_" + modelViewItemTo.regexError);  
    	 
    	// values is set on every field definition, and is empty when "values" is missing, so
    	// callers can iterate it without a null check.
    	modelViewItemTo.values = new ArrayList<ModelViewValues>();
        JSONArray jsonArray = j.optJSONArray("values");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
            	ModelViewValues modelViewValues = new ModelViewValues();
                // Option elements that are not JSON objects are skipped, just like at the field
                // level.
                JSONObject j1 = jsonArray.optJSONObject(i);
                if (j1 != null) {
                	modelViewValues = parseValuesTO(j1);
                    modelViewItemTo.values.add(modelViewValues);
                }
            }
        }
        
        return modelViewItemTo;
	}
    
    /**
     * Builds one selectable option. The id is kept as a string, and isSelected is false when
     * absent.
     */
    private ModelViewValues parseValuesTO(JSONObject j) {
    	ModelViewValues modelViewValues = new ModelViewValues();
    	modelViewValues.dataType = DataType.Item;
    	modelViewValues.name = j.optString("name", "");
        modelViewValues.id = j.optString("id", "");
        modelViewValues.isSelected = j.optBoolean("isSelected", false);
		return modelViewValues;
	}
}
