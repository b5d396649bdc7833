/*
 * Drives touch feedback and clicks for a TextView holding up to two clickable ranges plus the
 * surrounding text. On press it highlights the range under the touch offset, or tints the whole
 * view when a pressed color is set. On release it restores both ranges' default colors and posts
 * the Runnable that matches the release position; on cancel it only restores colors. It mutates
 * the shared Spannable and re-sets it on the stored TextView after each change.
 * LinkMovementMethod's own handling still runs after every event.
 */
package com.jaltenor.trade.mall.util;

import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.to.ShowMemberTO;

public class LocalLinkMovementMethd extends LinkMovementMethod {
	private static final String TAG = LocalLinkMovementMethd.class
			.getSimpleName();
	/**
	 * Each member supplies startIndex and endIndex for hit tests and spans, plus a default
	 * background color and gender for restoring colors; the second member is highlighted and
	 * restored only when its nickName is non-empty.
	 */
	private ShowMemberTO mFirstMember;
	private ShowMemberTO mSecondMember;
	private TextView tv;
	private Spannable sp;
	/**
	 * Both -1 sentinels equal opaque white as an ARGB int (0xFFFFFFFF), so opaque white cannot be
	 * passed as a real color here or in mTvBgPressedColor.
	 */
	private int mDefaultColor = -1;
	private Runnable mFirstOnClickRunnable;
	private Runnable mSecondOnClickRunnable;
	private Runnable mTvOnClickRunnable;
	private Drawable mTvBgUnPressedDrawable;
	private int mTvBgPressedColor = -1;

	/**
	 * LocalLinkMovementMethd 构造函数
	 * 
	 * @param tv
	 *            用于展示对应sp的TextView
	 * @param sp
	 *            TextView中显示的Spannable内容对应的实例
	 * @param firstMember
	 *            第一个可点击部分的信息
	 * @param firstRunnable
	 *            在第一个可点击部分弹起时执行
	 * @param secondMember
	 *            第二个可点击部分的信息
	 * @param secondRunnable
	 *            在第二个可点击部分弹起时执行
	 * @param defaultColor
	 *            ACTION_UP/ACTION_CANCEL 时第一个部分文字的颜色，为-1时按性别取色
	 * @param tvBgPressedColor
	 *            按下非特殊文字部分时的背景色，为-1时不改变背景
	 * @param tvBgUnPressedDrawable
	 *            在非特殊文字部分弹起时TextView的背景
	 * @param tvOnClickRunnable
	 *            在非特殊文字部分弹起时执行
	 */
	public LocalLinkMovementMethd(TextView tv, Spannable sp,
			ShowMemberTO firstMember, Runnable firstRunnable,
			ShowMemberTO secondMember, Runnable secondRunnable, int defaultColor,
			int tvBgPressedColor, Drawable tvBgUnPressedDrawable,
			Runnable tvOnClickRunnable) {
		this.mFirstMember = firstMember;
		this.mSecondMember = secondMember;
		this.tv = tv;
		this.sp = sp;
		this.mDefaultColor = defaultColor;
		this.mFirstOnClickRunnable = firstRunnable;
		this.mSecondOnClickRunnable = secondRunnable;
		this.mTvOnClickRunnable = tvOnClickRunnable;
		this.mTvBgPressedColor = tvBgPressedColor;
		this.mTvBgUnPressedDrawable = tvBgUnPressedDrawable;
	}

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
		int action = event.getAction();
		// Offsets come from the stored tv's layout, not from widget's, so this method must be
		// installed on that same TextView for hits to line up with the touch.
		Layout layout = tv.getLayout();
		switch (action) {
		// Hit tests include both ends while the spans are end-exclusive: with startIndex 3 and
		// endIndex 8, offsets 3 through 8 count as a hit, but only characters 3 to 7 are colored.
		// The first range is tested first, so it wins where the two ranges overlap.
		case MotionEvent.ACTION_DOWN:
			// 1、获得当前触摸的坐标在该控件上对应的行
			int line = layout.getLineForVertical(tv.getScrollY()
					+ (int) event.getY());
			// 2、获得当前行上该触摸点对应的偏移
			int off = layout.getOffsetForHorizontal(line, (int) event.getX());
			// 3、判断当前点击事件触发在了X或者Y上。
			if (this.mFirstMember != null
					&& off >= this.mFirstMember.startIndex
					&& off <= this.mFirstMember.endIndex) {
				// Each press adds new span objects over the range, and the earlier ones stay in
				// the Spannable.
				this.sp.setSpan(
						new BackgroundColorSpan(JaltenorApp.get().getResources()
								.getColor(R.color.color_gray_e6)),
						this.mFirstMember.startIndex, this.mFirstMember.endIndex,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				this.sp.setSpan(
						new ForegroundColorSpan(JaltenorApp.get().getResources()
								.getColor(R.color.color_btn_pressed)),
						this.mFirstMember.startIndex, this.mFirstMember.endIndex,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				this.tv.setText(this.sp);
			} else if(this.mSecondMember != null
					&& !android.text.TextUtils.isEmpty(this.mSecondMember.nickName)
					&& off >= this.mSecondMember.startIndex
					&& off <= this.mSecondMember.endIndex){
				this.sp.setSpan(
						new BackgroundColorSpan(JaltenorApp.get().getResources()
								.getColor(R.color.color_gray_e6)),
						this.mSecondMember.startIndex, this.mSecondMember.endIndex,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				this.sp.setSpan(
						new ForegroundColorSpan(JaltenorApp.get().getResources()
								.getColor(R.color.color_btn_pressed)),
						this.mSecondMember.startIndex, this.mSecondMember.endIndex,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				this.tv.setText(this.sp);
			} else if (this.mTvBgPressedColor != -1) {
				if (this.mFirstMember != null) {
					this.sp.setSpan(new BackgroundColorSpan(this.mTvBgPressedColor),
							this.mFirstMember.startIndex, this.mFirstMember.endIndex,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				if (this.mSecondMember != null
						&& !android.text.TextUtils.isEmpty(this.mSecondMember.nickName)) {
					this.sp.setSpan(
							new BackgroundColorSpan(this.mTvBgPressedColor),
							this.mSecondMember.startIndex,
							this.mSecondMember.endIndex,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				this.tv.setText(this.sp);
				this.tv.setBackgroundColor(mTvBgPressedColor);
			}
			break;
		case MotionEvent.ACTION_UP:
			// Release restores colors for both ranges whatever was pressed, and only then decides
			// the click from the release position.
			if (this.mFirstMember != null) {
				this.sp.setSpan(
						new BackgroundColorSpan(
								this.mFirstMember.defaultBgColor),
						this.mFirstMember.startIndex, this.mFirstMember.endIndex,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				//TextView中根据不同的情况来给UP赋予不同的默认颜色
				if (this.mDefaultColor != -1) {
					this.sp.setSpan(new ForegroundColorSpan(this.mDefaultColor),
							this.mFirstMember.startIndex, this.mFirstMember.endIndex,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else {
					// 按性别赋予颜色
					this.sp.setSpan(new ForegroundColorSpan(ShowUtil
							.getColor(this.mFirstMember.gender)),
							this.mFirstMember.startIndex, this.mFirstMember.endIndex,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			if (this.mSecondMember != null
					&& !android.text.TextUtils.isEmpty(this.mSecondMember.nickName)) {
				this.sp.setSpan(new BackgroundColorSpan(
						this.mSecondMember.defaultBgColor),
						this.mSecondMember.startIndex, this.mSecondMember.endIndex,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// Unlike the first range, the second range's text color always comes from its
				// gender; mDefaultColor is not used here.
				this.sp.setSpan(new ForegroundColorSpan(ShowUtil
						.getColor(this.mSecondMember.gender)),
						this.mSecondMember.startIndex, this.mSecondMember.endIndex,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			this.tv.setText(this.sp);
			
			// The offset is recomputed from the release point, so sliding off a range before
			// lifting runs the surrounding-text action instead.
			int line2 = layout.getLineForVertical(tv.getScrollY()
					+ (int) event.getY());
			int off2 = layout.getOffsetForHorizontal(line2, (int) event.getX());
			if (mFirstMember != null) {
				Logger.i(TAG, "mFirstMember  " + mFirstMember.startIndex + "-"
						+ mFirstMember.endIndex + "   " + off2);
			}
			// Only logs; the click for the second range is dispatched in the chain below.
			if (this.mSecondMember != null
					&& this.mSecondOnClickRunnable != null
					&& off2 >= this.mSecondMember.startIndex
					&& off2 <= this.mSecondMember.endIndex) {
				Logger.i(TAG, "mSecondMember  " + mSecondMember.startIndex + "-"
						+ mSecondMember.endIndex + "   " + off2);
			}

			//这里需要判断是否用户在ACTION_UP时，点击在了  特殊文字 昵称 和管理 上？如果是则执行 对应的展示昵称/管理 所需要事件动作
			if (this.mFirstMember != null && this.mFirstOnClickRunnable != null
					&& off2 >= this.mFirstMember.startIndex
					&& off2 <= this.mFirstMember.endIndex) {
				Logger.i(TAG, "mFirstMember true ");
				JaltenorApp.get().post(mFirstOnClickRunnable);
			}else if(this.mSecondMember != null && this.mSecondOnClickRunnable != null
					&& off2 >= this.mSecondMember.startIndex
					&& off2 <= this.mSecondMember.endIndex){
				Logger.i(TAG, "mSecondMember true ");
				JaltenorApp.get().post(mSecondOnClickRunnable);
			}else{
				//当前点击事件最终未点击到 特殊文字部分 (目前是 昵称和管理员)，如点击到待确认订单中的退货或取消部分
				if (this.mTvBgUnPressedDrawable != null) {
					// Restores the background that the pressed-color branch changed on
					// ACTION_DOWN; without the drawable, the pressed tint stays.
					tv.setBackgroundDrawable(this.mTvBgUnPressedDrawable);
				}
				JaltenorApp.get().post(this.mTvOnClickRunnable);
			}
			
			break;
		// Cancel restores colors and posts nothing; when a first member exists, it also sets the
		// whole view's background to that member's default background color.
		case MotionEvent.ACTION_CANCEL:
			if (this.mFirstMember != null) {
				this.tv.setBackgroundColor(this.mFirstMember.defaultBgColor);
				this.sp.setSpan(
						new BackgroundColorSpan(
								this.mFirstMember.defaultBgColor),
						this.mFirstMember.startIndex, this.mFirstMember.endIndex,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				if (this.mDefaultColor != -1) {
					this.sp.setSpan(new ForegroundColorSpan(this.mDefaultColor),
							this.mFirstMember.startIndex, this.mFirstMember.endIndex,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else {
					this.sp.setSpan(new ForegroundColorSpan(ShowUtil
							.getColor(this.mFirstMember.gender)),
							this.mFirstMember.startIndex, this.mFirstMember.endIndex,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				this.tv.setText(this.sp);
			}
			if (this.mSecondMember != null
					&& !android.text.TextUtils.isEmpty(this.mSecondMember.nickName)) {
				this.sp.setSpan(new BackgroundColorSpan(
						this.mSecondMember.defaultBgColor),
						this.mSecondMember.startIndex, this.mSecondMember.endIndex,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				this.sp.setSpan(new ForegroundColorSpan(ShowUtil
						.getColor(this.mSecondMember.gender)),
						this.mSecondMember.startIndex, this.mSecondMember.endIndex,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				this.tv.setText(this.sp);
			}
			break;
		default:
			break;
		}
		// Touch.onTouchEvent runs here only so its result can be logged; the returned value comes
		// from LinkMovementMethod's handling.
		Logger.i(TAG, "Touch.onTouchEvent ="
				+ Touch.onTouchEvent(widget, buffer, event));
		return super.onTouchEvent(widget, buffer, event);
	}
}
