/*
 * Builds a checkbox from three children in a scaled RelativeLayout. A background image and a check
 * image are both pinned left and centred vertically, so they overlap, and a single-line label sits
 * right of the background. isChecked holds the state. A touch ending in ACTION_UP flips it,
 * redraws both images through notifyImage and then tells the listener. setChecked changes the
 * state and images without calling the listener.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.util.ImageLoader;

public class MCCheckBox extends MCRelativeLayout {
	/**
	 * Values for model; the one-argument constructor picks MODEL_WITHGRAY.
	 */
	public static final int MODEL_WITHGRAY = 1;
	public static final int MODEL_WITHOUT = 2;
	int model;

	/**
	 * Fixed view ids let the label's RIGHT_OF rule refer to the background child.
	 */
	private static final int ID_TEXT = 1305150401;
	private static final int ID_SELECTVIEW = 1305150402;
	private static final int ID_BACKGROUND = 1305150403;
	private TextView text;
	private ImageView selectView;
	private ImageView background;
	RelativeLayout.LayoutParams textLP;
	RelativeLayout.LayoutParams backgroundLP;
	RelativeLayout.LayoutParams selectViewLP;
	private Context mContext;

	protected boolean isChecked = false;
	protected OnCheckedChangeListener onCheckedChangeListener;

	public MCCheckBox(Context context) {
		super(context);
		mContext = context;
		model = MODEL_WITHGRAY;
		init();
	}

	public MCCheckBox(Context context, int model) {
		super(context);
		mContext = context;
		this.model = model;
		init();
	}

	/**
	 * notifyImage must run after both images exist, since it writes to selectView and background.
	 * Children are added as background, check image, then text, so the check image draws over the
	 * background.
	 */
	private void init() {
		initBackground();
		initSelectView();
		initTextView();
		notifyImage();
		this.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {

					isChecked = !isChecked;
					notifyImage();
					if (onCheckedChangeListener != null) {
						onCheckedChangeListener.onCheckedChanged(
								MCCheckBox.this, isChecked);
					}
				}
				// Returning true consumes every touch, including ACTION_DOWN, so the view keeps
				// receiving the gesture up to ACTION_UP, where the toggle happens.
				return true;
			}
		});
	}

	private void initTextView() {
		textLP = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, getIntForScalX(30));
		textLP.addRule(RelativeLayout.CENTER_VERTICAL);
		textLP.addRule(RelativeLayout.RIGHT_OF, ID_BACKGROUND);
		textLP.setMargins(getIntForScalX(10), 0, 0, 0);
		text = new TextView(context);
		text.setGravity(Gravity.CENTER_VERTICAL);
		text.setSingleLine();
		// Same formula as MCRelativeLayout.getTextSize but kept as a float: with scalX 1.5 and
		// density 2, 22 becomes 16.5, which setTextSize reads in sp.
		text.setTextSize(22 * scalX / density);
		text.setTextColor(mContext.getResources().getColor(
				R.color.color_black_5b));
		text.setId(ID_TEXT);
		text.setLayoutParams(textLP);
		addView(text);

	}

	public void setText(String s) {
		text.setText(s);
	}

	private void initSelectView() {
		selectViewLP = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		selectViewLP.addRule(RelativeLayout.CENTER_VERTICAL);
		selectViewLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		selectView = new ImageView(context);
		ImageLoader.bindImageResource(selectView, R.drawable.uncheck);
		selectView.setId(ID_SELECTVIEW);
		selectView.setLayoutParams(selectViewLP);
		addView(selectView);

	}

	private void initBackground() {
		backgroundLP = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		backgroundLP.addRule(RelativeLayout.CENTER_VERTICAL);
		backgroundLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		background = new ImageView(context);
		ImageLoader.bindImageResource(background, R.drawable.check_background);
		background.setId(ID_BACKGROUND);
		background.setLayoutParams(backgroundLP);
		addView(background);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		onCheckedChangeListener = listener;
	}

	public boolean isChecked() {
		return isChecked;
	}

	/**
	 * Redraws only when the value actually changes, and never calls the listener, unlike a touch.
	 */
	public void setChecked(boolean isChecked) {
		if (this.isChecked != isChecked) {
			this.isChecked = isChecked;
			notifyImage();
		}
	}

	public void notifyImage() {
		if (isChecked) {
			ImageLoader.bindImageResource(selectView, R.drawable.check);
			ImageLoader.bindImageResource(background,
					R.drawable.check_background);
		} else {
			selectView.setImageResource(JaltenorApp.get().getColor(
					R.color.color_black_00));
			ImageLoader.bindImageResource(background,
					R.drawable.message_unchecked);
		}
	}

	/**
	 * 当CheckBox状态已近被改变的回调
	 */
	public interface OnCheckedChangeListener {
		/**
		 * @param view
		 *            与监听器关联的CheckBox
		 * @param isChecked
		 *            CheckBox是否被选中
		 */
		void onCheckedChanged(MCCheckBox view, boolean isChecked);
	}

}
