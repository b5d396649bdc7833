/*
 * Shows a read-only message in a dialog built on the current activity. The constructor captures
 * the activity and content and builds the dialog at once, show() displays it and then sets its
 * width, and the one visible button closes it.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.util.DialogUtil;

public class QADialog {
	
    private Dialog mDialog;

    private Activity mActivity;
    
    private Spanned mContent;
    
	/**
	 * The activity is taken at construction, so the dialog belongs to whichever activity is
	 * current then, even if show() is called later.
	 */
	public QADialog(Spanned content) {
		mActivity = JaltenorApp.get().getCurrentActivity();
		mContent  = content;
		initDialog();
	}

	private void initDialog() {
		mDialog = new Dialog(mActivity, R.style.dialog_with_title);
		mDialog.getWindow().setBackgroundDrawableResource(R.drawable.color_black_00);
		mDialog.setContentView(initDialogLayout());
	}



	private View initDialogLayout() {
		// Reuses the two-button layout; the cancel button is hidden below, which leaves a single
		// button that closes the dialog.
		LinearLayout view           = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.dialog_uninstall, null);
		TextView contentTv          = (TextView) view.findViewById(R.id.dialog_uninstall_content);
		TextView okBtn              = (TextView) view.findViewById(R.id.dialog_uninstall_ok);
		TextView cancelBtn          = (TextView) view.findViewById(R.id.dialog_uninstall_cancel);
		contentTv.setText(mContent);
		// Adds 1.5 px of extra spacing and multiplies the line height by 1.5.
		contentTv.setLineSpacing(1.5F, 1.5F);
		cancelBtn.setVisibility(View.GONE);
		okBtn.setText(mActivity.getResources().getString(R.string.btn_close));
		okBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				
			}
		});
		return view;
	}

	public void show() {
		// Runs only when the dialog is not already showing, so a repeated call neither shows it
		// twice nor sets its width again.
		if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
            DialogUtil.setDialogWidth(mActivity, mDialog);
        }
	}

	public void dismiss() {
		if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
	}


}
