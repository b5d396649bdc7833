/*
 * Search box that offers past queries as auto-complete suggestions. History is kept in the
 * SEARCH_HISTORY preference as one comma-joined string, newest first. reLoad builds the suggestion
 * adapter from that string, and saveHistory moves the latest query to the front. Touching the
 * field opens the drop-down when history exists, and the keyboard's search action runs search,
 * which saves the query, reloads the suggestions and clears the field.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.util.PreferenceUtil;
import com.jaltenor.trade.mall.util.SuperToast;
import com.jaltenor.trade.mall.util.TextUtils;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;

public class AutoEditTextView extends AutoCompleteTextView {

	private ArrayAdapter<String> adapter;
	private Context mContext;

	public AutoEditTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initAutoComplete(null,this);
	}
	
	public AutoEditTextView(Context context) {
		super(context);
		mContext = context;
		initAutoComplete(null,this);
	}

	private void initAutoComplete(String field, final AutoCompleteTextView auto) {
		// The drop-down is 500 pixels wide, and a threshold of 1 starts suggestions after a single
		// typed character.
		auto.setDropDownWidth(500);
		setDropDownBackgroundResource(R.drawable.bg_base);
		setDropDownVerticalOffset(1);
		adapter = reLoad();
		auto.setAdapter(adapter);
		auto.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		auto.setThreshold(1);

		auto.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent arg1) {
				String longhistory = PreferenceUtil.getInstance(mContext).getString("SEARCH_HISTORY", "");
				if (TextUtils.isNotEmpty(longhistory)) {
					AutoCompleteTextView view = (AutoCompleteTextView) v;
					if (!view.isPopupShowing()) {
						view.showDropDown();
					}
				}
				// Returning false leaves the touch to the normal handling, so the field still
				// takes focus and places its cursor.
				return false;
			}
		});
		auto.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search();
				}
				return false;
			}
		});
	}

	private ArrayAdapter<String> reLoad() {
		// An empty preference splits into one empty string, so the adapter then holds a single
		// blank entry; the trailing comma that saveHistory writes is dropped by split.
		String[] hisArrays = PreferenceUtil.getInstance(mContext).getString("SEARCH_HISTORY", "").split(",");
		if (hisArrays.length <= 5) {
			adapter = new ArrayAdapter<String>(mContext, R.layout.search_item, hisArrays);
		}
		// The adapter shows at most the 5 newest entries. A fresh adapter is built each time,
		// from the list cut to 5 entries when it is longer.
		if (hisArrays.length > 5) {
			String[] newArrays = new String[5];
			System.arraycopy(hisArrays, 0, newArrays, 0, 5);
			adapter = new ArrayAdapter<String>(mContext, R.layout.search_item, newArrays);
		}
		return adapter;
	}

	public void search() {
		String key = this.getText().toString();
		// Empty input only shows a toast and leaves the history and the text unchanged.
		if (TextUtils.isEmpty(key)) {
			SuperToast.show("关键字不能为空");
		} else {
			saveHistory(this);
			adapter = reLoad();
			setAdapter(adapter);
			setText("");
			clearFocus();
		}
	}

	private void saveHistory(AutoCompleteTextView auto) {
		String text = auto.getText().toString();
		PreferenceUtil pu = PreferenceUtil.getInstance(mContext);
		String[] keys = pu.getString("SEARCH_HISTORY", "").split(",");
		// Example: stored "a,b,c," with query "b" gives [a, b, c], then [a, c], then [b, a, c],
		// which is saved as "b,a,c,".
		LinkedList<String> linkedList = new LinkedList<String>(Arrays.asList(keys));
		Iterator<String> iterator = linkedList.iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			// Only the first equal entry is removed before the query is put at the front.
			if (text.equals(key)) {
				iterator.remove();
				break;
			}
		}
		linkedList.addFirst(text);
		StringBuilder sb = new StringBuilder();
		for (String s : linkedList) {
			sb.append(s);
			sb.append(",");
		}
		pu.saveString("SEARCH_HISTORY", sb.toString());
	}
}
