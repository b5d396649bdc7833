package cn.alrovan.utils;

import android.content.DialogInterface;

/**
 * Closes the dialog whose button was pressed.
 */
class DismissListener implements DialogInterface.OnClickListener {
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
