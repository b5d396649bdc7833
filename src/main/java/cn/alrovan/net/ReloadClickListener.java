/*
 * Ignores which button fired and calls NetEngine.reload with the Context given at construction.
 */
package cn.alrovan.net;

import android.content.Context;
import android.content.DialogInterface;

class ReloadClickListener implements DialogInterface.OnClickListener {
	private final Context context;

	ReloadClickListener(Context context) {
		this.context = context;
	}

	public void onClick(DialogInterface dialog, int id) {
		NetEngine.reload(context);
	}
}
