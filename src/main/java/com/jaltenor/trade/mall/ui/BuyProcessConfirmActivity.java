/*
 * Shows a confirmation screen for a purchase before payment. onCreate binds the views, then reads
 * the item and purchase details from the launching intent. It fills in the icon, title, info, tags
 * and price lines, and asks the server for a pay-confirm notice. Confirming forwards all extras of
 * the launching intent unchanged to BuyProcessPayActivity and closes this screen. The three static
 * nested callbacks keep a reference to the activity and write into its views.
 */
package com.jaltenor.trade.mall.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.api.ApiConstants;
import com.jaltenor.trade.mall.data.request.ApiRequest;
import com.jaltenor.trade.mall.data.to.BuyProcessParams;
import com.jaltenor.trade.mall.data.to.ItemTO;
import com.jaltenor.trade.mall.ui.base.JaltenorBaseActivity;
import com.jaltenor.trade.mall.ui.widget.controls.ControlsViewManger;
import com.jaltenor.trade.mall.util.ApiCallback;
import com.jaltenor.trade.mall.util.ImageLoader;
import com.jaltenor.trade.mall.util.Logger;
import com.jaltenor.trade.mall.util.RequestSender;
import com.jaltenor.trade.mall.util.SuperToast;
import com.squareup.picasso.Callback;

import org.json.JSONObject;

public class BuyProcessConfirmActivity extends JaltenorBaseActivity
{
	/**
	 * Read from the intent in readIntentExtras and copied into the local BuyProcessParams there.
	 */
	String phoneNum;
	String availBalance;
	int buyProcessType;
	String itemValue;
	ItemTO item;
	int statisticsType;
	ControlsViewManger controlsViewManger;
	String quantity;

	private ImageView icon;
	private TextView titleView;
	private TextView infoView;
	private LinearLayout tagLayout;
	private TextView price1View;
	private TextView price2View;
	private TextView noticeView;

	/**
	 * Passed to the pay-confirm URL and left empty on this screen.
	 */
	private String extraInfo = "";

	private void initViews()
	{
		ImageView backView = (ImageView) findViewById(R.id.bp_confirm_back);
		TextView confirmBtn = (TextView) findViewById(R.id.buy_process_comfirm_btn);
		noticeView = (TextView) findViewById(R.id.buy_process_comfirm_notice);
		icon = (ImageView) findViewById(R.id.bp_confirm_icon);
		titleView = (TextView) findViewById(R.id.buy_process_comfirm_title);
		infoView = (TextView) findViewById(R.id.buy_process_comfirm_info);
		controlsViewManger = (ControlsViewManger) findViewById(R.id.buy_process_comfirm_info_layout);
		tagLayout = (LinearLayout) findViewById(R.id.buy_process_comfirm_tag_layout);
		ImageView arrowView = (ImageView) findViewById(R.id.bp_confirm_arrow);
		price1View = (TextView) findViewById(R.id.bp_confirm_price1);
		price2View = (TextView) findViewById(R.id.bp_confirm_price2);

		// The notice stays hidden until the item or the server reply supplies text.
		noticeView.setVisibility(View.GONE);

		backView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		confirmBtn.setOnClickListener(new ConfirmBuyClickListener(this));
	}

	/**
	 * Picks the price lines by purchase type. 1041 shows a single sale price when the quantity is
	 * 1, otherwise a unit price plus the count. 1042 shows the margin price over a struck-through
	 * original price, and 1043 shows the current price over a struck-through official price. Any
	 * other type leaves both views as the layout set them.
	 */
	private void showPriceByType(int type, ItemTO item)
	{
		switch (type)
		{
		case 1041:
			// quantity must be a decimal integer string; a null or non-numeric value makes
			// parseInt throw. For example, "3" selects the unit-price branch with a count of 3.
			int saleNum = Integer.parseInt(quantity);
			if (saleNum == 1)
			{
				price1View.setText(getString(R.string.buy_process_comfirm_sale_price, item.price));
				price1View.setVisibility(View.VISIBLE);
				price2View.setVisibility(View.GONE);
			}
			else
			{
				price1View.setText(getString(R.string.buy_process_comfirm_unit_price, item.price));
				price2View.setText(getString(R.string.buy_process_comfirm_sale_num, quantity));
				price1View.setVisibility(View.VISIBLE);
				price2View.setVisibility(View.VISIBLE);
			}
			break;
		case 1042:
			price1View.setText(getString(R.string.buy_process_comfirm_margin_price, item.marginPrice));
			price2View.setText(getString(R.string.buy_process_comfirm_original_price, item.price));
			// OR-ing in the flag keeps the view's existing paint flags and adds strike-through.
			price2View.setPaintFlags(price2View.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			price1View.setVisibility(View.VISIBLE);
			price2View.setVisibility(View.VISIBLE);
			break;
		case 1043:
			price1View.setText(getString(R.string.buy_process_comfirm_curr_price, item.price));
			price2View.setText(getString(R.string.buy_process_comfirm_official_price, item.officialPrice));
			price2View.setPaintFlags(price2View.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			price1View.setVisibility(View.VISIBLE);
			price2View.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * A null tag list hides the row, while an empty list shows an empty row. Tags are walked from
	 * last to first, each getting its own ImageView with a right margin of space_size_5, so the
	 * last tag is added first.
	 */
	private void showTags(ItemTO item)
	{
		if (item.tags == null)
		{
			tagLayout.setVisibility(View.GONE);
		}
		else
		{
			tagLayout.setVisibility(View.VISIBLE);
			Logger.i("testLayout", "gameDetailTitleView===>" + item.tags.size());
			for (int index = item.tags.size() - 1; index >= 0; index--)
			{
				Logger.i("testLayout", "gameDetailTitleView===>" + item.tags.get(index));
				ImageView tag = (ImageView) LayoutInflater.from(this).inflate(R.layout.tag, null);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(0, 0, (int) getResources().getDimension(R.dimen.space_size_5), 0);
				tag.setLayoutParams(params);
				tagLayout.addView(tag);
				// The image loads asynchronously; TagImageLoadCallback re-lays out the row once
				// the image arrives.
				ImageLoader.loadImage(tag, item.tags.get(index), new TagImageLoadCallback(this));
			}
		}
	}

	/**
	 * The item extra must be present, because its fields are read without a null check. The
	 * purchase type defaults to 1041 and the statistics type to -1.
	 */
	private void readIntentExtras()
	{
		statisticsType = getIntent().getIntExtra("KEY_TYPE_OWN_STATISTICS_CONSTANT", -1);
		buyProcessType = getIntent().getIntExtra("to_buy_process", 1041);
		quantity = getIntent().getStringExtra("KEY_QUANTITY");
		String couponId = getIntent().getStringExtra("KEY_COUPON_ID");
		String couponQuantity = getIntent().getStringExtra("KEY_COUPON_QUANTITY");
		item = getIntent().getParcelableExtra("KEY_ITEM_TO");
		getIntent().getBooleanExtra("isShowNotice", false);
		if (!TextUtils.isEmpty(item.notice))
		{
			// The item's own notice is shown first, and a non-empty notice in the pay-confirm
			// reply replaces it later.
			noticeView.setText(Html.fromHtml(item.notice));
			noticeView.setVisibility(View.VISIBLE);
		}
		phoneNum = getIntent().getStringExtra("KEY_PHONENUM");
		availBalance = getIntent().getStringExtra("KEY_AVAIL_BALANCE");
		itemValue = getIntent().getStringExtra("KEY_ITEM_VALUE");
		BuyProcessParams buyParams = new BuyProcessParams();
		buyParams.item = item;
		buyParams.phoneNum = phoneNum;
		buyParams.availBalance = availBalance;
		buyParams.quantity = quantity;
		buyParams.itemValue = itemValue;
		buyParams.couponId = couponId;
		buyParams.extraParam = "";
		buyParams.couponQuantity = couponQuantity;
		// The request is sent before the views are filled, and its reply arrives later through
		// PayConfirmResponseHandler.
		requestPayConfirm(item);
		// Falls back to imageUrl when iconUrl is null or empty.
		if (!TextUtils.isEmpty(item.iconUrl))
		{
			ImageLoader.displayImage(icon, item.iconUrl);
		}
		else
		{
			ImageLoader.displayImage(icon, item.imageUrl);
		}

		titleView.setText(item.title);
		infoView.setText(item.info);

		showTags(item);
		showPriceByType(buyProcessType, item);
	}

	private void requestPayConfirm(ItemTO item)
	{
		// The item id and extraInfo make up the pay-confirm URL.
		String itemId = String.valueOf(item.id);
		ApiRequest request = new ApiRequest(JaltenorApp.get().getRequestQueue(), ApiConstants.getPayConfirmUrl(itemId, extraInfo), JaltenorApp.get().getApiContext(), null);
		RequestSender.sendRequest(request, new PayConfirmResponseHandler(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_process_confirm);
		// initViews must run before readIntentExtras, which writes to the notice, icon, title, tag
		// and price views.
		initViews();
		readIntentExtras();
	}

	/**
	 * Left empty, so this screen does not react to the base class's notice calls.
	 */
	@Override
	protected void showNotice(String notice, int msgCnt)
	{

	}

	/** 确认购买：带同样的参数进入支付页 */
	static class ConfirmBuyClickListener implements View.OnClickListener
	{
		private final BuyProcessConfirmActivity activity;

		ConfirmBuyClickListener(BuyProcessConfirmActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onClick(View v)
		{
			// putExtras copies every extra of the launching intent, so the pay page receives the
			// same item, quantity, coupon and phone keys.
			Intent intent = new Intent(activity, BuyProcessPayActivity.class);
			intent.putExtras(activity.getIntent());
			activity.startActivity(intent);
			// Finishing here means going back from the pay page skips this confirmation screen.
			activity.finish();
		}
	}

	/** 支付确认信息：有notice时显示，失败时提示 */
	static class PayConfirmResponseHandler extends ApiCallback<JSONObject>
	{
		private final BuyProcessConfirmActivity activity;

		PayConfirmResponseHandler(BuyProcessConfirmActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onResult(JSONObject result, int code, String msg)
		{
			// A non-200 code shows the server's message. A 200 reply without a notice keeps any
			// notice already taken from the item.
			if (code != 200)
			{
				SuperToast.show(msg);
			}
			else if (!TextUtils.isEmpty(result.optString("notice")))
			{
				activity.noticeView.setText(Html.fromHtml(result.optString("notice")));
				activity.noticeView.setVisibility(View.VISIBLE);
			}
		}
	}

	/** 标签图片加载完成后重新布局标签行，加载失败的标签不显示 */
	static class TagImageLoadCallback implements Callback
	{
		private final BuyProcessConfirmActivity activity;

		TagImageLoadCallback(BuyProcessConfirmActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onSuccess()
		{
			// Re-measures the tag row after an image arrives, because the image sizes are known
			// only then.
			activity.tagLayout.requestLayout();
		}

		@Override
		public void onError()
		{
			// Only logs the failure; the empty ImageView for that tag stays in the row.
			Logger.i(TAG, "tag image load failed");
		}
	}
}
