/*
 * Shows a single remote ad image that the user can dismiss, and opens a web page when the image is
 * tapped. Construction inflates the layout, hides the close control if the attribute disables it,
 * and sizes the image to the placeholder's aspect ratio. Calling load fetches the ad config. A
 * usable first entry makes the view visible, loads its image and then resizes to the real bitmap,
 * while errors or empty results hide the whole widget.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.api.ApiParams;
import com.jaltenor.trade.mall.constant.AppConstants;
import com.jaltenor.trade.mall.data.request.DataRequest;
import com.jaltenor.trade.mall.styleable.AdStyleables;
import com.jaltenor.trade.mall.ui.WebviewActivity;
import com.jaltenor.trade.mall.util.DataCallback;
import com.jaltenor.trade.mall.util.ImageLoaderUtils;
import com.jaltenor.trade.mall.util.JsonUtils;
import com.jaltenor.trade.mall.util.Logger;
import com.jaltenor.trade.mall.util.RequestUtils;
import com.jaltenor.trade.mall.util.ScreenUtils;
import com.jaltenor.trade.mall.util.UrlUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.squareup.picasso.Callback;

public class AdImageView extends RelativeLayout {

	private ImageView adImageView;
	/**
	 * Shared placeholder drawable. Its intrinsic size sets the initial image height, and it is
	 * shown while the ad image downloads.
	 */
	private final Drawable placeholder = AppConstants.placeholder;
	private Context context;

	public AdImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView(attrs);
		// Runs after initView so that adImageView exists and already has RelativeLayout params to
		// modify.
		resizeToDrawable();
	}

	private void resizeToDrawable() {
		adjustHeight(adImageView, placeholder.getIntrinsicWidth(),
				placeholder.getIntrinsicHeight());
	}

	private void initView(AttributeSet attrs) {
		LayoutInflater.from(getContext()).inflate(R.layout.adv_image_view, this);
		adImageView = (ImageView) findViewById(R.id.adv_iv_img);
		RelativeLayout adImageClose = (RelativeLayout) findViewById(R.id.adv_iv_close);
		// Closing hides this whole widget, not just the image.
		adImageClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setVisibility(GONE);
			}
		});
		if (!isCloseEnabled(attrs)) {
			adImageClose.setVisibility(GONE);
		}
	}

	/**
	 * Sets the view to full width and to a height that ScreenUtils.getScaledHeight derives from
	 * the source width and height and the target width. Before the first layout getWidth() is 0,
	 * as it is in the constructor, so the screen width is used instead.
	 */
	final void adjustHeight(View view, final int wid, final int hit) {
		int width = getWidth();
		if (width == 0) {
			width = ScreenUtils.getScreenWidth(getContext());
		}
		int height = ScreenUtils.getScaledHeight(wid, hit, width);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
		params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
		params.height = height;
		Logger.i("wid", wid + "===" + hit + "===" + width + "======" + height);
		view.setLayoutParams(params);
	}

	private void requestAd(final ImageView adsImageView, String configAdmobAdoption) {
		DataRequest communicationBase = new DataRequest(JaltenorApp
				.get().getRequestQueue(), ApiParams.buildAdParams(configAdmobAdoption, "YUWAN_APP"),
				JaltenorApp.get().getApiContext(), null);
		// The callback's handlers decide visibility: onError hides the widget, and onResponse
		// shows or hides it depending on the payload.
		RequestUtils.execute(false, communicationBase, new DataCallback() {
			public void handleSuccess(JSONObject response) {
			}
			
			@Override
			public void onError() {
				super.onError();
				setVisibility(GONE);
			}
			@Override
			public void onSuccess(Object result) {
				handleSuccess((JSONObject)result);
			}

			@Override
			public void onResponse(JSONObject result, int httpCode, String exCode) {
				// Non-200 codes fall through with no change to visibility.
				if (httpCode == 200) {
					JSONArray list = result.optJSONArray("list");
					JSONObject first = list == null ? null : list.optJSONObject(0);
					if (first == null) {
						setVisibility(GONE);
						return;
					}
					// The content field holds the ad as a JSON string. Backslashes are stripped
					// before JsonUtils.toMap parses it, and the map's src and href keys feed
					// loadImage and openLink.
					String ad = first.optString("content");
					ad = ad.replace("\\", "");
					Logger.i("lei", result.toString());
					final Map map = JsonUtils.toMap(ad);
					if (map != null) {
						setVisibility(View.VISIBLE);
						loadImage(adsImageView, map);
						adsImageView.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								openLink(map);
							}
						});
					} else {
						setVisibility(GONE);
					}
				}
			}

		});
	}
	private void loadImage(final ImageView adsImageView, Map map) {
		Logger.i("lei", (String) map.get("src"));
		ImageLoaderUtils.load(adsImageView, (String) map.get("src"),
				placeholder, new Callback() {
					@Override
					public void onSuccess() {
						// Assumes the loaded drawable is a BitmapDrawable. The widget is then
						// resized to the real image's aspect ratio instead of the placeholder's.
						Bitmap bitmap = ((BitmapDrawable) adsImageView.getDrawable()).getBitmap();
						adjustHeight(adsImageView, bitmap.getWidth(),
								bitmap.getHeight());
					}

					@Override
					public void onError() {
					}
				});
	}
	void openLink(Map map) {
		if (map != null) {
			Intent intent = new Intent();
			intent.setClass(context, WebviewActivity.class);
			intent.putExtra("title", getResources().getString(R.string.app_name));
			intent.putExtra(
					"url",
					UrlUtils.buildUrl((String) map.get("href")));
			intent.putExtra("iosgame_flag", false); 
			// Required because the context may not be an Activity, and starting an activity from a
			// non-Activity context needs a new task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);		
		}
	}

	private boolean isCloseEnabled(AttributeSet attrs) {
		TypedArray array = getContext().obtainStyledAttributes(attrs,
				AdStyleables.AdImageView);
		// Index 0 of the styleable is the close-button flag. Without the attribute the close
		// button stays visible.
		boolean enabled = array.getBoolean(0, true);
		array.recycle();
		return enabled;
	}
	
	/**
	 * Public entry point. The argument selects which ad configuration is requested.
	 */
	public void load(String configAdmobAdoption) {
		requestAd(adImageView, configAdmobAdoption);
	}
}
