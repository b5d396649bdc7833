/*
 * ControlsViewManger compares each model item's view field against these tags with exact,
 * case-sensitive equals to choose which control to build; any other tag builds nothing.
 */
package com.jaltenor.trade.mall.ui.widget.controls;

public class ControlsConstant {
	public static final String TYPE_TEXT_VIEW = "TextView";
	public static final String TYPE_EDIT_TEXT = "EditText";
	public static final String TYPE_SPINNER = "Spinner";
	public static final String TYPE_IMAGE_VIEW = "ImageView";
	public static final String TYPE_RADIO_BUTTON = "RadioButton";
	public static final String TYPE_QA_VIEW = "QAView";
	/*****
	 *   不同的控件类型
	 *   1.静态的TextView 类型---在进行界面控件处理时可以忽略
	 *   2.EditTextView类型--可编辑的类型
	 *   3.光标对话框下拉显示  spinnerView-类型
	 */
}
