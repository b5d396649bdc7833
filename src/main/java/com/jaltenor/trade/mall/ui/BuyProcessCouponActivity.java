/*
 * Lets the buyer pick a coupon from a server list or type a coupon code, and returns the choice to
 * the caller as an activity result. onCreate reads the item and quantity, binds the views and
 * requests the list. The list reply fills couponList, shows the divider only when the list is not
 * empty, and then attaches the adapter. Tapping a row returns that coupon at once. Submitting a
 * code checks it against the order total, and on success returns the code with the amount from the
 * server. Every result goes through returnCoupon, which sets RESULT_OK and finishes the activity.
 */
package com.jaltenor.trade.mall.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.api.ApiConstants;
import com.jaltenor.trade.mall.data.request.ApiRequest;
import com.jaltenor.trade.mall.data.to.CouponListItemTO;
import com.jaltenor.trade.mall.data.to.ItemTO;
import com.jaltenor.trade.mall.ui.base.JaltenorBaseActivity;
import com.jaltenor.trade.mall.ui.widget.CompatibleListView;
import com.jaltenor.trade.mall.ui.widget.CustomEditText;
import com.jaltenor.trade.mall.util.ApiCallback;
import com.jaltenor.trade.mall.util.ImageLoader;
import com.jaltenor.trade.mall.util.RequestSender;
import com.jaltenor.trade.mall.util.SuperToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BuyProcessCouponActivity extends JaltenorBaseActivity
{
	CompatibleListView couponListView;
	CouponAdapter couponAdapter;
	/**
	 * Raw list holding only CouponListItemTO entries; getView and the click listener cast each
	 * entry back.
	 */
	List couponList = new ArrayList();
	private ItemTO item;
	private String quantity;
	View selectLineView;

	protected static final String TAG = BuyProcessCouponActivity.class.getSimpleName();

	/**
	 * -1 means no row is selected, and getView compares this index with each position to choose
	 * the row's icon.
	 */
	int selectedIndex = -1;
	/**
	 * Created during field initialisation, so it is ready when initViews registers it.
	 */
	AdapterView.OnItemClickListener itemClickListener = new CouponItemClickListener(this);

	private void initViews()
	{
		ImageView backView = (ImageView) findViewById(R.id.bp_coupon_back);
		TextView submitBtn = (TextView) findViewById(R.id.bp_coupon_btn);
		selectLineView = findViewById(R.id.bp_coupon_select_line);
		couponListView = (CompatibleListView) findViewById(R.id.bp_coupon_list);
		CustomEditText couponEdit = (CustomEditText) findViewById(R.id.bp_coupon_et);

		couponAdapter = new CouponAdapter();
		// The divider stays hidden until the list reply shows whether any coupons exist.
		selectLineView.setVisibility(View.GONE);
		couponListView.setOnItemClickListener(itemClickListener);

		backView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		// The edit field is handed to the listener, which reads the code from it on each click.
		submitBtn.setOnClickListener(new CouponSubmitClickListener(this, couponEdit));
	}

	class CouponAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return couponList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// A new row is inflated on every call, with no reuse of convertView.
			RelativeLayout couponItemView = (RelativeLayout) LayoutInflater.from(BuyProcessCouponActivity.this).inflate(R.layout.buy_process_coupon_item, null);
			LinearLayout des = (LinearLayout) couponItemView.findViewById(R.id.bp_coupon_item_left_des);
			TextView symbol = (TextView) couponItemView.findViewById(R.id.bp_coupon_item_left_symbol);
			TextView price = (TextView) couponItemView.findViewById(R.id.bp_coupon_item_left_price);
			TextView tv1 = (TextView) couponItemView.findViewById(R.id.bp_coupon_item_tv1);
			TextView tv2 = (TextView) couponItemView.findViewById(R.id.bp_coupon_item_tv2);
			TextView tv3 = (TextView) couponItemView.findViewById(R.id.bp_coupon_item_tv3);
			TextView number = (TextView) couponItemView.findViewById(R.id.bp_coupon_item_number);
			ImageView delete = (ImageView) couponItemView.findViewById(R.id.bp_coupon_item_delete);
			CouponListItemTO couponItem = (CouponListItemTO) couponList.get(position);

			price.setText(couponItem.amount);
			tv1.setText(getString(R.string.buy_process_coupon_name, couponItem.amount));
			// count must parse as an int; the list handler fills in "0" when the field is missing.
			number.setText(getString(R.string.buy_process_coupon_num, Integer.parseInt(couponItem.count)));
			tv3.setText(couponItem.description);

			// The choice or no-choice icon is shown in the delete ImageView, depending on whether
			// this row is the selected one.
			ImageLoader.loadResource(delete, selectedIndex == position ? R.drawable.home_sell_login_sept1_choice : R.drawable.home_sell_login_sept1_un_choice);
			return couponItemView;
		}

	}

	final void submitCoupon(String couponCode)
	{
		// A missing or empty quantity counts as 1.
		int itemQuantity = 1;
		if (!TextUtils.isEmpty(quantity))
		{
			itemQuantity = Integer.parseInt(quantity);
		}
		// Integer total: a price of "30" with quantity "2" gives "60". A price such as "30.5"
		// makes parseInt throw.
		String totalPrice = String.valueOf(Integer.parseInt(item.price) * itemQuantity);
		String url = ApiConstants.getCouponCheckUrl(couponCode, String.valueOf(item.id), totalPrice);
		ApiRequest request = new ApiRequest(JaltenorApp.get().getRequestQueue(), url, JaltenorApp.get().getApiContext(), null);
		RequestSender.sendRequest(request, new CouponCheckResponseHandler(this, couponCode));
	}

	private void loadCoupons()
	{
		// The quantity is passed exactly as received, including null when the intent had none.
		String url = ApiConstants.getCouponListUrl(String.valueOf(item.id), quantity);
		ApiRequest request = new ApiRequest(JaltenorApp.get().getRequestQueue(), url, JaltenorApp.get().getApiContext(), null);
		RequestSender.sendRequest(request, new CouponListResponseHandler(this));
	}

	@Override
	protected void showNotice(String notice, int msgCnt)
	{
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_process_coupon);
		// item and quantity are read before loadCoupons, which needs item.id.
		item = getIntent().getParcelableExtra("KEY_ITEM_TO");
		quantity = getIntent().getStringExtra("KEY_QUANTITY");
		initViews();
		loadCoupons();
	}

	/** 把选中的优惠券（或优惠码）和抵扣金额返回给支付页 */
	final void returnCoupon(CouponListItemTO coupon, String couponCode, String amount)
	{
		Intent data = new Intent();
		data.putExtra("CouponListItemTO", coupon);
		// The amount is parsed as a double and cut to an int, so "12.9" becomes 12; a non-numeric
		// amount throws.
		data.putExtra("CouponPrice", (int) Double.parseDouble(amount));
		// A list pick passes a null code, and a typed code passes a null coupon, so the caller can
		// tell which one was used.
		data.putExtra("CouponCode", couponCode);
		setResult(RESULT_OK, data);
		finish();
	}

	static class CouponItemClickListener implements AdapterView.OnItemClickListener
	{
		private final BuyProcessCouponActivity activity;

		CouponItemClickListener(BuyProcessCouponActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			activity.selectedIndex = position;
			// Redraws the selection mark, although the activity finishes right after this call.
			activity.couponAdapter.notifyDataSetChanged();
			CouponListItemTO coupon = (CouponListItemTO) activity.couponList.get(position);
			activity.returnCoupon(coupon, null, coupon.amount);
		}
	}

	static class CouponSubmitClickListener implements View.OnClickListener
	{
		private final BuyProcessCouponActivity activity;
		private final CustomEditText couponEdit;

		CouponSubmitClickListener(BuyProcessCouponActivity activity, CustomEditText couponEdit)
		{
			this.activity = activity;
			this.couponEdit = couponEdit;
		}

		@Override
		public void onClick(View v)
		{
			// The input is trimmed, so a code of only spaces counts as empty, shows a toast and
			// sends nothing.
			String couponCode = couponEdit.getText().toString().trim();
			if (TextUtils.isEmpty(couponCode))
			{
				SuperToast.show("请输入优惠码");
			}
			else
			{
				activity.submitCoupon(couponCode);
			}
		}
	}

	/** 优惠券列表：coupons[{id, amount, count, description}] */
	static class CouponListResponseHandler extends ApiCallback<JSONObject>
	{
		private final BuyProcessCouponActivity activity;

		CouponListResponseHandler(BuyProcessCouponActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onSuccess(JSONObject result)
		{
			JSONArray coupons = result.optJSONArray("coupons");
			// A missing coupons array skips the loop and leaves the list empty.
			for (int i = 0; coupons != null && i < coupons.length(); i++)
			{
				JSONObject item = coupons.optJSONObject(i);
				CouponListItemTO coupon = new CouponListItemTO();
				coupon.id = item.optLong("id");
				coupon.amount = item.optString("amount");
				// Defaulting to "0" keeps the parseInt in getView from failing on a missing count.
				coupon.count = item.optString("count", "0");
				coupon.description = item.optString("description");
				// Entries are appended to the existing list rather than replacing it.
				activity.couponList.add(coupon);
			}
			activity.selectLineView.setVisibility(activity.couponList.isEmpty() ? View.GONE : View.VISIBLE);
			// The adapter is attached only after the data is loaded, so the list first renders
			// with every coupon.
			activity.couponListView.setAdapter(activity.couponAdapter);
		}
	}

	/** 优惠码校验：通过时以回复的amount为抵扣金额返回 */
	static class CouponCheckResponseHandler extends ApiCallback<JSONObject>
	{
		private final BuyProcessCouponActivity activity;
		private final String couponCode;

		CouponCheckResponseHandler(BuyProcessCouponActivity activity, String couponCode)
		{
			this.activity = activity;
			this.couponCode = couponCode;
		}

		@Override
		public void onResult(JSONObject result, int code, String msg)
		{
			if (code == 200)
			{
				// A success reply without an amount returns the code with a discount of 0.
				activity.returnCoupon(null, couponCode, result.optString("amount", "0"));
			}
			else
			{
				SuperToast.show(msg);
			}
		}
	}
}
