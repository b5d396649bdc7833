/*
 * Sends a delete-address request with no post parameters through DetailModelUtil and shows a
 * success or failure toast built from the given activity's strings.
 */
package com.jaltenor.trade.mall.util;

import android.app.Activity;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.model.DetailModel;
import com.jaltenor.trade.mall.net.UriHelper;

import org.json.JSONObject;

public class InfoChangeUtil {

	/**
	 * 删除邮寄地址
	 */
	public static void deleteMailAddress(final Activity activity) {
		DetailModel<JSONObject> mModel = new DetailModel<JSONObject>(JaltenorApp
				.get().getRequestQueue(), UriHelper.getDeleteAddressUri(), JaltenorApp
				.get().getApiContext(), null);
		DetailModelUtil.getData(mModel,
				new AbstractDataCallback<JSONObject>(null, activity) {

					@Override
					public void onSuccess(JSONObject to) {
					}

					@Override
					public void onSucess4JSONObject(JSONObject json,
							int resultCode, String msg) {
						if (json != null) {
							// Success is read from the resultCode field inside the JSON body, not
							// from the resultCode argument; any other value, including a missing
							// field (default -1), shows the failure toast, and a null body shows
							// nothing.
							if (json.optInt("resultCode", -1) == 200) {
								SuperToast
										.show(activity.getString(R.string.toast_clear_mail_address_success));
							} else {
								SuperToast
										.show(activity.getString(R.string.toast_clear_mail_address_failed));
							}
						}
					}
				});
	}
}
