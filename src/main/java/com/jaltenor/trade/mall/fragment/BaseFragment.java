/*
 * Base for page fragments, giving an empty show() hook and a helper that hides the soft keyboard.
 */
package com.jaltenor.trade.mall.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 各页面Fragment的基类
 */
public class BaseFragment extends Fragment {

	/** 所在页面被选中显示时调用，子类需要时重载 */
	public void show() {
	}

	protected void closeSoftKeyBoard() {
		// peekDecorView returns null until the window's decor view exists, and then there is no
		// window token to hide the keyboard from.
		View view = getActivity().getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
