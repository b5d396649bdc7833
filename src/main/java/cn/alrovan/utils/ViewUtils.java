/*
 * Static helpers for Android views: they measure list heights, build dialogs and coloured spans,
 * render views or layouts into bitmaps, hide the keyboard, reset form inputs and widen touch
 * targets. Most act directly on the views passed in. expandTouchArea hands its work to
 * TouchAreaExpander by posting it to the parent, so it runs after pending layout. The bitmap
 * helpers rely on the view drawing cache.
 */
package cn.alrovan.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.IBinder;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Checkable;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TimePicker;

@SuppressWarnings({ "deprecation", "unused" })
public class ViewUtils {
	
	/**
	 * @description 返回listView的实际高度
	 * @param listView
	 * @return listview的实际高度
	 */
	public static int getListViewHeight(ListView listView) {
		// Each item is built fresh, with no recycled view, and measured unspecified, so the sum is
		// the items' natural heights; dividers and list padding are not added. A null adapter
		// gives 0.
		ListAdapter listAdapter = listView.getAdapter();
		int totalHeight = 0;
		if (listAdapter != null) {
			for (int index = 0; index < listAdapter.getCount(); index++) {
				View listItem = listAdapter.getView(index, null, listView);
				listItem.measure(
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				totalHeight += listItem.getMeasuredHeight();
			}
		}
		return totalHeight;
	}
	

	public static AlertDialog.Builder buildAlertDialog(Context context,String msg) {
		// Same as the titled version with a null title.
		return buildAlertDialogWithTitle(context,null, msg);
	}
	
	public static AlertDialog.Builder buildAlertDialogWithTitle(Context context,String title, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
					.setTitle(title).setMessage(msg);
		return builder;
	}
	
	/**
	 * 在位图上画价格文字
	 * 
	 * @param mScreenWidth
	 * @param ScreenHeight
	 */
	public static Bitmap drawPriceOnBitmap(int mScreenWidth,
			int ScreenHeight, Bitmap qrBitmap, String price) {
		// 创建画笔
		Paint paint = new Paint();
		// The output is exactly the given size, and qrBitmap is drawn unscaled at the top-left, so
		// anything beyond that size is clipped. The price text starts at x = width - width/7 with
		// its baseline at y = height - height/15; for 700x1500 that is (600, 1400).
		Bitmap backgroundMap = null;
		backgroundMap = Bitmap.createBitmap(mScreenWidth, ScreenHeight,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(backgroundMap);
		canvas.drawBitmap(qrBitmap, 0, 0, paint);

		// 画价格
		Paint paintPrice = new Paint();
		// 设置画笔的大小
		paintPrice.setTextSize(50);
		// 设置画笔的颜色
		paintPrice.setColor(Color.WHITE);
		//计算画笔的参数
		String mPrice = "¥" + price;
		Paint paints = new Paint();
		Rect rect = new Rect();
		paints.getTextBounds(mPrice, 0, 1, rect);
		int priceWidthOfAll = rect.width();
		int priceHeightOfAll = rect.height();
		//摆放文字
		canvas.drawText(mPrice, mScreenWidth - mScreenWidth / 7,
				ScreenHeight - ScreenHeight / 15, paintPrice);

		return backgroundMap;
	}
	
	/**
	 * 将View还原化为Bitmap
	 * @param context
	 * @param layoutId 需要显示在手机屏幕的View
	 * @return 显示在手机上的bitmap
	 */
	public static Bitmap viewToBitmap(Context context, int layoutId) {
		// Inflated with no parent, so the root's XML layout params are not applied; the view is
		// measured unspecified and laid out at its natural size. The returned bitmap is the view's
		// own drawing cache, not a copy.
		LayoutInflater inflaterResult = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View vResult = inflaterResult.inflate(layoutId, null);
		vResult.setDrawingCacheEnabled(true);
		vResult.measure(
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		vResult.layout(0, 0, vResult.getMeasuredWidth(),
				vResult.getMeasuredHeight());
		vResult.buildDrawingCache();
		Bitmap qrBitmap = vResult.getDrawingCache();
		return qrBitmap;
	}
	
	public static SpannableStringBuilder buildPriceSpannable(Context context,
			int start, int end, String value, int color) {
		// context is not used; this only colours value between start and end.
		SpannableStringBuilder ssb = colorSpan(value, start, end,
				color);
		return ssb;
	}
	
	public static SpannableStringBuilder colorSpan(String text, int keyStart,
			int keyEnd, int color) {
		SpannableStringBuilder ssb = new SpannableStringBuilder(text);
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
		// start is inclusive and end exclusive; EXCLUSIVE_EXCLUSIVE means text later inserted at
		// either edge is not coloured. Indexes outside the text throw.
		ssb.setSpan(colorSpan, keyStart, keyEnd,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ssb;
	}
	
	public static LayoutInflater getInflater(Context context) {
		// An Activity's own inflater keeps its theme and factories; other contexts fall back to
		// the system service.
		return (context instanceof Activity) ? ((Activity) context)
				.getLayoutInflater() : (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public static void hideKeyboard(Context context, IBinder windowToken) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
		imm.hideSoftInputFromWindow(windowToken,
				InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	public static void resetView(final View view) {
		// Spinners return to position 0, EditTexts are cleared and Checkables unchecked; any other
		// view is left as it is.
		if (view instanceof Spinner) {
			((Spinner)view).setSelection(0);
		} else if (view instanceof EditText) {
			((EditText)view).setText(null);
		} else if (view instanceof Checkable){
			((Checkable)view).setChecked(false);
		}
	}
	
	public static void expandTouchArea(View view, View touchAnchor, int topPlus,
			int bottomPlus, int leftPlus, int rightPlus) {
		// The cast assumes the parent is a View; posting runs the expansion later on the UI
		// thread, after pending layout, so the hit rect is known.
		View parentView = (View) view.getParent();
		parentView.post(new TouchAreaExpander(touchAnchor, view, topPlus,
				bottomPlus, leftPlus, rightPlus));
	}

	public static void resetChildren(ViewGroup group) {
		final int count = group.getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = group.getChildAt(i);
			// Date and time pickers are ViewGroups, but their inner fields are not walked, so
			// their values are kept; every child, container or not, is then passed to resetView.
			if(child instanceof DatePicker || child instanceof TimePicker) {

			}
			else if(child instanceof ViewGroup) {
				resetChildren((ViewGroup)child);
			} 
			resetView(child);
		}
	}
	
	/**
	 * 返回屏幕高度值
	 * @param context
	 * @return 屏幕高度值
	 */
	public static int getScreenHeight(Context context) {
		// Display.getHeight and getWidth are deprecated, which the class-level suppression covers.
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay().getHeight();
	}
	
	/**
	 * 返回屏幕宽度值
	 * @param context
	 * @return 屏幕宽度值
	 */
	public static int getScreenWidth(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay().getWidth();
	}
	
	public static void setListViewHeight(final ListView listView) {
		// 获取listview的adapter
		ListAdapter listAdapter = listView.getAdapter();
		// Only the first item is measured; its height times the count from the tag (3 if the tag
		// is absent) becomes the list height. An 80px item with tag "5" gives 400. A null adapter
		// or a non-numeric tag throws.
		if (listAdapter.getCount() != 0) {
			View listItem = listAdapter.getView(0, null, listView);
			// measure(0, 0) is an UNSPECIFIED spec of size 0, so the item reports its natural
			// height.
			listItem.measure(0, 0);
			// listView Item的数目 * 每项的高度 = listView的高度
			int totalHeight = 0;
			Object tag = listView.getTag();
			int count = Integer.parseInt((tag == null) ? "3" : tag.toString());
			totalHeight = count * listItem.getMeasuredHeight();
			// 获取listView的布局参数
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			// 设置高度
			if (params != null) {
				params.height = totalHeight;
				listView.setLayoutParams(params);
			}
		}
	}	
	
	// Returns a standalone copy of what the view draws, with a transparent cache background, or
	// null when no cache could be built.
	public static Bitmap captureView(View view) {
		view.getWidth();
		view.clearFocus();
		view.setPressed(false);

		boolean willNotCache = view.willNotCacheDrawing();
		view.setWillNotCacheDrawing(false);

		// Reset the drawing cache background color to fully transparent
		// for the duration of this operation
		int color = view.getDrawingCacheBackgroundColor();
		view.setDrawingCacheBackgroundColor(0);

		// A non-zero background would already be baked into the cached bitmap, so the old cache is
		// dropped and rebuilt with transparency.
		if (color != 0) {
			view.destroyDrawingCache();
		}
		view.buildDrawingCache();
		Bitmap cacheBitmap = view.getDrawingCache();
		if (cacheBitmap == null) {
			// Settings are restored on this path too, so the view ends as it started either way.
			view.setWillNotCacheDrawing(willNotCache);
			view.setDrawingCacheBackgroundColor(color);
			return null;
		}

		// Copied so the result survives destroyDrawingCache below.
		Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);

		view.destroyDrawingCache();
		view.setWillNotCacheDrawing(willNotCache);
		view.setDrawingCacheBackgroundColor(color);

		return bitmap;
	}
	

}
