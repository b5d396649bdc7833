/*
 * Holds one input field of a form view, with its label, value, choices, validation settings and
 * display flags. Both hashCode and equals rely on the toString key, which joins the inherited clz
 * and dataType names with view.
 */
package com.jaltenor.trade.mall.data.to;

import java.util.List;

public class ModelViewItemTo extends ResTO {

	public short resultCode;
	public String token;
	public String title;
	public String name;
	public String value;
	public List<ModelViewValues> values;
	public String view;
	public String regex;
	public String maxLength;
	public boolean required;
	public String regexError;
	public String notice;
	
	/*
		url //图片
		styleType //样式类型  可选择则为1  不可选为0
		innerValue //二级数据  当styleType是1时与二级数据分对应
		showType //出售价格是否显示  0为不显示
	*/
	public String url;
	public String styleType;
	public String innerValue;
	public String showType;
	public String typeLimit;
	public String content;
	public String htmlText;
	public boolean checked;
	
	@Override
	public int hashCode() {
		return toString().hashCode();
	}
	
	@Override
	public String toString() {
		return clz.name() + "_" + dataType.name() + "_" + view;
	}
	
	@Override
	public boolean equals(Object object) {
		// Only the key is compared, so two items with the same view but different name or value
		// count as equal.
		return (object instanceof ModelViewItemTo) ? object.toString().equals(toString()) : false;
	}
}
