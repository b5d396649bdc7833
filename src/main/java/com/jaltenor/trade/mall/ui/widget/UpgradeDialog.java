/*
 * Shows the upgrade notes stored under "UPGRADE_INFO" and lets the user either upgrade now or,
 * when the remind row is shown and ticked, record a per-version remind flag. The constructor
 * builds the view tree at once. mShowCheck decides whether the checkbox row is visible, and
 * ticking the box relabels the OK button. One click listener serves both buttons and limits OK to
 * one action per 1.5 seconds. onOkBtnClick reads the checkbox: if it is checked, it saves a flag
 * keyed by version code; otherwise it clears stored data, starts the APK download and stops the
 * message-check thread.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.util.DialogUtil;
import com.jaltenor.trade.mall.util.PreferenceUtil;
import com.jaltenor.trade.mall.util.UiUtil;
import com.jaltenor.trade.mall.util.UpgradeUtil;

public class UpgradeDialog {

	private Activity mActivity;

	private boolean mShowCheck;
	private Dialog mDialog;
	private CheckBox mRemind;
	private TextView mOkBtn;

	public UpgradeDialog(Activity activity, boolean showCheck) {
		mActivity = activity;
		mShowCheck = showCheck;
		initDialog();
	}

	private void initDialog() {
		mDialog = new Dialog(mActivity, R.style.dialog_with_title);
		mDialog.getWindow().setBackgroundDrawableResource(R.drawable.color_black_00);
		mDialog.setContentView(initDialogLayout());
	}

	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		// Kept inside the listener, so the throttle lasts for the dialog's lifetime. Starting at 0
		// lets the first click always pass.
		long lastClickTime = 0;

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.dialog_upgrade_ok:
				long currTime = System.currentTimeMillis();
				// Clicks at 10000 ms and 11000 ms: the second differs by 1000, under 1500, and is
				// ignored. A click at 11500 differs by 1500 and passes.
				if (currTime - lastClickTime >= 1500) {
					lastClickTime = currTime;
					// Dismissing first is fine because onOkBtnClick reads only mRemind, which
					// keeps its checked state after the dialog closes.
					dismiss();
					onOkBtnClick();
				}
				break;

			case R.id.dialog_upgrade_cancel:
				dismiss();
				break;
			}
		}
	};

	CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// The label follows the branch OK will take: checked gives btn_ok (remind later),
			// unchecked gives btn_upgrade_now.
			mOkBtn.setText(mActivity.getResources().getString(isChecked ? R.string.btn_ok : R.string.btn_upgrade_now));
		}
	};

	private View initDialogLayout() {
		LinearLayout dialogLayout = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.dialog_upgrade, null);
		TextView content = (TextView) dialogLayout.findViewById(R.id.dialog_upgrade_content);
		LinearLayout reminLayout = (LinearLayout) dialogLayout.findViewById(R.id.dialog_upgrade_remind_layout);
		mRemind = (CheckBox) dialogLayout.findViewById(R.id.dialog_upgrade_remind);
		TextView updateLate = (TextView) dialogLayout.findViewById(R.id.dialog_upgrade_cancel);
		mOkBtn = (TextView) dialogLayout.findViewById(R.id.dialog_upgrade_ok);

		updateLate.setOnClickListener(mOnClickListener);
		mOkBtn.setOnClickListener(mOnClickListener);
		mRemind.setOnCheckedChangeListener(mOnCheckedChangeListener);

		// While the row is gone the user cannot tick the box, so OK follows whatever checked state
		// the layout gives mRemind.
		reminLayout.setVisibility(mShowCheck ? View.VISIBLE : View.GONE);
		// Caps the notes at half the screen width in height; longer text scrolls through the
		// movement method set below.
		content.setMaxHeight(UiUtil.getScreenWidth(mActivity) / 2);
		// Falls back to an empty string when no upgrade notes are stored.
		content.setText(PreferenceUtil.getInstance(JaltenorApp.get().getContext()).getString("UPGRADE_INFO", ""));
		// 内容很多时使用滚动条
		content.setLineSpacing(1.3f, 1.3f);
		content.setMovementMethod(ScrollingMovementMethod.getInstance());
		return dialogLayout;
	}

	private void onOkBtnClick() {
		if (mRemind.isChecked()) {
			// 勾选提醒，关闭更新，设置勾选提醒
			PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(mActivity);
			// Uses the saved "UPGRADE_CODE" if present, else the running app's version code. For
			// version 12 the key becomes "UPGRADE_IS_REMIND_KEY12", and the value is true because
			// this branch runs only when the box is checked.
			int versionCode = preferenceUtil.getInt("UPGRADE_CODE", JaltenorApp.get().getApiContext().getVersionCode());
			preferenceUtil.saveBoolean("UPGRADE_IS_REMIND_KEY" + versionCode, mRemind.isChecked());
		} else {
			// 不勾选即现在更新，删除资源
			PreferenceUtil.getInstance(JaltenorApp.get().getContext()).clearGameData();
			PreferenceUtil.getInstance(JaltenorApp.get().getContext()).clearData();
			// 现在更新
			UpgradeUtil.getInstance().downAPK(mActivity);
			//关闭检查是否有消息的线程
			JaltenorApp.get().stopCheckNewMsg();
		}
	}

	public void show() {
		if (mDialog != null && !mDialog.isShowing()) {
			mDialog.show();
			// Width is set after show(), once the window exists.
			DialogUtil.setDialogWidth(mActivity, mDialog);
		}
	}

	public void dismiss() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
}
