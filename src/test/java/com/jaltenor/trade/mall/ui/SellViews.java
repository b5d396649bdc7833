package com.jaltenor.trade.mall.ui;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltenor.trade.mall.R;

import org.robolectric.shadows.ShadowDialog;

/** Reading and working the sell and order screens in the tests: texts, tab pages, list rows, the app's dialogs. */
class SellViews {
	static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v == null || v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append(" | ");
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	/** The view of a tab's fragment, once the pager has made it. */
	static View page(IndicatorFragmentActivity a, int tab) {
		android.support.v4.app.Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + a.mPager.getId() + ":" + tab);
		return f == null ? null : f.getView();
	}

	static String pageText(IndicatorFragmentActivity a, int tab) {
		return texts(page(a, tab));
	}

	/** The row of the list under root whose texts contain has. */
	static View row(View root, String has) {
		if (root instanceof ListView) {
			for (int i = 0; i < ((ListView) root).getChildCount(); i++) {
				if (texts(((ListView) root).getChildAt(i)).contains(has)) {
					return ((ListView) root).getChildAt(i);
				}
			}
		} else if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View r = row(((ViewGroup) root).getChildAt(i), has);
				if (r != null) {
					return r;
				}
			}
		}
		return null;
	}

	/** The first shown TextView (or Button) under root whose text is text. */
	static TextView find(View root, String text) {
		if (root == null || root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView t = find(((ViewGroup) root).getChildAt(i), text);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	static void click(View root, String text) {
		find(root, text).performClick();
	}

	/** Types input (if any) into the app's latest dialog and presses its OK button. */
	static void dialog(String input) {
		Dialog d = ShadowDialog.getLatestDialog();
		if (input != null) {
			edit(d.getWindow().getDecorView()).setText(input);
		}
		d.findViewById(R.id.dialog_base_ok).performClick();
	}

	static EditText edit(View root) {
		if (root instanceof EditText) {
			return (EditText) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				EditText e = edit(((ViewGroup) root).getChildAt(i));
				if (e != null) {
					return e;
				}
			}
		}
		return null;
	}
}
