/*
 * Extends TitleLayout by appending a quick-return button to mRightLayout that opens a
 * QuickReturnToMainPagePopupWindow anchored on itself. The button switches to its clicked icon
 * when tapped and back to the normal icon when the popup is dismissed. addRight inserts other
 * views at index 0, ahead of the quick-return button, which stays at the end.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.jaltenor.trade.mall.R;

public class WithQuickReturnKeyTitleLayout extends TitleLayout{

	public WithQuickReturnKeyTitleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRightLayout.addView(getQuickReturnBtn());
		// Posted so the margins are cleared after construction finishes. The existing params
		// object is changed in place.
		mRightLayout.post(new Runnable() {
			public void run() {
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mRightLayout.getLayoutParams();
				lp.setMargins(0, 0, 0, 0);
			}
		});
	}

	private View getQuickReturnBtn(){
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				(int) (getContext().getResources().getDimension(R.dimen.space_size_title)), 
				LinearLayout.LayoutParams.MATCH_PARENT);
		// Final so the click and dismiss listeners can swap its icon.
		final ImageView img = new ImageView(getContext());
		img.setLayoutParams(params);
		img.setScaleType(ImageView.ScaleType.CENTER);
		img.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_back_selector));
		img.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icon_quick_return_btn_unclick));
		// One popup is created per button and reused on every click.
		final QuickReturnToMainPagePopupWindow popupWindow = new QuickReturnToMainPagePopupWindow(getContext(), new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				img.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icon_quick_return_btn_unclick));
			}
		});
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				img.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icon_quick_return_btn_clicked));
				popupWindow.show(img);
			}
		});
		
		return img;
	}
	
	/**
     * 添加右侧按钮，放在快速返回按钮之前
     * @param view
     * @param listener 可以传null
     */
    @Override
	public void addRight(View view , View.OnClickListener listener){
		if(mRightLayout != null){
			// Index 0 puts the new view before everything already in mRightLayout.
			mRightLayout.addView(view , 0);
			if(listener != null){
				view.setOnClickListener(listener);
			}
		}
	}
}
