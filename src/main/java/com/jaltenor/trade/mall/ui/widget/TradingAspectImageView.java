/*
 * Fixed-size ad image whose click either opens a news item in WebviewActivity or opens the ad's
 * URL in a browser. The AdvItemTO to act on is read from the view's tag at click time, so callers
 * must set the tag before the image is clicked.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.to.AdvItemTO;
import com.jaltenor.trade.mall.ui.WebviewActivity;
import com.jaltenor.trade.mall.util.AbstractDataCallback;
import com.jaltenor.trade.mall.util.DetailModelUtil;
import com.jaltenor.trade.mall.util.UiUtil;
import com.jaltenor.trade.mall.util.UmengUtil;
import com.jaltenor.trade.mall.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Pattern;

import org.json.JSONObject;

public class TradingAspectImageView extends ImageView {

	public TradingAspectImageView(final Context context, boolean isLeft) {
		super(context);
		initView(context, isLeft);
	}

	private void initView(final Context context, boolean isLeft) {
		setScaleType(ScaleType.FIT_XY);
		// Width is two thirds of the screen width. The height comes from UiUtil.computeImageHeight
		// with 290, 122 and that width.
		final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				UiUtil.getScreenWidth(context) * 2 / 3,
				UiUtil.computeImageHeight(290, 122, UiUtil.getScreenWidth(context) * 2 / 3));
		// Only the left image of a pair gets a right margin, which separates it from its
		// neighbour.
		if (isLeft)
			params.setMargins(0, 0, (int) context.getResources().getDimension(
					R.dimen.space_size_10), 0);
		setLayoutParams(params);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onImgClick(context, (AdvItemTO) (getTag()));
			}
		});
	}

	private void onImgClick(final Context context, final AdvItemTO to) {
		// The URL must end in "/appserver/news/" followed by digits only. For example,
		// ".../appserver/news/42" matches, while ".../appserver/news/42/" and ".../news/42?a=1" do
		// not.
		if (Pattern.matches(".*/appserver/news/\\d+$", to.url)) {
			DetailModelUtil.getData(Uri.parse(to.url), null,
					new AbstractDataCallback<JSONObject>(null, context) {

						@Override
						public void onSuccess(JSONObject t) {
						}

						@Override
						public void onSucess4JSONObject(JSONObject t,
								int resultCode, String resultMsg) {
							// Any other result code does nothing. On 200, an analytics event is
							// logged for the ad id, and the news content and title are passed to
							// WebviewActivity; the title falls back to R.string.default_title.
							if (resultCode == 200) {
								MobclickAgent.onEvent(context,
										UmengUtil.appendAdvEventId(String
												.valueOf(to.id)));
								String content = t.optString("content", "");
								String title = t.optString("title", JaltenorApp
										.get().getString(
												R.string.default_title));
								final Intent intent = new Intent(context,
										WebviewActivity.class);
								intent.putExtra("area_news_flag", true);
								intent.putExtra("title", title);
								intent.putExtra("content", content);
								intent.putExtra("frompromote", true);
								context.startActivity(intent);
							}
						};
					});
		} else {
			Utils.startBrowserWithLoginInfo(to.url, to.title, false);
		}
	}
}
